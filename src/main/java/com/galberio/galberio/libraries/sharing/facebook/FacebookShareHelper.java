/*
 * Presents the Facebook share dialog for a link, and shows a toast instead when the dialog cannot
 * be presented. It works on an activity and a UiLifecycleHelper supplied by the caller. The
 * setters return the helper, so calls can be chained before share.
 */
package com.galberio.galberio.libraries.sharing.facebook;

import android.app.Activity;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.galberio.galberio.Utilities.logger.Tost;

public class FacebookShareHelper {
    private Activity activity;
    private UiLifecycleHelper uiLifecycleHelper;

    private String name = "0";
    private String picture = "0";
    private String description = "0";
    private String caption = "0";

    private String link = "http://www.placeshare.example";

    public FacebookShareHelper(Activity activity, UiLifecycleHelper uiLifecycleHelper) {
        this.activity = activity;
        this.uiLifecycleHelper = uiLifecycleHelper;
    }

    /**
     * Only the link and the request code are given to the dialog builder. The presented call is
     * handed to the caller's UiLifecycleHelper so that it can handle the dialog's result when the
     * activity result arrives.
     */
    public void share(int requestCode) {
        if (FacebookDialog.canPresentShareDialog(activity,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog = new FacebookDialog .ShareDialogBuilder(activity)
                    .setLink(link)
                    .setRequestCode(requestCode)
                    .build();
            uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            Tost.show(activity, "Sorry, you must have the facebook app :(");
        }
    }

    public FacebookShareHelper setLink(String link) {
        // A null or empty link is ignored and the current link is kept.
        if (link != null && !link.isEmpty()) this.link = link;
        return this;
    }

    public FacebookShareHelper setDescription(String description) {
        this.description = description;
        return this;
    }

    public FacebookShareHelper setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getDescription() {
        return description;
    }
}
