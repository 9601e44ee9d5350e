/*
 * Splash activity that starts login, loads startup settings and registers for push messages once
 * its fields are injected. init calls login first, then starts fetchSystemConfig in the background
 * and runs detectCountry at once. It then schedules loginIfSessionExists on the UI thread after
 * delayMillis and starts registerGcm in the background. The server's system reply fills the
 * birth-year bounds, the first-post minimum length and the invite-all flag in AppSettings, and the
 * SIM country sets AppSettings.imperialUnits. SplashScreen_ supplies the threading that the
 * annotations name.
 */
package com.galberio.galberio;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.galberio.galberio.UI.base_activities.sdks_lifecycle.ActivityAnalytics;
import com.galberio.galberio.libraries.gcm_helpers.GCMHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.SystemAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.login.LoginHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.splash_screen)
public class SplashScreen extends ActivityAnalytics {

    /**
     * Assigned in init and read again by the delayed session check, so it must be set before that
     * check runs.
     */
    LoginHelper loginHelper;

    /**
     * loginHelper is assigned before anything else because loginIfSessionExists later calls
     * routeAfterLogin on it.
     */
    @AfterInject
    void init() {
        loginHelper = new LoginHelper(this);
        loginHelper.login();
        loadStartupData();
        loginIfSessionExists();
        registerGcm();
    }

    /**
     * The delay of the session check; the annotation needs it as a constant, and SplashScreen_
     * posts with the same value written as 2000.
     */
    public final int delayMillis = 2000;

    @UiThread(delay = delayMillis)
    void loginIfSessionExists() {
        if (new UserSession(getApplicationContext()).hasUserSession()) {
            loginHelper.routeAfterLogin();
        }
    }

    @Background
    void registerGcm() {
        GCMHelper gcmHelper = new GCMHelper(getApplicationContext());
        gcmHelper.registerIfNeeded();
    }


    private void loadStartupData() {
        fetchSystemConfig();
        detectCountry();


    }

    /**
     * Transport failures go to reportRetrofitError, while an HTTP success is checked again through
     * ApiResponse, because the body can still be an API error.
     */
    @Background
    void fetchSystemConfig() {
        ApiClient.getInstance(getApplicationContext()).getSystem(
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // Expects the body to be a JsonObject.
                        handleSystemResponse((JsonObject) o, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ApiErrorHandler.reportRetrofitError(error, getApplicationContext());
                    }

                    public void handleSystemResponse(JsonObject json, Response httpResponse) {
                        ApiResponse response = new ApiResponse(json);
                        // A reply that is neither ok nor error changes no settings and reports
                        // nothing.
                        if (response.isOk()) {
                            SystemAsJson system = new SystemAsJson(json);
                            AppSettings.setMaxBirthYear(system.getBirthYearMax());
                            AppSettings.setMinBirthYear(system.getBirthYearMin());
                            AppSettings.setFirstPostMinChars(system.getFirstPostMinChars());
                            AppSettings.setInviteAllEnabled(system.isInviteAllEnabled());

                        } else if (response.isError()) {
                            ApiErrorHandler.reportApiError(response, getApplicationContext());
                        }
                    }

                });



    }





    void detectCountry(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null. In that case imperialUnits keeps whatever value it
        // had.
        if (tm != null) {
            String countryIso = tm.getSimCountryIso();
            // Only "us" and "gb" turn imperial units on; "de", for example, sets the flag to
            // false.
            AppSettings.imperialUnits = countryIso.equals("us") || countryIso.equals("gb");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent pEvent) {
        // Returning true consumes the menu key on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, pEvent);
    }
}
