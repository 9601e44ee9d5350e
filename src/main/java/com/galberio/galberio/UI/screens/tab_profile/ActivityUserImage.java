/*
 * Shows one user's avatar at full size, taking the image URL, the title text and an optional
 * action bar colour from launch extras. initViews builds a loader helper over the image, progress
 * bar and empty view and then starts the image load. The load callback switches the helper to the
 * image on success. start packs the extras and launches the subclass.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.squareup.picasso.Callback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_user_image)
public class ActivityUserImage extends BaseGalberioActionbarActivity {
    @Extra
    String avatarUrl;

    @Extra
    String username;

    @Extra
    String color;

    @ViewById
    ImageView avatarView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    View emptyView;

    ViewLoaderHelper loaderHelper;

    @AfterViews
    void initViews() {
        enableHomeAsUp();
        setupLoader();
        loadAvatar();
        // The colour is applied only when the extra was given. Color.parseColor throws
        // IllegalArgumentException for a string it cannot read, which aborts initViews.
        if (color != null) {
            int c = parseColor(color);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(c));
        }
    }

    private void loadAvatar() {
        ImgHelper.getInstance(context).loadWithCallback(avatarUrl, avatarView, new Callback() {
            @Override
            public void onSuccess() {
                if (avatarView != null) {
                    // Only the success path switches the loader. onError leaves the helper as it
                    // is.
                    loaderHelper.showViewA();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void setupLoader() {
        // A null or empty username keeps the action bar's default title.
        if (username != null && !username.isEmpty()) {
            getSupportActionBar().setTitle(username);
        }
        // Must be built before loadAvatar runs, because the success callback calls loaderHelper.
        loaderHelper = new ViewLoaderHelper(avatarView, progressBar, emptyView, null, this);
    }

    public static void start(Activity context, String avatarUrl, String username, String color) {
        Intent i = new Intent(context, ActivityUserImage_.class);
        // Extras are added only when both avatarUrl and username are non-null. color may still be
        // null; it is stored as a null string, which loadExtras reads back as null, so initViews
        // skips the colour.
        if (avatarUrl != null && username != null) {
            Bundle b = new Bundle();
            b.putString("avatarUrl", avatarUrl);
            b.putString("username", username);
            b.putString("color", color);
            i.putExtras(b);
        }
        context.startActivity(i);
    }

    // Parses the colour, then parses it again from its hex form
    public static int parseColor(String c) {
        return Color.parseColor("#"+Integer.toHexString(Color.parseColor(c)));
    }
}
