/*
 * A singleton wrapper around Picasso for the app's image loading. The context from the first
 * getInstance call is kept in a static field and used for every later load. Each loader turns dp
 * sizes into pixels with UnitConverter. It swaps a null, empty or "null" URL for a fixed default
 * URL, and sets placeholders, error images and rounding transforms. Two transforms are cached
 * statically and shared by all calls. getScreenWidth caches the display width in a static field.
 */
package com.galberio.galberio.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.libraries.custom_layout.ImageRadiusTransformation;
import com.galberio.galberio.libraries.custom_layout.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * For utils regarding images
 */

public class ImgHelper {

    /**
     * Set from whichever context reaches getInstance first. Contexts passed later are ignored.
     */
    private static Context appContext;
    private static ImgHelper instance = null;
    private String defaultImageUrl = "http://www.qwertytgjdhhjf.com";

    /**
     * 0 serves as the "not set" marker both for cachedScreenWidth and for the width argument of
     * loadCenterCropped.
     */
    private static int unsetWidth = 0, cachedScreenWidth = 0;
    int radius = 100000000;
    int margin = 0;

    /**
     * Created lazily and then reused by every later call; see radiusTransform and
     * roundedTransform.
     */
    private static ImageRadiusTransformation radiusTransformation;
    private static RoundedTransformation roundedTransformation;


    private ImgHelper(Context globalContext) {
        appContext = globalContext;
    }

    /**
     * The first call creates the instance. Every later call returns that same object whatever
     * context it passes.
     */
    public static ImgHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImgHelper(context);
        }
        return instance;
    }

    /**
     * Width and height are in dp and are converted to pixels before the resize.
     */
    public void loadResourceResized(int resourceID, ImageView container, int width, int height) {

        if (instance != null)
            Picasso.with(appContext)
                    .load(resourceID)
                    .resize(toPixels(width), toPixels(height))
                    .into(container);

    }

    public void loadResource(int resourceID, ImageView container) {

        if (instance != null)
            Picasso.with(appContext)
                    .load(resourceID)
                    .into(container);
    }

    /**
     * No placeholder is shown during the load. On failure Picasso shows image_unavailable, and the
     * callback learns the outcome.
     */
    public void loadWithCallback(final String url, final ImageView container, Callback callback) {

        if (instance != null)
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .error(R.drawable.image_unavailable)
                    .into(container, callback);



    }

    /**
     * Builds a new RoundedTransformation on each call, unlike loadThumbnail, which shares one.
     */
    public void loadRounded(final String url, final ImageView container, int width, int height) {
        if (instance != null) {
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .resize(toPixels(width), toPixels(height))
                    .transform(new RoundedTransformation(radius, margin))
                    .placeholder(R.drawable.ic_default_icon)
                    .error(R.drawable.ic_default_icon)
                    .into(container);
        }
    }

    /**
     * Always a 45x45 dp square, with the shared rounded transform.
     */
    public void loadThumbnail(final String url, final ImageView container) {
        if (instance != null) {

            Picasso.with(appContext).load(urlOrDefault(url)).resize(toPixels(45), toPixels(45))
                    .transform(roundedTransform())
                    .placeholder(R.drawable.ic_default_icon)
                    .error(R.drawable.ic_default_icon)
                    .into(container);

        }
    }


    public void loadRoundedWithPlaceholder(String url, ImageView container, int width, int height) {

        if (instance != null) {
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .resize(toPixels(width), toPixels(height))
                    .transform(new RoundedTransformation(radius, margin))
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(container);
        }
    }


    public void loadResized(String url, ImageView container, int width, int height) {
        if (instance != null) {
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .resize(toPixels(width), toPixels(height))
                    .placeholder(R.drawable.place_love)
                    .error(R.drawable.place_love)
                    .into(container);
        }
    }

    public void loadResizedPlain(String url, ImageView container, int width, int height) {
        if (instance != null) {
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .resize(toPixels(width), toPixels(height))
                    .into(container);
        }
    }

    /**
     * Built once from the first radius passed in. Later calls return that same instance whatever
     * radius they give.
     */
    private ImageRadiusTransformation radiusTransform(int radius) {

        if (radiusTransformation == null)
            radiusTransformation = new ImageRadiusTransformation(toPixels(radius), 0, appContext);

        return radiusTransformation;
    }

    /**
     * Height is in dp. Width is used as raw pixels, except that 0 means 500 dp. For example, width
     * 0 and height 200 resize to toPixels(500) x toPixels(200). The container's layout params are
     * replaced with RelativeLayout params: fill the parent's width, with that pixel height.
     * RGB_565 uses two bytes per pixel instead of four.
     */
    public void loadCenterCropped(final String url, final ImageView container, int width, int height) {

        int pixelHeight = toPixels(height);
        int pixelWidth = width == unsetWidth ? toPixels(500) : width;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, pixelHeight);

        container.setLayoutParams(layoutParams);
        container.setScaleType(ImageView.ScaleType.FIT_XY);

        if (instance != null) {
            Picasso.with(appContext)
                    .load(urlOrDefault(url))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.wallpaper_place)
                    .error(R.drawable.wallpaper_place)
                    .resize(pixelWidth, pixelHeight)
                    .centerCrop()
                    .into(container);
        }
    }

    /**
     * The image is always resized to 100 dp square. The radius argument only reaches the cached
     * radius transform.
     */
    public void loadCircular(final String url, ImageView imageHolder, int radius) {

        int size = toPixels(100);
        if (instance != null) {
            Picasso.with(appContext).load(urlOrDefault(url))
                    .placeholder(R.drawable.place_holder_bkg)
                    .error(R.drawable.place_holder_bkg)
                    .resize(size, size).
                    transform(radiusTransform(radius)).into(imageHolder);
        }
    }


    private int toPixels(int num) {
        return UnitConverter.dpToPx(num, appContext);
    }

    /**
     * Also treats the literal string "null" as missing, since that can be what a null value turns
     * into as text.
     */
    private String urlOrDefault(String toCheck) {
        String urlOrDefault = toCheck;

        if (toCheck == null || toCheck.isEmpty() || (toCheck.equals("null"))) {
            urlOrDefault = defaultImageUrl;

        }

        return urlOrDefault;

    }

    private RoundedTransformation roundedTransform() {
        if (roundedTransformation == null)
            roundedTransformation = new RoundedTransformation(radius, margin);
        return roundedTransformation;
    }

    /**
     * Measured once from the activity's default display and then served from the static cache. If
     * the display reports 0, it is measured again on the next call.
     */
    public static int getScreenWidth(Activity activity) {


        if (cachedScreenWidth == unsetWidth) {
            // caching for subsequent calls
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            cachedScreenWidth = size.x;
        }

        return cachedScreenWidth;
    }
}
