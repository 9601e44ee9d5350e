package com.galberio.galberio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.foursquare.android.nativeoauth.ConnectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        online(true); // a new process: the app's static client is built afresh
        com.galberio.galberio.UI.screens.NavigationDrawerFragment.selectedPosition = 1; // and the drawer starts on Explore
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger works the screens
        at(52.52, 13.405); // Berlin
    }

    /** The phone's connection: online reaches the stub server, offline a closed port. */
    public void online(boolean online) {
        System.setProperty("galberio.api.url", online ? server.baseUrl() : "http://127.0.0.1:9/v1");
        ApiClient.reset(); // the app's next request builds its client afresh
    }

    /** The phone's GPS fix. */
    public void at(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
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
        tap(R.id.signup_button, 0);
        reach(com.galberio.galberio.UI.signup.step1.ActivitySignup_.class);
        final android.widget.AutoCompleteTextView city = view(R.id.city_name);
        city.setText("Berlin");
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0, 15000);
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        tap(R.id.submit_button, 0);
        reach(com.galberio.galberio.UI.signup.step2.ActivitySignup2_.class);
        ((android.support.v4.view.ViewPager) view(R.id.tutorial_pager)).setCurrentItem(2);
        tap(R.id.continue_button, 0);
        reach(com.galberio.galberio.UI.signup.step3.ActivitySignup3_.class);
        tap(R.id.skip_button, 0);
        reach(com.galberio.galberio.UI.screens.MainActivity_.class);
        return current;
    }

    /** Runs the app until it shows a screen of this class (or 15 s pass). */
    public Activity reach(Class<? extends Activity> screen) {
        waitFor(() -> current != null && current.getClass() == screen, 15000);
        return current;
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
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(100);
        }
        return true;
    }

    /**
     * Runs the app until the condition holds or ms milliseconds pass while the screen draws frames: Robolectric draws
     * none by itself, and the drawer slides and view animations advance only as frames are drawn.
     */
    public boolean drawUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            View root = current.getWindow().getDecorView();
            try { // the frame's drawing time, which view animations read
                Object info = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
                if (info != null) org.robolectric.util.ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
            } catch (RuntimeException ignored) { }
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
            settle(50);
        }
        return true;
    }

    /** Runs the app for ms milliseconds while the screen draws frames. */
    public void frames(long ms) {
        drawUntil(() -> false, ms);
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            try { // a phone draws the new screen's first frame, its action bar menu included, before it handles a network reply
                ((Runnable) org.robolectric.util.ReflectionHelpers.getField(((android.support.v7.app.AppCompatActivity) controller.get()).getDelegate(), "mInvalidatePanelMenuRunnable")).run();
            } catch (RuntimeException noSupportActionBar) { }
            controller.visible().topActivityResumed(true);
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
        return texts(current.getWindow().getDecorView());
    }

    /** The texts a view shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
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

    // ------------------------------------------------------------------ the world around the app

    /**
     * Another client of the stub server: method, path under /v1, the caller's token or null, form pairs (key, value,
     * ...), which a GET sends in its query; the JSON reply.
     */
    public JsonObject api(String method, String path, String token, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2)
                body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            String query = token == null ? "" : "?oauth_token=" + token;
            if (method.equals("GET") && body.length() > 0) query += (query.isEmpty() ? "?" : "&") + body;
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path + query).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the stub server recorded of this kind (reports, shares, invites): "user-id detail" each, oldest first. */
    @SuppressWarnings("unchecked")
    public List<String> records(String kind) {
        List<String> out = new ArrayList<>();
        try {
            java.lang.reflect.Field field = StubApiServer.class.getDeclaredField("records");
            field.setAccessible(true);
            for (String[] r : new ArrayList<>((List<String[]>) field.get(server))) if (r[0].equals(kind)) out.add(r[1] + " " + r[2]);
        } catch (ReflectiveOperationException | java.util.ConcurrentModificationException e) {
            out.clear(); // the server was adding one: asked again, the caller sees it
        }
        return out;
    }

    /** An email address no other test uses (all test classes share one server). */
    public static String unique(String name) {
        return name + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
    }

    /** Fills the phone's address book: each person is {contact id, display name, first name, last name, email}. */
    public void contacts(String[]... people) {
        AddressBook.people = people;
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** The phone has the Foursquare app: the stand-in's ConnectActivity answers its connect intent. */
    public static void installFoursquare() {
        ComponentName app = new ComponentName(RuntimeEnvironment.getApplication(), ConnectActivity.class);
        IntentFilter filter = new IntentFilter("com.foursquare.android.nativeoauth.action.CONNECT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Taps a Foursquare button and lets the Foursquare app answer the screen that asked; then follows the app. */
    public Activity answerFoursquare(int button) {
        Activity asker = current;
        while (Shadows.shadowOf(asker).getNextStartedActivityForResult() != null) { } // earlier screens' starts
        view(button).performClick();
        if (!waitFor(() -> Shadows.shadowOf(asker).peekNextStartedActivityForResult() != null, 5000))
            throw new AssertionError("the screen asked Foursquare for nothing");
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(asker).getNextStartedActivityForResult();
        ActivityController<ConnectActivity> foursquare = Robolectric.buildActivity(ConnectActivity.class, new Intent(asked.intent)).setup();
        ShadowActivity answer = Shadows.shadowOf(foursquare.get());
        Shadows.shadowOf(asker).receiveResult(asked.intent, answer.getResultCode(), answer.getResultIntent());
        return settle(8000);
    }

    public static class AddressBook extends ContentProvider {
        static String[][] people;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (String[] p : people) {
                rows.addRow(new Object[]{p[0], ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, p[1], p[2], p[3], null});
                rows.addRow(new Object[]{p[0], ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, p[4], null, null, null});
            }
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public void stop() {
        for (ActivityController<?> controller : controllers) {
            try { controller.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }
}
