package com.galberio.galberio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;

import stubserver.StubApiServer;

/**
 * Plays the phone's part for the app under Robolectric: starts the stub API server, points the app at it through
 * the one setting ApiConstants reads, launches the manifest's launcher activity and then every activity the app
 * itself starts, while letting the main looper, the app's timers and its background threads run.
 */
public class AppHost {
    private static StubApiServer running;
    public final StubApiServer server;
    public Activity current;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Intents the app sent to other apps (no component), oldest first. */
    public final List<Intent> sentOut = new ArrayList<>();

    public AppHost() {
        if (running == null) running = StubApiServer.start(0);
        server = running;
        System.setProperty("galberio.api.url", server.baseUrl());
        ApiClient.reset(); // a new process: the app's static client is built afresh

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * A new user's way in, as the app leads it: email signup on the connect screen, signup step 1 (a city from the
     * server's search), the tutorial to its last page, step 3 skipped; ends on the main screen.
     */
    public Activity signUpToMain(String firstName, String email) {
        launch();
        tap(R.id.button_terms, 1500);
        type(R.id.first_name, firstName);
        type(R.id.last_name, "Tester");
        type(R.id.email, email);
        type(R.id.password, "secret1");
        tap(R.id.signup_button, 3000);
        final android.widget.AutoCompleteTextView city = view(R.id.city_name);
        city.setText("Berlin");
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0, 5000);
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        tap(R.id.submit_button, 3000);
        ((android.support.v4.view.ViewPager) view(R.id.tutorial_pager)).setCurrentItem(2);
        tap(R.id.continue_button, 2000);
        return tap(R.id.skip_button, 3000);
    }

    /** The view with this id on the current screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) current.findViewById(id);
    }

    /** Types into a text field of the current screen. */
    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps a view of the current screen and lets the app run for up to ms milliseconds. */
    public Activity tap(int id, long ms) {
        view(id).performClick();
        return settle(ms);
    }

    /** Runs the app until the condition holds or ms milliseconds pass; returns whether it held. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(100);
        }
        return true;
    }

    /** The text of the newest toast, or null. */
    public String toast() {
        CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Taps the launcher icon: the launcher activity the manifest declares. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** Creates and shows the activity an intent names, as the system does, then follows the app. */
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            for (ActivityController<?> below : controllers) {
                Activity a = below.get();
                try { // as the system does: finished screens (and all, for a cleared task) end, the covered one pauses
                    if (a.isDestroyed()) continue;
                    if (clearTask || a.isFinishing()) below.pause().stop().destroy();
                    else if (a == current) below.pause();
                } catch (RuntimeException ignored) { }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle(3000);
    }

    /** Runs the app for up to ms milliseconds of real time, starting whatever activity it asks for. */
    public Activity settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return open(next);
            if (next != null) sentOut.add(next);
            if (current != null && current.isFinishing()) back();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        return current;
    }

    /** Leaves a finished screen for the one below it, which the system resumes, handing back its result if it was started for one. */
    private void back() {
        Activity done = current;
        for (int i = controllers.size() - 1; i >= 0 && current == done; i--) {
            Activity below = controllers.get(i).get();
            if (below != done && !below.isFinishing() && !below.isDestroyed()) { current = below; controllers.get(i).resume(); }
        }
        if (current == done) return;
        for (ActivityController<?> c : controllers)
            if (c.get() == done) try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        try {
            Shadows.shadowOf(current).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) { }
    }

    /** The texts the screen shows, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the screen into a PNG file. */
    public File screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        for (ActivityController<?> controller : controllers) {
            try { controller.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }
}
