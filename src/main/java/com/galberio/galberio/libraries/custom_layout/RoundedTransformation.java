/*
 * Rounds a bitmap by painting it through a BitmapShader onto a new bitmap of the same size,
 * clipped to a rounded rectangle inset by margin. Both transform and getRoundedBitmap go through
 * the static round, and only transform recycles the source afterwards.
 */
package com.galberio.galberio.libraries.custom_layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation drawing the image inside a rounded rectangle inset by margin. A radius
 * larger than the image (e.g. 100000000) gives a circle.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = round(source, radius, margin);
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }

    /**
     * A rounded copy; the source bitmap is left untouched.
     */
    public static Bitmap getRoundedBitmap(Bitmap source, int radius) {
        return round(source, radius, 0);
    }

    static Bitmap round(Bitmap source, float radius, int margin) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // No shader matrix is set, so each point of the shape takes the source pixel at the same
        // coordinates.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The new ARGB_8888 bitmap starts transparent, and only the shape is drawn on it, so
        // corners and the margin strip stay see-through.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 100x80 source with margin 5, the shape spans (5,5) to (95,75).
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
                radius, radius, paint);
        return output;
    }
}
