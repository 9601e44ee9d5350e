/*
 * Walks a newly signed-up user through the settings menu in Robolectric and checks each change
 * both on screen and on the server. openSettings signs up, opens the menu from the drawer and
 * stores the email and user id in fields that me, invites and the password sign-in check read
 * later, so it has to run first in every test. Server state is read back directly with the saved
 * session token, and invitations are counted from the server's record log, filtered by that id. A
 * small ContentProvider registered under the media store authority answers the avatar picker's
 * queries with a local PNG.
 */
package com.galberio.galberio;

import static com.galberio.galberio.AppHost.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.galberio.galberio.UI.screens.invites.ActivityInviteFriends_;
import com.galberio.galberio.UI.screens.settings.ActivityEditProfile_;
import com.galberio.galberio.UI.screens.settings.ActivityNotificationSettings_;
import com.galberio.galberio.UI.screens.settings.ActivitySettingsInviteFriends_;
import com.galberio.galberio.UI.screens.settings.ActivitySocialSettings_;
import com.galberio.galberio.UI.screens.settings.ChangePassword_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings menu and its screens: edit profile, avatar, password, notification and social settings, invites. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A fresh host for each test; JUnit creates a new instance of the class per test method.
     */
    private final AppHost host = new AppHost();
    /**
     * Set by openSettings; the drawer wait checks the settings rows on this activity.
     */
    private Activity main;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void settingsMenuOpensEachOfItsScreens() {
        openSettings("Sam");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Edit profile", "Notifications",
                "Social networks", "Connected accounts", "Invite friends", "Send us feedback", "Log out")));
        // Rows and screens are paired by index, so both arrays must keep the same order and
        // length; after each tap, back finishes the screen so the next row is tapped on the menu
        // again.
        int[] rows = {R.id.item_social, R.id.item_invite_friends, R.id.item_feedback, R.id.item_transitions, R.id.item_followers};
        Class<?>[] screens = {ActivityEditProfile_.class, ActivityNotificationSettings_.class, ActivitySocialSettings_.class,
                ActivitySocialSettings_.class, ActivitySettingsInviteFriends_.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], host.tap(rows[i], 3000).getClass());
            back();
        }
    }

    @Test
    public void editProfileSavesNamesCityGenderAndBirthYear() throws Exception {
        editProfile("Edda");
        host.type(R.id.firstNameField, "Edith");
        host.type(R.id.lastNameField, "Newname");
        host.type(R.id.nicknameField, "edith.example");
        final AutoCompleteTextView city = host.view(R.id.cityField);
        // Part of a city name fills the autocomplete adapter once suggestions arrive; the first
        // suggestion is then chosen through the listener, as a tap would choose it, and the server
        // is expected to save Hamburg.
        city.setText("Hamb");
        until(() -> city.getAdapter().getCount() > 0);
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        ((Spinner) host.view(R.id.genderSpinner)).setSelection(1);
        pickBirthYear(1985);
        assertEquals("1985", ((TextView) host.view(R.id.birthYearText)).getText().toString());

        Activity screen = host.current;
        // Saving from the menu finishes the screen on success, so waiting for isFinishing means
        // the server has answered.
        shadowOf(screen).clickMenuItem(R.id.save_profile_item);
        until(screen::isFinishing);
        JsonObject info = me().getAsJsonObject("info");
        assertEquals("Edith", info.get("firstName").getAsString());
        assertEquals("Newname", info.get("lastName").getAsString());
        assertEquals("Hamburg", info.get("city").getAsString());
        assertEquals("1", info.get("gender").getAsString());
        assertEquals("1985", info.get("birthYear").getAsString());
        assertEquals("edith.example", info.get("website").getAsString());
        // The bio is never typed in, so an empty string is expected.
        assertEquals("", info.get("bio").getAsString());
        // Besides the server, the locally stored session must carry the new first name.
        assertEquals("Edith", new UserSession(screen).getUser().getFirstName());
    }

    @Test
    public void editProfileRefusedForAnEmptyRequiredFieldOrByTheServerKeepsTheScreenOpen() throws Exception {
        editProfile("Emil");
        pickBirthYear(1990);
        // An empty last name is refused before anything is sent: a toast appears and the screen
        // stays open.
        host.type(R.id.lastNameField, "");
        shadowOf(host.current).clickMenuItem(R.id.save_profile_item);
        toastSays("Make sure no field is empty");
        assertFalse(host.current.isFinishing());

        String taken = unique("taken");
        // A second account is created with a fresh address so that the next save collides with it.
        host.api("POST", "users/signup", null, "email", taken, "password", "secret1", "first_name", "Tom", "last_name", "Taken");
        host.type(R.id.lastNameField, "Other");
        // The taken address goes into descriptionField; the server's duplicate-email refusal must
        // show as a toast.
        host.type(R.id.descriptionField, taken);
        shadowOf(host.current).clickMenuItem(R.id.save_profile_item);
        toastSays("An account with this email address already exists");
        assertFalse(host.current.isFinishing());
        // The server still holds the sign-up last name Tester, so neither refused save changed
        // anything.
        assertEquals("Tester", me().getAsJsonObject("info").get("lastName").getAsString());
    }

    @Test
    public void avatarUploadShowsTheNewImage() throws Exception {
        editProfile("Ava");
        // A 200 by 200 solid red PNG in the cache directory is both the gallery's file and, later,
        // the source of the stream.
        File picture = new File(host.current.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Activity screen = host.current;
        final ImageView avatar = host.view(R.id.avatarImage);
        until(() -> avatar.getDrawable() != null);
        // The old drawable is kept so that a change can be detected by identity.
        final Drawable before = avatar.getDrawable();
        screen.findViewById(R.id.photoButton).performClick();
        // The photo button starts a chooser for a result, and its intent is answered with a media
        // URI.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        until(() -> avatar.getDrawable() != before);
        String url = me().getAsJsonObject("info").get("avatar").getAsString();
        // The URL the server now stores must point into its avatars folder.
        assertTrue(url.contains("/avatars/"));
        java.awt.image.BufferedImage served = javax.imageio.ImageIO.read(new java.net.URL(url));
        int rgb = served.getRGB(served.getWidth() / 2, served.getHeight() / 2);
        // The centre pixel of the served image must stay red: bits 16 to 23 are red and bits 8 to
        // 15 are green, so pure red 0xffff0000 gives 255 and 0, well inside the limits of above
        // 200 and below 60.
        assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60);

        // a gallery that keeps no file path (no row, no path column): the picture is read from its stream
        Gallery.path = null;
        // A second URI with a registered stream, so the upload can only succeed by reading the
        // stream.
        Uri streamed = Uri.parse("content://media/external/images/media/2");
        shadowOf(screen.getContentResolver()).registerInputStream(streamed, new java.io.FileInputStream(picture));
        final Drawable first = avatar.getDrawable();
        screen.findViewById(R.id.photoButton).performClick();
        asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(streamed));
        until(() -> avatar.getDrawable() != first);
        // The second upload must give the server a new avatar URL.
        assertFalse(url.equals(me().getAsJsonObject("info").get("avatar").getAsString()));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheSameNewOneTwice() throws Exception {
        editProfile("Paul");
        // On the edit-profile screen, tapping birthYearContainer opens the password screen.
        assertEquals(ChangePassword_.class, host.tap(R.id.birthYearContainer, 3000).getClass());
        // The checks are expected in this order: empty fields, then new and verify not matching,
        // then a wrong current password.
        host.tap(R.id.submit_button, 100);
        toastSays("Make sure fields are not empty");
        host.type(R.id.old_password, "wrong1");
        host.type(R.id.new_password, "newpass2");
        host.type(R.id.verify_password, "newpass3");
        host.tap(R.id.submit_button, 100);
        toastSays("Make sure the new pass matches the verify pass");
        host.type(R.id.verify_password, "newpass2");
        host.tap(R.id.submit_button, 100);
        // The screen must stay open after every refusal.
        toastSays("Your current password is not correct");
        assertFalse(host.current.isFinishing());

        host.type(R.id.old_password, "secret1");
        Activity screen = host.current;
        host.tap(R.id.submit_button, 100);
        toastSays("Password changed");
        until(screen::isFinishing);
        // Signing in on the server with the saved email and the new password proves the change was
        // stored.
        assertEquals("OK", host.api("POST", "users/signin", null, "email", email, "password", "newpass2").get("result").getAsString());
    }

    @Test
    public void notificationSettingsSaveTheFourSwitchesToTheUser() throws Exception {
        openSettings("Nora");
        // Going by the code, item_invite_friends opens the notification settings.
        assertEquals(ActivityNotificationSettings_.class, host.tap(R.id.item_invite_friends, 3000).getClass());
        // Boxes and server keys are paired by index: push with pushCommented, email with
        // pushLoved, sms with pushSaved, news with pushFollowed.
        int[] boxes = {R.id.pushCheckBox, R.id.emailCheckBox, R.id.smsCheckBox, R.id.newsCheckBox};
        String[] keys = {"pushCommented", "pushLoved", "pushSaved", "pushFollowed"};
        // Every box starts ticked for a new user.
        for (int box : boxes) assertTrue(((CheckBox) host.view(box)).isChecked());
        host.tap(R.id.emailCheckBox, 100);
        host.tap(R.id.newsCheckBox, 100);
        // Unticking the email and news boxes saves at once, with no save button; the test waits
        // until the session shows both settings off.
        until(() -> !new UserSession(host.current).getUser().isPushLoved() && !new UserSession(host.current).getUser().isPushFollowed());
        JsonObject saved = me().getAsJsonObject("settings");
        // "1" means on and "0" off, so only the second and fourth keys, the two boxes unticked,
        // are expected to be off.
        String[] expected = {"1", "0", "1", "0"};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], expected[i], saved.get(keys[i]).getAsString());

        // Reopening the screen must show the stored state, not defaults.
        back();
        assertEquals(ActivityNotificationSettings_.class, host.tap(R.id.item_invite_friends, 3000).getClass());
        assertFalse(((CheckBox) host.view(R.id.emailCheckBox)).isChecked());
        assertTrue(((CheckBox) host.view(R.id.smsCheckBox)).isChecked());
    }

    @Test
    public void socialSettingsConnectFoursquareAndFacebook() throws Exception {
        // The Foursquare app is installed before the screen opens.
        host.installFoursquare();
        openSettings("Sofia");
        assertEquals(ActivitySocialSettings_.class, host.tap(R.id.item_feedback, 3000).getClass());
        // Before connecting, the Foursquare status text is empty.
        assertEquals("", ((TextView) host.view(R.id.foursquare_status)).getText().toString());
        host.answerFoursquare(R.id.foursquare_button);
        // Once connected, the status shows the user's full name, and the connect button is
        // disabled.
        until(() -> ((TextView) host.view(R.id.foursquare_status)).getText().toString().equals("You are connected as Sofia Tester"));
        assertFalse(host.view(R.id.foursquare_button).isEnabled());

        host.tap(R.id.facebook_connect, 100);
        // Facebook connects with no further input; the status text, the local session and the
        // server must all report it.
        until(() -> ((TextView) host.view(R.id.facebook_current_status)).getText().toString().equals("You are connected as Facebook user"));
        until(() -> new UserSession(host.current).getUser().isFacebookConnected());
        assertEquals("1", me().get("isFacebookConnected").getAsString());
    }

    @Test
    public void inviteContactsNotYetOnTheAppOneOrAll() throws Exception {
        String member = unique("member");
        host.api("POST", "users/signup", null, "email", member, "password", "secret1", "first_name", "Mia", "last_name", "Member");
        // Contact 0 uses the email of an existing member, so only contacts 1 and 2 are expected in
        // the list of people to invite.
        host.contacts(new String[]{"0", null, "Contact0", "Person", member}, new String[]{"1", null, "Contact1", "Person", unique("nina")},
                new String[]{"2", null, "Contact2", "Person", unique("otto")});
        openSettings("Ivo");
        assertEquals(ActivitySettingsInviteFriends_.class, host.tap(R.id.item_followers, 3000).getClass());
        host.tap(R.id.contacts_button, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> host.current instanceof ActivityInviteFriends_);

        final ListView list = host.view(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Contact1 Person", "Contact2 Person")));
        // Inviting row 0 disables only that row's button; row 1 stays enabled.
        list.getChildAt(0).findViewById(R.id.item_invite).performClick();
        until(() -> invites() == 1);
        host.settle(300);
        assertFalse(list.getChildAt(0).findViewById(R.id.item_invite).isEnabled());
        assertTrue(list.getChildAt(1).findViewById(R.id.item_invite).isEnabled());

        Activity screen = host.current;
        // The save menu item invites everyone listed, shows a toast and closes the list.
        shadowOf(screen).clickMenuItem(R.id.save);
        toastSays("All friends invited!");
        assertTrue(screen.isFinishing());
        // The count must reach 3, two more records than after the single invite.
        until(() -> invites() == 3);
        host.settle(300);

        // the contacts are given now: the list opens at once
        assertEquals(ActivitySettingsInviteFriends_.class, host.current.getClass());
        // With the contacts already given, the contacts button opens the invite list without the
        // dialog.
        assertEquals(ActivityInviteFriends_.class, host.tap(R.id.contacts_button, 3000).getClass());
    }

    @Test
    public void inviteFoursquareFriendsNotYetOnTheAppAndFacebookFriendsThroughFacebook() throws Exception {
        host.installFoursquare();
        openSettings("Fred");
        assertEquals(ActivitySettingsInviteFriends_.class, host.tap(R.id.item_followers, 3000).getClass());
        host.tap(R.id.facebook_connect_button, 100);
        // The Facebook button shows the request WebDialog and connects the user, both waited for.
        until(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        until(() -> new UserSession(host.current).getUser().isFacebookConnected());
        // A Button found in the request dialog's view tree is clicked, and a "Request sent" toast
        // must follow.
        TimelineJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        toastSays("Request sent");

        // Once the Foursquare answer comes back, the app opens the invite list with two friends
        // who are not yet on the app.
        host.answerFoursquare(R.id.foursquare_connect_button);
        until(() -> host.current instanceof ActivityInviteFriends_);
        final ListView list = host.view(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Greta Lindqvist", "Hugo Brandt")));
        // One friend is invited from the row, then everyone through save; the count goes from 1 to
        // 3.
        list.getChildAt(1).findViewById(R.id.item_invite).performClick();
        until(() -> invites() == 1);
        shadowOf(host.current).clickMenuItem(R.id.save);
        until(() -> invites() == 3);
    }

    // ------------------------------------------------------------------ the way there

    private String email, myId;

    /** A new user signs up and opens the settings menu from the drawer's settings row. */
    private void openSettings(String name) {
        // A unique email built from the lower-cased name, kept for the password sign-in check.
        email = unique(name.toLowerCase());
        main = host.signUpToMain(name, email);
        // myId scopes the me and invites helpers to this user.
        myId = UserSession.getUserId(main);
        host.tap(R.id.drawer_item_ll, 500);
        // The drawer slides shut as the screen is drawn; the settings menu comes when it has closed.
        assertTrue(host.drawUntil(() -> main.findViewById(R.id.item_social) != null && main.findViewById(R.id.item_social).isShown(), 8000));
    }

    private void editProfile(String name) {
        // Going by the code, the item_social row opens the edit-profile screen.
        openSettings(name);
        assertEquals(ActivityEditProfile_.class, host.tap(R.id.item_social, 3000).getClass());
    }

    private void until(java.util.function.BooleanSupplier condition) {
        // Waits up to 10 seconds and fails the test if the condition never holds.
        assertTrue(host.waitFor(condition, 10000));
    }

    private void toastSays(String text) {
        // The toast must match the text exactly; equals called on the expected text turns a null
        // toast into false rather than an exception.
        until(() -> text.equals(host.toast()));
    }

    private void pickBirthYear(int year) {
        // The tap opens the year dialog, which is taken as the latest dialog; the year is set on
        // its picker before the positive button confirms it.
        host.tap(R.id.birthYearText, 1000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pickerYear)).setValue(year);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(500);
    }

    /** Closes the current screen; the one below comes back. */
    private void back() {
        // Finishing the current screen and letting the looper run brings back the screen below it.
        host.current.finish();
        host.settle(500);
    }

    /** The phone's gallery: one picture, at this path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the registered provider instance is created by Robolectric; tests change
         * it between queries, and null changes the shape of the answer.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With a path set, the cursor uses the caller's projection and gets one row holding
            // only the path, which fits a one-column query; with null it has only DISPLAY_NAME and
            // no rows, so the lookup finds no path.
            MatrixCursor rows = new MatrixCursor(path == null ? new String[]{MediaStore.Images.Media.DISPLAY_NAME} : projection);
            if (path != null) rows.addRow(new Object[]{path});
            return rows;
        }

        /**
         * Every URI is reported as a PNG; inserts, deletes and updates change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ------------------------------------------------------------------ the server, called directly

    /** The invitations the server recorded for the signed-in user. */
    private long invites() {
        // Counts records that begin with the user's id and a space, so another user whose id
        // merely starts with the same digits is left out: for id 12, "123 7" does not match but
        // "12 7" does.
        return host.records("invite").stream().filter(r -> r.startsWith(myId + " ")).count();
    }

    private JsonObject me() {
        // Reads the user's own record with the stored token and returns its user object, which
        // holds the info and settings the tests check.
        return host.api("GET", "users/" + myId, new UserSession(host.current).getUser().getToken()).getAsJsonObject("user");
    }
}
