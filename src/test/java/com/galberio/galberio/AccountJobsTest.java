package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.galberio.galberio.UI.screens.MainActivity_;
import com.galberio.galberio.UI.signup.step1.ActivitySignup_;
import com.galberio.galberio.UI.signup.step2.ActivitySignup2_;
import com.galberio.galberio.UI.signup.step3.ActivitySignup3_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.foursquare.android.nativeoauth.ConnectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Issue 4: sign up, sign in and connect, each job from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void emailSignInShowsTheServersErrorAndStaysThenSignsIn() throws Exception {
        String email = unique("ines");
        call("users/signup", "email", email, "password", "right1", "first_name", "Ines", "last_name", "Back");
        toEmailScreen();
        host.tap(R.id.signin_button, 1500); // the "sign in" link of the signup form
        host.type(R.id.email, email);
        host.type(R.id.password, "wrong1");
        host.tap(R.id.signin_button, 100);
        assertTrue(toastSays("The password you entered is incorrect"));
        assertEquals(EmailConnect_.class, host.current.getClass());

        host.type(R.id.password, "right1");
        assertEquals(ActivitySignup_.class, host.tap(R.id.signin_button, 8000).getClass());
        assertEquals("Ines", new UserSession(host.current).getUser().getFirstName());
    }

    @Test
    public void resetPasswordSaysCheckYourEmailAndCloses() throws Exception {
        String email = unique("rita");
        call("users/signup", "email", email, "password", "secret1", "first_name", "Rita", "last_name", "Reset");
        toEmailScreen();
        host.tap(R.id.signin_button, 1500);
        host.tap(R.id.forgot_password_button, 1500);
        host.type(R.id.email, email);
        Activity screen = host.current;
        host.tap(R.id.reset_button, 100);
        assertTrue(toastSays("Check your email"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookConnectCreatesTheAccountAndRoutesOn() {
        host.launch();
        assertEquals(FacebookConnect_.class, host.settle(2500).getClass());
        assertEquals(View.GONE, host.view(R.id.button_sing_up_4sq).getVisibility());
        assertEquals(ActivitySignup_.class, host.tap(R.id.button_sing_up_fb, 8000).getClass());
        assertEquals("Facebook", new UserSession(host.current).getUser().getFirstName());
        assertTrue(new UserSession(host.current).getUser().isFacebookConnected());
    }

    @Test
    public void foursquareSignInWhenTheFoursquareAppIsInstalled() {
        installFoursquare();
        host.launch();
        assertEquals(FacebookConnect_.class, host.settle(2500).getClass());
        assertEquals(View.GONE, host.view(R.id.button_sing_up_fb).getVisibility());
        assertEquals(ActivitySignup_.class, answerFoursquare(R.id.button_sing_up_4sq).getClass());
        assertEquals("Foursquare", new UserSession(host.current).getUser().getFirstName());
    }

    @Test
    public void signupStepOneKeepsYearGenderAndCity() throws Exception {
        toStepOne("Yara", unique("yara"));
        host.tap(R.id.year_button, 1000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pickerYear)).setValue(1990);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(500);
        assertEquals("1990", ((TextView) host.view(R.id.birth_year)).getText().toString());
        ((Spinner) host.view(R.id.gender)).setSelection(1);
        chooseCity("Ber");
        assertEquals(ActivitySignup2_.class, host.tap(R.id.submit_button, 8000).getClass());

        JsonObject user = call("users/" + UserSession.getUserId(host.current) + "?oauth_token=" + token(), (String[]) null)
                .getAsJsonObject("user").getAsJsonObject("info");
        assertEquals("1990", user.get("birthYear").getAsString());
        assertEquals("1", user.get("gender").getAsString());
        assertEquals("Berlin", user.get("city").getAsString());
    }

    @Test
    public void tutorialShowsContinueOnItsLastPage() {
        toStepTwo("Tim", unique("tim"));
        ViewPager pager = host.view(R.id.tutorial_pager);
        View next = host.view(R.id.continue_button);
        pager.setCurrentItem(1);
        host.settle(300);
        assertFalse(next.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(2);
        host.settle(300);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(ActivitySignup3_.class, host.tap(R.id.continue_button, 2000).getClass());
    }

    @Test
    public void stepThreeConnectsEachNetworkListsTheFriendsFoundThenGoesOn() throws Exception {
        String friend = unique("carla");
        call("users/signup", "email", friend, "password", "secret1", "first_name", "Carla", "last_name", "Contact");
        call("users/facebookconnect", "fb_id", UUID.randomUUID().toString());
        call("users/foursquareconnect", "code", UUID.randomUUID().toString());
        phoneContacts(friend);
        installFoursquare();
        toStepThree("Stella", unique("stella"));

        host.tap(R.id.facebook_connect_button, 100);
        assertTrue(friendsFound() >= 1);
        closeFriendsFound();

        answerFoursquare(R.id.foursquare_connect_button);
        assertTrue(friendsFound() >= 1);
        closeFriendsFound();

        host.tap(R.id.contacts_button, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, friendsFound());
        assertEquals(MainActivity_.class, closeFriendsFound().getClass());
    }

    @Test
    public void logOutFromSettingsThenFoursquareFindsTheSameAccount() {
        installFoursquare();
        host.launch();
        host.settle(2500);
        answerFoursquare(R.id.button_sing_up_4sq);
        String id = UserSession.getUserId(host.current);
        chooseCity("Berlin");
        host.tap(R.id.submit_button, 8000);
        ((ViewPager) host.view(R.id.tutorial_pager)).setCurrentItem(2);
        host.tap(R.id.continue_button, 2000);
        final Activity main = host.tap(R.id.skip_button, 8000);
        assertEquals(MainActivity_.class, main.getClass());

        host.tap(R.id.drawer_item_ll, 500); // the drawer's settings entry
        // the drawer slides shut as the screen is drawn; the settings menu comes when it has closed
        final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        assertTrue(host.waitFor(() -> {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            return main.findViewById(R.id.item_profile) != null && main.findViewById(R.id.item_profile).isShown();
        }, 8000));
        assertEquals(FacebookConnect_.class, host.tap(R.id.item_profile, 8000).getClass()); // "Log out"
        assertEquals("You are logged out", host.toast());
        assertFalse(new UserSession(host.current).isLoggedIn());

        assertEquals(MainActivity_.class, answerFoursquare(R.id.button_sing_up_4sq).getClass());
        assertEquals(id, UserSession.getUserId(host.current));
    }

    @Test
    public void emailFormsSayWhatIsMissingOrWhatTheServerRefused() {
        toEmailScreen();
        host.tap(R.id.signup_button, 1000);
        assertEquals("A field is empty", host.toast());
        host.tap(R.id.signin_button, 1500);
        host.tap(R.id.signin_button, 1000);
        assertEquals("A field is empty", host.toast());
        host.tap(R.id.forgot_password_button, 1500);
        host.tap(R.id.reset_button, 1000);
        assertEquals("Email field is empty", host.toast());
        host.type(R.id.email, unique("nobody"));
        host.tap(R.id.reset_button, 100);
        assertTrue(toastSays("There is no account with this email address"));
        assertEquals(EmailConnect_.class, host.current.getClass());
        assertFalse(host.current.isFinishing());
    }

    @Test
    public void stepOneWithoutACityAndStepThreeWithoutFoursquareSayWhy() {
        toStepOne("Nico", unique("nico"));
        ((TextView) host.view(R.id.city_name)).setText("Atlantis");
        host.tap(R.id.submit_button, 1000);
        assertEquals("Could not find city", host.toast());
        assertEquals(ActivitySignup_.class, host.current.getClass());

        chooseCity("Hamb");
        assertEquals(ActivitySignup2_.class, host.tap(R.id.submit_button, 8000).getClass());
        ((ViewPager) host.view(R.id.tutorial_pager)).setCurrentItem(2);
        assertEquals(ActivitySignup3_.class, host.tap(R.id.continue_button, 2000).getClass());
        host.tap(R.id.foursquare_connect_button, 1000);
        assertEquals("Foursquare is not installed", host.toast());
        host.tap(R.id.contacts_button, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle(1500);
        assertFalse(new UserSession(host.current).getUser().hasGivenContacts());
        assertEquals(ActivitySignup3_.class, host.current.getClass());
    }

    // ------------------------------------------------------------------ the way there

    private void toEmailScreen() {
        host.launch();
        host.tap(R.id.button_terms, 1500);
        assertEquals(EmailConnect_.class, host.current.getClass());
    }

    private void toStepOne(String name, String email) {
        toEmailScreen();
        host.type(R.id.first_name, name);
        host.type(R.id.last_name, "Tester");
        host.type(R.id.email, email);
        host.type(R.id.password, "secret1");
        assertEquals(ActivitySignup_.class, host.tap(R.id.signup_button, 8000).getClass());
    }

    private void toStepTwo(String name, String email) {
        toStepOne(name, email);
        chooseCity("Berlin");
        assertEquals(ActivitySignup2_.class, host.tap(R.id.submit_button, 8000).getClass());
    }

    private void toStepThree(String name, String email) {
        toStepTwo(name, email);
        ((ViewPager) host.view(R.id.tutorial_pager)).setCurrentItem(2);
        assertEquals(ActivitySignup3_.class, host.tap(R.id.continue_button, 2000).getClass());
    }

    private void chooseCity(String typed) {
        final AutoCompleteTextView city = host.view(R.id.city_name);
        city.setText(typed);
        assertTrue(host.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0, 5000));
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
    }

    /** The phone has the Foursquare app: the stand-in's ConnectActivity answers its connect intent. */
    private void installFoursquare() {
        ComponentName app = new ComponentName(RuntimeEnvironment.getApplication(), ConnectActivity.class);
        IntentFilter filter = new IntentFilter("com.foursquare.android.nativeoauth.action.CONNECT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Taps a Foursquare button and lets the Foursquare app answer the screen that asked. */
    private Activity answerFoursquare(int button) {
        Activity asker = host.current;
        host.view(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
        assertNotNull(asked);
        ActivityController<ConnectActivity> foursquare = Robolectric.buildActivity(ConnectActivity.class, new Intent(asked.intent)).setup();
        ShadowActivity answer = shadowOf(foursquare.get());
        shadowOf(asker).receiveResult(asked.intent, answer.getResultCode(), answer.getResultIntent());
        return host.settle(8000);
    }

    private boolean toastSays(String text) {
        return host.waitFor(() -> text.equals(host.toast()), 8000);
    }

    /** The people the friends-found dialog shows (once it is up): its count, checked against the avatars it lists. */
    private int friendsFound() {
        assertTrue(host.waitFor(() -> friendsDialog() != null && friendsDialog().getDialog() != null, 8000));
        Dialog dialog = friendsDialog().getDialog();
        GridView grid = dialog.findViewById(R.id.gvDialogFoundFriendsList);
        String message = ((TextView) dialog.findViewById(R.id.tvDialogFriendsFoundMessage)).getText().toString();
        if (message.startsWith("We found ")) {
            int count = Integer.parseInt(message.substring(9, message.indexOf(' ', 9)));
            assertEquals(Math.min(count, 11), grid.getAdapter().getCount());
            return count;
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivNoFriendsFoundFallback).getVisibility());
        return 0;
    }

    private Activity closeFriendsFound() {
        friendsDialog().getDialog().findViewById(R.id.btnDialogFriendsFoundClose).performClick();
        return host.settle(3000);
    }

    private DialogFragment friendsDialog() {
        return (DialogFragment) ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("report");
    }

    /** The phone's address book: one contact with this email. */
    private void phoneContacts(final String email) {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AddressBook.email = email;
    }

    public static class AddressBook extends ContentProvider {
        static String email;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Carla Contact", "Carla", "Contact", null});
            rows.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, null, null, null});
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ------------------------------------------------------------------ the server, called directly

    private String token() {
        return new UserSession(host.current).getUser().getToken();
    }

    private static String unique(String name) {
        return name + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
    }

    /** POSTs a form (key, value, ...) to the stub server, or GETs when there is none; the JSON reply. */
    private JsonObject call(String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/" + path).openConnection();
        if (form != null) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2)
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
