/*
 * Picasso transformation that hands its radius and margin to RoundedTransformation.round, so it
 * draws the same inset rounded rectangle and differs only in its cache key prefix.
 */
package com.galberio.galberio.libraries.custom_layout;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation giving the image rounded corners of the given radius in pixels.
 */
public class ImageRadiusTransformation implements Transformation {

    private final int radius;
    private final int margin;
    Context context;

    public ImageRadiusTransformation(int radius, int margin, Context context) {
        this.radius = radius;
        this.margin = margin;
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = RoundedTransformation.round(source, radius, margin);
        if (source != output) {
            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself.
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // The key carries radius and margin, so Picasso caches results for different settings
        // apart.
        return "radius(radius=" + radius + ", margin=" + margin + ")";
    }
}
