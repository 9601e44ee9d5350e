package com.galberio.galberio.libraries.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galberio.galberio.Utilities.logger.Tost;

/**
 * Builder-style wrapper that shares a text through the Twitter app. Only the text reaches the
 * app; name, picture, description (badge id) and caption (level id) are just stored and read back
 * when the result arrives.
 */
public class TwitterShareHelper {
    private Context context;

    private String name = "0";
    private String picture = "0";
    private String description = "0";
    private String caption = "0";

    private String text = "";

    public TwitterShareHelper(Context context) {
        this.context = context;
    }

    /**
     * The request code lets the caller match the result in onActivityResult. Without the Twitter
     * app only a toast is shown.
     */
    public void share(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            Tost.show(context, "Sorry, you must have the twitter app :(");
        }
    }

    public TwitterShareHelper withText(String text) {
        this.text = text;
        return this;
    }

    public TwitterShareHelper withBadgeId(String badgeId) {
        this.description = badgeId;
        return this;
    }

    public TwitterShareHelper withLevelId(String levelId) {
        this.caption = levelId;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }
}
