/*
 * Base for the sign-up screens: on creation it points activity and context at itself, requests the
 * indeterminate-progress window feature, sets the default font and registers the activity on the
 * GlobalState event bus, which onDestroy undoes. attachBaseContext wraps the context so the font
 * is applied to inflated views. Both dialog helpers share the single progressDialog field, and
 * each replaces any dialog already open.
 */
package com.galberio.galberio.UI.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.base_activities.sdks_lifecycle.ActivityAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseSignupActivity extends ActivityAnalytics {

    public Activity activity;
    public ProgressDialog progressDialog;
    GlobalState globalState;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        // Window features must be requested before content is set, so this comes before any
        // setContentView a subclass makes after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // customize the calligraphy library
        CalligraphyConfig.initDefault("Fonts/SourceSansPro-Regular.otf");

        //register globalstate bus in this activity
        GlobalState.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the bus would keep pointing at a
        // destroyed activity.
        GlobalState.getBus().unregister(this);
    }

    // attach calligraphy view wrapper
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * get the instance of the globalstate
     * @return globalstate object
     */
    public GlobalState getGlobalState() {
        // Relies on the application object being a GlobalState; the cast fails otherwise.
        return ((GlobalState) getApplicationContext());
    }

    /**
     * Unlike getGlobalState, this keeps the instance in globalState and asks it to refresh the
     * location before returning it.
     */
    public GlobalState refreshGlobalState() {
        globalState = ((GlobalState) getApplicationContext());
        globalState.requestLocationRefresh();
        return globalState;
    }

    public void showProgressDialog(boolean state, String title) {
        // true dismisses any open dialog and shows a new indeterminate one with title as its
        // message; false only dismisses, keeping the reference so a later true can dismiss it
        // again.
        if (state) {
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(title);
            progressDialog.getProgress();
            progressDialog.show();
        } else if (progressDialog != null && !state)
            progressDialog.dismiss();
    }

    /**
     * Same as showProgressDialog, with a fixed message.
     */
    public void showWaitDialog(boolean state) {
        if (state) {
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.getProgress();
            progressDialog.show();
        } else if (progressDialog != null && !state)
            progressDialog.dismiss();
    }
}
