/*
 * Sets up shared behaviour for action-bar screens. On create it registers with the app event bus,
 * paints the action bar white and reports engagement when the screen was opened from a
 * notification; attachBaseContext wraps the context so Calligraphy fonts apply. The three dialog
 * methods share one progressDialog field and one 20-second CountDownTimer: each show dismisses the
 * old dialog and restarts the timer, and the timer's finish dismisses whatever dialog is current.
 * onPause unregisters from the bus and onResume registers again, so @Subscribe handlers such as
 * showProgressDialog get events only while the screen is active. onDestroy cancels the timer and
 * dismisses the dialog.
 */
package com.galberio.galberio.UI.base_activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.Window;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.Utilities.UiHelpers;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.TransitionAnimations;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for action-bar screens: fonts, progress dialogs with a 20-second auto-dismiss,
 * event-bus registration and push-notification engagement reporting.
 */
public abstract class BaseGalberioActionbarActivity extends BaseLifecycleActivity {
    /**
     * Both fields are set to this instance in onCreate, so anonymous callbacks and subclasses can
     * reach the activity without qualifying this.
     */
    public Activity activity;
    public Context context;
    /**
     * Holds the dialog currently shown; every show path dismisses it before replacing it, so an
     * earlier dialog is not left on screen.
     */
    public ProgressDialog progressDialog;
    GlobalState globalState;
    /**
     * Shared by all three dialog methods, so the 20 seconds always count from the most recent
     * show.
     */
    CountDownTimer timeoutTimer;
    /**
     * False by default; subclasses opt in through setFinishAnimated.
     */
    private boolean finishAnimated = false;

    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, opaque white; BaseGalberioFragment reads it in test builds.
     */
    public static int defaultBarColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        // Registration lets the @Subscribe methods receive bus events; onPause unregisters and
        // onResume registers again.
        GlobalState.getBus().register(this);

        // Window features must be requested before a content view is set, so this runs here, ahead
        // of any layout a subclass sets after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The default font only reaches views inflated through the CalligraphyContextWrapper
        // installed in attachBaseContext.
        CalligraphyConfig.initDefault("Fonts/SourceSansPro-Regular.otf");

        applyActionBarBackground();
        // Reads the launch intent, so engagement is reported from onCreate, not from onResume.
        handlePushNotification();
    }



    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    protected void enableHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void applyActionBarBackground() {
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        getSupportActionBar().setBackgroundDrawable(cd);
    }

    public void setLoading(boolean progress) {
        UiHelpers.setProgressVisible(this, progress);
    }

    /**
     * With show false and no dialog, nothing happens. With show true twice in a row, the first
     * dialog is dismissed, a second one is shown and the timer starts over.
     */
    public void setProgressDialog(boolean show, String message) {
        if (show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.getProgress();
            progressDialog.show();

            restartTimeoutTimer();
        }
        else if (progressDialog!=null && !show){
            progressDialog.dismiss();
        }
    }

    /**
     * Same flow as setProgressDialog, but the caller decides whether a back press may cancel the
     * dialog; the bus handler uses this variant.
     */
    public void setProgressDialogCancelable(boolean show, String message, boolean cancelable) {

        if (show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
            progressDialog.getProgress();
            progressDialog.show();

            restartTimeoutTimer();

        } else if (progressDialog != null && !show) {
            progressDialog.dismiss();
        }
    }

    public void setProgressDialogNoMessage(boolean show) {
        if (show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getProgress();
            progressDialog.show();

            restartTimeoutTimer();
        }
        else if (progressDialog!=null && !show){
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void showProgressDialog(ProgressDialogEvent progressEvent) {
        // Skips while finishing, so no dialog is attached to a window that is going away.
        if (!isFinishing()) {
            setProgressDialogCancelable(progressEvent.visible, progressEvent.message, progressEvent.cancelable);
        }
    }

    private void restartTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // 20000 ms total with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
        timeoutTimer = new CountDownTimer(20000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // automatically dismiss the dialog if no update has been received
                setProgressDialogNoMessage(false);
            }
        }.start();
    }

    public void clearUiState() {
        UiHelpers.hideKeyboard(this);
    }

    public GlobalState getGlobalState() {
        // The cast requires the application object to be a GlobalState; unlike refreshGlobalState,
        // this requests no location refresh.
        return (GlobalState) getApplicationContext();
    }

    /**
     * Unlike getGlobalState, this also requests a location refresh and caches the result in the field.
     */
    public GlobalState refreshGlobalState() {
        globalState = (GlobalState) getApplicationContext();
        globalState.requestLocationRefresh();
        return globalState;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle the home (up) button
        switch (item.getItemId()) {
            case android.R.id.home:
                // True only when the launch intent carries gotoDashboard set to true; otherwise
                // the up button just finishes this screen.
                if (shouldGoToDashboard()) {
                    new Transitions(this).goToMainActivity();
                }
                else {
                    Transitions.finishActivity(this);
                }

                break;
        }
        // Still defers to super after handling home, and super's result is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        clearUiState();
        GlobalState.getBus().unregister(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        GlobalState.getBus().register(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (isFinishAnimated()) {
            TransitionAnimations.transitionFadeOut(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps the timer's onFinish from running against a destroyed activity.
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false when the intent, its extras or the gotoDashboard key is missing; the
     * NullPointerException catch covers getIntent returning null.
     */
    private boolean shouldGoToDashboard() {
        Intent iGet = getIntent();
        try {
            Bundle extras = iGet.getExtras();
            if (extras != null && extras.size() > 0 && extras.containsKey("gotoDashboard")) {
                return extras.getBoolean("gotoDashboard");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs on every create. It needs both the fromPushNotification and notificationId extras, and
     * the boolean picks "push" or "app" for both the server mark and the metrics engagement
     * source.
     */
    public void handlePushNotification() {
        Bundle extras = getIntentExtras();
        // For example, extras {fromPushNotification=false, notificationId="n1"} send "app" to the
        // server and to metrics. If either key is missing, nothing is reported.
        if (extras != null && extras.size() > 0 && extras.containsKey("fromPushNotification") && extras.containsKey("notificationId")) {
            String notificationId = extras.getString("notificationId");
            Boolean isPush = extras.getBoolean("fromPushNotification");

            // The call runs asynchronously; the callback from createEngageCallback does nothing on
            // success or failure.
            ApiClient.getInstance(context)
                    .engageNotification(notificationId,
                            isPush ? "push" : "app",
                            createEngageCallback());

            GlobalState.getMetrics().setEngagementSource(isPush ? "push" : "app");

            log.debug("notification engage --> id: " + notificationId + ", isPush? " + isPush);
        }
    }

    /**
     * Returns null when there is no intent or it has no extras, so callers must check for null.
     */
    private Bundle getIntentExtras() {
        Bundle extras = null;
        try {
            Intent iGet = getIntent();
            extras = iGet.getExtras();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return extras;
    }

    private Callback<JsonObject> createEngageCallback() {
        return new Callback<JsonObject>() {
            @Override
            public void success(JsonObject recordWrapperAsJsonObject, Response response) {
                handleEngageResponse(recordWrapperAsJsonObject, response);
            }

            @Override
            public void failure(RetrofitError error) {
            }

            public void handleEngageResponse(JsonObject recordWrapperAsJsonObject, Response response) {
            }
        };
    }

    /**
     * Read from UserSession storage each time, not cached on the activity.
     */
    public String getCurrentUserId() {
        return UserSession.getUserId(context);
    }

    public UserAsJson getCurrentUser() {
        return UserSession.loadUser(context);
    }

    public void showToast() {
        Tost.show(context);
    }

    public void showToast(String message) {
        Tost.show(context, message);
    }

    /**
     * Calls finish instead of super.onBackPressed, so back presses go through the same fade-out
     * check as other finishes.
     */
    @Override
    public void onBackPressed() {
        // override the automatic back button functionality
        finish();
        if (isFinishAnimated()) {
            TransitionAnimations.transitionFadeOut(this);
        }
    }

    /**
     * Must be set before the screen finishes for the fade-out to apply.
     */
    protected void setFinishAnimated(boolean finishAnimated) {
        this.finishAnimated = finishAnimated;
    }

    private boolean isFinishAnimated() {
        return finishAnimated;
    }
}
