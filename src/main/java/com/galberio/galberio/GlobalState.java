/*
 * Process-wide state set up in onCreate: the event bus, the metrics instance, the unread
 * notification count and a first-run flag, all static. onCreate sets up metrics, analytics, crash
 * reporting, the app version, the Reservoir cache and the bus in a fixed order. It then requests a
 * location refresh once per process. Screens reach metrics and the bus through the static getters
 * and replace metrics after a login. sendUserAgent reports the WebView user agent to the server.
 */
package com.galberio.galberio;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.anupcowkur.reservoir.Reservoir;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.galberio.galberio.UI.gamification.GamificationManager;
import com.galberio.galberio.Utilities.AppUtil;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.gcm_helpers.GCMHelper;
import com.galberio.galberio.libraries.location.GlobalLocation;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.RewardsAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.storage.UserSession;
import com.galberio.galberio.metrics.Metrics;
import com.segment.android.Analytics;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GlobalState extends GlobalLocation {
    /**
     * Static and null until initBus runs in onCreate, so getBus returns null before then.
     */
    private static Bus bus;
    /**
     * Replaced whole by initMetrics and by setMetricsFromUser, so getMetrics returns whichever
     * instance was set last.
     */
    private static Metrics metrics;
    /**
     * Kept as a string; setUnreadNotifications stores the given value unchanged.
     */
    public static String unreadNotifications = "0";
    public static boolean firstRun = true;

    /* GAMIFICATION RULES */
    public GamificationManager gamificationManager;

    /**
     * Order matters: metrics are created first because initAnalytics calls identify on them,
     * and Analytics is initialised before that identify call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initMetrics();
        initAnalytics();
        initCrashlytics();
        initAppVersion();
        initReservoir();
        initBus();
        runFirstRunSetup();
    }

    /**
     * Does nothing when rewards is null; otherwise it replaces any earlier manager and shows its
     * next item at once.
     */
    public void startGamification(FragmentManager fragmentManager, Context context, RewardsAsJson rewards) {
        if(rewards != null){
            gamificationManager = new GamificationManager(fragmentManager, context, rewards);
            gamificationManager.showNext();
        }
    }

    private void initAnalytics() {
        Analytics.initialize(getApplicationContext(), AppSettings.isTest() ? "YOUR_SEGMENT_TEST_KEY" : "YOUR_SEGMENT_KEY");
        UserSession userSession = new UserSession(getApplicationContext());
        // identify only runs when a stored session exists, and uses the metrics created just
        // before by initMetrics.
        if (userSession.hasUserSession())getMetrics().identify(userSession.getUser());
    }

    private void initCrashlytics() {
        log.error("CRASHLYTICS - INIT");
        // Crash reporting only starts in release builds; the stored user's id and email are
        // attached when a session exists.
        if (AppSettings.isRelease()) {
            Crashlytics.start(this);
            UserSession userSession = new UserSession(getApplicationContext());
            if (userSession.hasUserSession()) {
                Crashlytics.setUserIdentifier(userSession.getUser().getId());
                Crashlytics.setUserEmail(userSession.getUser().getEmail());
            }
        }
    }

    private void initReservoir() {
        try {
            // 1048576 bytes is 1 MiB of cache space; an exception is logged and onCreate carries
            // on with the remaining setup.
            Reservoir.init(this, 1048576L);
        } catch (Exception e) {
            log.error("failed to initiate reservoir");
            e.printStackTrace();
        }
    }

    private void initBus() {
        // ThreadEnforcer.MAIN makes Otto require that posting and registering happen on the main
        // thread.
        bus = new Bus(ThreadEnforcer.MAIN);
    }

    /**
     * Returns the application's event bus.
     */
    public static Bus getBus() {
        return bus;
    }

    /**
     * Creates the metrics for the user stored in the session.
     */
    public void initMetrics() {
            // Built from whatever UserSession.loadUser returns for the stored session;
            // setMetricsFromUser replaces it after a login.
            metrics = new Metrics(UserSession.loadUser(getApplicationContext()));
    }

    public static void setMetricsFromUser(UserAsJson user) {
        metrics = new Metrics(user);
    }

    /**
     * Returns the current metrics.
     */
    public static Metrics getMetrics() {
        return metrics;
    }

    private void initAppVersion() {
        AppSettings.appVersion = AppUtil.getAppVersion(getApplicationContext());
    }

    public void registerGcmIfNeeded() {
        new GCMHelper(this).registerIfNeeded();
    }

    public static void setUnreadNotifications(String unreadCount) {
        unreadNotifications = unreadCount;
    }

    /**
     * firstRun is static, so the location refresh runs once per process, not once per install.
     */
    private void runFirstRunSetup() {
        // firstRun is static, so the refresh runs once per process, not once per install.
        if (firstRun) {
            requestLocationRefresh();
            firstRun = false;
        }
    }

    public static void sendUserAgent(Context context) {
        WebView webView = new WebView(context);

        String userAgent = webView.getSettings().getUserAgentString();
        Map<String,String> body = new HashMap<String, String>();
        body.put("UA",userAgent);

        // The outcome is ignored: success does nothing with the body and failure does nothing at
        // all.
        ApiClient.getInstance(context).track(body, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }
            public void handleResponse(JsonObject jsonObject, Response response){
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
