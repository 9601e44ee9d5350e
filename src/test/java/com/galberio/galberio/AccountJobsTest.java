/*
 * Drives the app's account screens end to end under Robolectric through AppHost, which launches
 * activities, taps views, lets the app run and calls the stub API server directly. Tests seed
 * accounts with api calls and walk the screens with the private helpers, each of which asserts the
 * screen it arrives on. They then check toasts, the next activity, the session kept by UserSession
 * or the server's copy of the user. The helpers chain from toEmailScreen through toStepOne and
 * toStepTwo to toStepThree, and emails come from unique because the server is kept across tests.
 */
package com.galberio.galberio;

import static com.galberio.galberio.AppHost.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Sign up, sign in and connect, each job from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Each test gets a new host, but its constructor reuses one static server, points the app at
     * it and sets the location to Berlin.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        // Pauses, stops and destroys every activity the host opened, ignoring failures, so screens
        // do not outlive the test.
        host.stop();
    }

    @Test
    public void emailSignInShowsTheServersErrorAndStaysThenSignsIn() throws Exception {
        String email = unique("ines");
        // The account is created through the API with no token, so the sign-in form below has an
        // existing user with a known password.
        host.api("POST", "users/signup", null, "email", email, "password", "right1", "first_name", "Ines", "last_name", "Back");
        toEmailScreen();
        host.tap(R.id.signin_button, 1500); // the "sign in" link of the signup form
        host.type(R.id.email, email);
        host.type(R.id.password, "wrong1");
        // Only a 100 ms settle: toastSays then polls for up to 8 s, so the check does not depend
        // on how fast the reply comes.
        host.tap(R.id.signin_button, 100);
        assertTrue(toastSays("The password you entered is incorrect"));
        assertEquals(EmailConnect_.class, host.current.getClass());

        host.type(R.id.password, "right1");
        // A successful sign-in goes on to signup step one, and the session then holds the server's
        // user.
        assertEquals(ActivitySignup_.class, host.tap(R.id.signin_button, 8000).getClass());
        assertEquals("Ines", new UserSession(host.current).getUser().getFirstName());
    }

    @Test
    public void resetPasswordSaysCheckYourEmailAndCloses() throws Exception {
        String email = unique("rita");
        host.api("POST", "users/signup", null, "email", email, "password", "secret1", "first_name", "Rita", "last_name", "Reset");
        toEmailScreen();
        host.tap(R.id.signin_button, 1500);
        host.tap(R.id.forgot_password_button, 1500);
        host.type(R.id.email, email);
        // Kept before the tap, because once the screen finishes, settle moves host.current to the
        // screen below.
        Activity screen = host.current;
        host.tap(R.id.reset_button, 100);
        assertTrue(toastSays("Check your email"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookConnectCreatesTheAccountAndRoutesOn() {
        host.launch();
        assertEquals(FacebookConnect_.class, host.settle(2500).getClass());
        // Without the Foursquare app installed, only the Facebook button shows; the next test
        // checks the reverse.
        assertEquals(View.GONE, host.view(R.id.button_sing_up_4sq).getVisibility());
        assertEquals(ActivitySignup_.class, host.tap(R.id.button_sing_up_fb, 8000).getClass());
        assertEquals("Facebook", new UserSession(host.current).getUser().getFirstName());
        assertTrue(new UserSession(host.current).getUser().isFacebookConnected());
    }

    @Test
    public void foursquareSignInWhenTheFoursquareAppIsInstalled() {
        // Registers the connect activity for the Foursquare intent, so the screen offers the
        // Foursquare button and answerFoursquare can return that activity's result.
        host.installFoursquare();
        host.launch();
        assertEquals(FacebookConnect_.class, host.settle(2500).getClass());
        assertEquals(View.GONE, host.view(R.id.button_sing_up_fb).getVisibility());
        // answerFoursquare taps the button, runs the connect activity on the intent the screen
        // started for a result, and hands its result back before settling.
        assertEquals(ActivitySignup_.class, host.answerFoursquare(R.id.button_sing_up_4sq).getClass());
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
        // Only a prefix is typed; chooseCity picks the first suggestion, which the assertion below
        // expects to be Berlin.
        chooseCity("Ber");
        assertEquals(ActivitySignup2_.class, host.tap(R.id.submit_button, 8000).getClass());

        // Reads the user back from the server with the session's token, so the check covers what
        // was saved and not only what the form showed.
        JsonObject user = host.api("GET", "users/" + UserSession.getUserId(host.current), token())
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
        host.api("POST", "users/signup", null, "email", friend, "password", "secret1", "first_name", "Carla", "last_name", "Contact");
        // Two more accounts, made through the Facebook and Foursquare connects with random ids,
        // join the shared server before step three looks for friends.
        host.api("POST", "users/facebookconnect", null, "fb_id", UUID.randomUUID().toString());
        host.api("POST", "users/foursquareconnect", null, "code", UUID.randomUUID().toString());
        // The address book holds one person, whose email is the friend's account; that is why the
        // contacts step below expects exactly one, while the network steps accept any count from
        // one up.
        host.contacts(new String[]{"7", "Carla Contact", "Carla", "Contact", friend});
        host.installFoursquare();
        toStepThree("Stella", unique("stella"));

        host.tap(R.id.facebook_connect_button, 100);
        assertTrue(friendsFound() >= 1);
        closeFriendsFound();

        host.answerFoursquare(R.id.foursquare_connect_button);
        assertTrue(friendsFound() >= 1);
        closeFriendsFound();

        host.tap(R.id.contacts_button, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, friendsFound());
        assertEquals(MainActivity_.class, closeFriendsFound().getClass());
    }

    @Test
    public void logOutFromSettingsThenFoursquareFindsTheSameAccount() {
        host.installFoursquare();
        host.launch();
        host.settle(2500);
        host.answerFoursquare(R.id.button_sing_up_4sq);
        String id = UserSession.getUserId(host.current);
        chooseCity("Berlin");
        host.tap(R.id.submit_button, 8000);
        ((ViewPager) host.view(R.id.tutorial_pager)).setCurrentItem(2);
        host.tap(R.id.continue_button, 2000);
        final Activity main = host.tap(R.id.skip_button, 8000);
        assertEquals(MainActivity_.class, main.getClass());

        host.tap(R.id.drawer_item_ll, 500); // the drawer's settings entry
        // the drawer slides shut as the screen is drawn; the settings menu comes when it has closed
        assertTrue(host.drawUntil(() -> main.findViewById(R.id.item_profile) != null && main.findViewById(R.id.item_profile).isShown(), 8000));
        assertEquals(FacebookConnect_.class, host.tap(R.id.item_profile, 8000).getClass()); // "Log out"
        assertEquals("You are logged out", host.toast());
        assertFalse(new UserSession(host.current).isLoggedIn());

        // Connecting Foursquare again after logout lands on the main screen rather than on signup,
        // and the id check shows it is the same account.
        assertEquals(MainActivity_.class, host.answerFoursquare(R.id.button_sing_up_4sq).getClass());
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
        // An unknown email gets the server's refusal, and unlike a successful reset the screen
        // stays open and unfinished.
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
        // This test never calls installFoursquare, so the Foursquare button answers with a toast
        // instead of starting a connect.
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
        // On the launcher's first screen, button_terms leads to the email form; the assertion
        // fails the test early if it does not.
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
        // Calls the field's item click listener for position 0, as tapping the first suggestion
        // would; the wait above fails the test if no suggestion arrives within 5 s.
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
    }

    private boolean toastSays(String text) {
        // Polls because the toast may come only after the network reply, and compares the whole
        // text of the newest toast.
        return host.waitFor(() -> text.equals(host.toast()), 8000);
    }

    /** The people the friends-found dialog shows (once it is up): its count, checked against the avatars it lists. */
    private int friendsFound() {
        assertTrue(host.waitFor(() -> friendsDialog() != null && friendsDialog().getDialog() != null, 8000));
        Dialog dialog = friendsDialog().getDialog();
        GridView grid = dialog.findViewById(R.id.gvDialogFoundFriendsList);
        String message = ((TextView) dialog.findViewById(R.id.tvDialogFriendsFoundMessage)).getText().toString();
        // The count follows "We found ", which is nine characters, and is ended by a space: "We
        // found 14 friends" gives 14, and the grid must then list min(14, 11) = 11 avatars.
        if (message.startsWith("We found ")) {
            int count = Integer.parseInt(message.substring(9, message.indexOf(' ', 9)));
            assertEquals(Math.min(count, 11), grid.getAdapter().getCount());
            return count;
        }
        // Any other message counts as none found, and the fallback image must then be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivNoFriendsFoundFallback).getVisibility());
        return 0;
    }

    private Activity closeFriendsFound() {
        friendsDialog().getDialog().findViewById(R.id.btnDialogFriendsFoundClose).performClick();
        return host.settle(3000);
    }

    private DialogFragment friendsDialog() {
        // Looks up the friends dialog under the tag "report" on the current activity; it is null
        // until shown, which the wait in friendsFound allows for.
        return (DialogFragment) ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("report");
    }

    private String token() {
        return new UserSession(host.current).getUser().getToken();
    }
}
