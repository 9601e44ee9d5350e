/*
 * Base activity for screens that share to Facebook or Twitter and then report each completed share
 * to the Galberio API through ShareApiCalls. onCreate starts building a Facebook UiLifecycleHelper
 * and a TwitterShareHelper, both in @Background methods, and the lifecycle callbacks forward to
 * the Facebook helper only once it exists. Results come back through onActivityResult. Request
 * codes 20 to 23 take the Facebook path, which reports only when the dialog's completion gesture
 * is "post". Lower codes take the Twitter path, which reports only on RESULT_OK.
 */
package com.galberio.galberio.libraries.sharing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.sharing.facebook.FacebookShareHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ShareActivity extends BaseGalberioActionbarActivity {

    /**
     * Assigned on a background thread, so it can still be null when a lifecycle callback runs;
     * each of them checks before use.
     */
    private UiLifecycleHelper lifecycleHelper;
    ShareApiCalls apiCalls;
    public FacebookShareHelper facebookHelper;
    public TwitterShareHelper twitterHelper;
    CustomDialogShare shareDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFacebookHelpers(savedInstanceState);
        initTwitterHelper();
    }

    /**
     * The helper must be assigned before getLifecycleHelper is read on the next lines, and
     * onCreate is replayed with the saved state so the helper can restore its own data.
     */
    @Background
    public void initFacebookHelpers(Bundle savedInstanceState) {
        lifecycleHelper = new UiLifecycleHelper(this, createSessionCallback());
        lifecycleHelper.onCreate(savedInstanceState);
        facebookHelper = new FacebookShareHelper(activity, getLifecycleHelper());
    }



    /**
     * Every session change is ignored here; share outcomes are read only in handleFacebookResult.
     */
    private Session.StatusCallback createSessionCallback() {
        return new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {

            }
        };
    }


    private void handleFacebookResult(final int requestCode, int resultCode, Intent data) {

        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("facebook Activity", "Success!");
                if(data != null) {
                    // The dialog reports how it was closed under this extra. Only the value "post"
                    // counts as a share, so any other gesture, or none, just logs.
                    Object gesture = data.get("com.facebook.platform.extra.COMPLETION_GESTURE");
                    if("post".equals(gesture)) {
                        shareToFacebook(requestCode);
                    } else {
                        log.error("facebook share - nothing happened");
                    }
                }
            }
        });
    }

    /**
     * Each Facebook code from 20 to 23 maps to one ShareApiCalls method, in the same order as
     * Twitter codes 1 to 4; any other code reports nothing. Example: code 22 sends the Facebook
     * helper's description as the badge id with sharedAs "facebook".
     */
    private void shareToFacebook(int requestCode) {
        switch(requestCode) {
            case 20:
                getApiCalls().shareQuestion(getFacebookHelper().getName(), "facebook");
                break;
            case 21:
                getApiCalls().shareAnswer(getFacebookHelper().getPicture(), "facebook");
                break;
            case 22:
                getApiCalls().shareBadge(getFacebookHelper().getDescription(),"facebook");
                break;
            case 23:
                getApiCalls().shareLevel(getFacebookHelper().getCaption(), "facebook");
                break;
        }
    }

    @Background
    public void initTwitterHelper() {
        twitterHelper = new TwitterShareHelper(context);
    }

    private void handleTwitterResult(int requestCode, int resultCode, Intent data ){

        if (resultCode == RESULT_OK) {
            // Codes 1 to 4 follow the same order as Facebook's 20 to 23. Example: code 4 sends
            // getTwitterHelper().getCaption() to shareLevel with "twitter".
            switch(requestCode) {
                case 1:
                    getApiCalls().shareQuestion(getTwitterHelper().getName(), "twitter");
                    break;
                case 2:
                    getApiCalls().shareAnswer(getTwitterHelper().getPicture(), "twitter");
                    break;
                case 3:
                    getApiCalls().shareBadge(getTwitterHelper().getDescription(), "twitter");
                    break;
                case 4:
                    getApiCalls().shareLevel(getTwitterHelper().getCaption(), "twitter");
                    break;
            }
        } else {
            log.debug("nothing shared");
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super runs first, so the base activity still handles every result before the share
        // handling does.
        super.onActivityResult(requestCode, resultCode, data);
        handleShareResult(requestCode, resultCode, data);
    }

    private void handleShareResult(int requestCode, int resultCode, Intent data) {
        // Codes 20 and above go to Facebook and all lower ones go to Twitter. Example: 21 goes to
        // handleFacebookResult, which calls shareAnswer with getPicture() when the gesture is
        // "post".
        if (requestCode >= 20) {
            handleFacebookResult(requestCode, resultCode, data);
        } else if (requestCode < 20) {
            handleTwitterResult(requestCode, resultCode, data);
            if(data != null) {
                log.error("data bundle--> " + data.getExtras());
            }
        } else {
            log.error("--- nothing shared ---");
            log.error("request code: " + requestCode + " result code: " + resultCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The null checks here and in the other lifecycle callbacks cover the time before the
        // background init has run.
        if(lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(lifecycleHelper != null) {
            lifecycleHelper.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if(lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
        if(shareDialog != null) {
            shareDialog.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

    public UiLifecycleHelper getLifecycleHelper() {
        return lifecycleHelper;
    }

    /**
     * Created on the first report, then reused for the life of the activity.
     */
    public ShareApiCalls getApiCalls() {
        if(apiCalls == null) {
            apiCalls = new ShareApiCalls(context);
        }
        return apiCalls;
    }

    public FacebookShareHelper getFacebookHelper() {
        return facebookHelper;
    }

    public TwitterShareHelper getTwitterHelper() {
        return twitterHelper;
    }
}
