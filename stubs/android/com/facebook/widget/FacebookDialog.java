// Stand-in for the Facebook Android SDK 3.x FacebookDialog (share dialog): the share goes to the
// installed Facebook app as a plain text share of the link; without that app it can't be presented.
// The app's result comes back through UiLifecycleHelper.onActivityResult.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private final Activity activity;
    private final String link;
    private final int requestCode;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String link;
        private int requestCode;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, link, requestCode);
        }
    }

    private FacebookDialog(Activity activity, String link, int requestCode) {
        this.activity = activity;
        this.link = link;
        this.requestCode = requestCode;
    }

    /**
     * The features are ignored in this stub: it only checks that the Facebook app answers a plain
     * text share, whereas the SDK also checks that the installed app supports each asked feature.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return shareIntent(null).resolveActivity(context.getPackageManager()) != null;
    }

    public PendingCall present() {
        activity.startActivityForResult(shareIntent(link), requestCode);
        return new PendingCall(requestCode);
    }

    private static Intent shareIntent(String link) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_APP)
                .putExtra(Intent.EXTRA_TEXT, link);
    }
}
