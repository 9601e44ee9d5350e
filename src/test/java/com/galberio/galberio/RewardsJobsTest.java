/*
 * Drives the app through Robolectric as a newly signed-up user to check rewards: reviews that earn
 * a badge and then a level popup, sharing those popups to Facebook or Twitter, the follow-more
 * offer under the profile, and the invite buttons on the main screen's second page. Each test
 * mixes taps in the app with direct server calls made with the same session token through
 * elsewhere, so that extra reviews or other users already exist when the app asks for them. Other
 * apps on the phone are registered with the shadow package manager by install, and their replies
 * are delivered by answer.
 */
package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.gamification.BadgePopupActivity_;
import com.galberio.galberio.UI.gamification.LevelPopupActivity_;
import com.galberio.galberio.UI.screens.MainActivity_;
import com.galberio.galberio.UI.screens.invites.ActivityInviteFriends_;
import com.galberio.galberio.UI.viral_offers.ActivityFollowMore_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Reward popups, sharing them, the follow-more offer and the network invites of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
    /**
     * A fresh host for every test, because JUnit builds a new instance of the class for each test
     * method, so no session or screen carries over.
     */
    private final AppHost host = new AppHost();

    /**
     * JUnit runs this after every test, including one that failed an assertion.
     */
    @After
    public void stop() {
        host.stop();
    }

    /** Writes a review as a person would: the explore tab's button, a place found by name, the happy face, a text, Post. */
    private Activity review(String place, String text) {
        host.tap(R.id.titleBarExtra, 3000);
        host.tap(R.id.pickPlace, 3000);
        host.type(R.id.search_edit_text, place);
        final ListView found = host.view(R.id.listview);
        // Search results come in asynchronously; the test fails if the list is still empty after 8
        // seconds, and item 0 is then clicked, so the first match for the name is the place that
        // gets reviewed.
        assertTrue(host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 8000));
        found.performItemClick(null, 0, 0);
        host.settle(1500);
        // The delays after each step give the next screen time to appear before its views are
        // looked up by id.
        host.tap(R.id.positiveButton, 1000);
        host.type(R.id.reviewEdit, text);
        // Returns whichever activity is current after Post, which the tests compare with the badge
        // popup class.
        return host.tap(R.id.actionbar_label, 5000);
    }

    /** A call to the server as the signed-in user makes it from another phone, a POST with form pairs, else a GET. */
    private String elsewhere(String path, String... form) {
        // An empty form means GET and any form pairs mean POST; the token comes from the session
        // the app stored at sign-up, so the server sees the same user.
        JsonObject reply = host.api(form.length == 0 ? "GET" : "POST", path, new UserSession(host.current).getUser().getToken(), form);
        // Any reply whose result is not OK fails the test, with the whole reply as the message;
        // the raw JSON text is returned so callers can check substrings.
        assertEquals(reply.toString(), "OK", reply.get("result").getAsString());
        return reply.toString();
    }

    private String me() {
        return elsewhere("users/" + UserSession.getUserId(host.current));
    }

    /** Another app on the phone that answers intents like this one. */
    private static void install(Intent handled, String pkg) {
        // Adds an entry that resolves exactly this intent (action, type and package as built by
        // the caller), so the app finds a handler only for intents it builds the same way.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, info);
    }

    private static void installSharing(String pkg) {
        // The plain-text ACTION_SEND aimed at one package; the share tests later read that package
        // back from the intent that was sent.
        install(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg), pkg);
    }

    /** The other app's answer to the last intent the app sent out; returns that intent. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the newest entry in sentOut, so call this right after the tap that launched the
        // other app; an empty list would throw.
        Intent sent = host.sentOut.get(host.sentOut.size() - 1);
        // The current activity receives the result as if the other app had returned it.
        Shadows.shadowOf(host.current).receiveResult(sent, resultCode, data);
        host.settle(2000);
        return sent;
    }

    private boolean recorded(String kind) {
        // Polls for up to 5 seconds until the server has logged at least one record of this kind.
        return host.waitFor(() -> !host.records(kind).isEmpty(), 5000);
    }

    @Test
    public void aRewardingReviewShowsItsBadgeThenItsLevel() throws Exception {
        host.signUpToMain("Rea", "rea.rewards@example.org");
        assertEquals(BadgePopupActivity_.class, review("Kaffee", "Good coffee by the river").getClass());
        assertTrue(host.texts().contains("You shared your first place."));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());

        // A second review is posted straight to the server, so the review written in the app next
        // is the user's third, which is the review the test expects to bring the badge and then
        // the level.
        elsewhere("threads/create", "place_id", "2", "bias", "1", "text", "Fresh pasta, friendly staff");
        assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());
        assertTrue(host.texts().contains("Three places shared."));
        // Closing the badge popup opens the level popup rather than the main screen, so the two
        // appear one after the other.
        assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        assertTrue(host.texts().contains("Explorer"));
        assertTrue(host.texts().contains("You reached Explorer: three places shared."));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());
    }

    @Test
    public void aLevelWithoutAColourShowsItsPopupTitleInWhite() throws Exception {
        host.signUpToMain("Lea", AppHost.unique("lea"));
        // Two reviews are posted on the server first, so the one written in the app is the third,
        // the one the level is expected from.
        elsewhere("threads/create", "place_id", "2", "bias", "1", "text", "Fresh pasta");
        elsewhere("threads/create", "place_id", "3", "bias", "1", "text", "Cosy backyard bar");
        // The server's seed field is private, so it is reached through reflection; level index 1
        // is the one the test calls Explorer.
        java.lang.reflect.Field seed = stubserver.StubApiServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject explorer = ((JsonObject) seed.get(host.server)).getAsJsonArray("levels").get(1).getAsJsonObject();
        explorer.addProperty("color", ""); // the server's Explorer level comes without a colour
        // The finally block puts the colour back because the seed object is changed in place and
        // would otherwise keep the empty colour for any later use of the same server.
        try {
            assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());
            assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
            assertTrue(host.texts().contains("Explorer"));
            // An empty colour string must produce a white popup title.
            assertEquals(android.graphics.Color.WHITE, ((TextView) host.view(R.id.label_view)).getCurrentTextColor());
        } finally {
            explorer.addProperty("color", "#ff8800");
        }
    }

    @Test
    public void shareBadgeToFacebookAndLevelToTwitter() throws Exception {
        host.signUpToMain("Sam", "sam.share@example.org");
        String me = UserSession.getUserId(host.current);
        elsewhere("threads/create", "place_id", "2", "bias", "1", "text", "Fresh pasta");
        elsewhere("threads/create", "place_id", "3", "bias", "1", "text", "Cosy backyard bar");
        assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());

        // With no Facebook app registered, the button only shows a toast.
        host.tap(R.id.facebook_connect_button, 1500);
        assertEquals("Sorry, you must have the facebook app :(", host.toast());
        installSharing("com.facebook.katana");
        host.tap(R.id.facebook_connect_button, 1500);
        // A cancel gesture comes back first; since exactly one shareBadge record is expected
        // below, the cancelled share must not have been logged.
        answer(Activity.RESULT_OK, new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", "cancel"));
        host.tap(R.id.facebook_connect_button, 1500);
        Intent shared = answer(Activity.RESULT_OK, new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", "post"));
        assertEquals("com.facebook.katana", shared.getPackage());
        // The shared text ends with the user's profile path, /u/ followed by the user id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/u/" + me));
        assertTrue(recorded("shareBadge"));
        // Comparing the whole list also proves that exactly one share was logged, tagged with the
        // network it went to.
        assertEquals("[" + me + " 3 as=facebook]", host.records("shareBadge").toString());

        assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        installSharing("com.twitter.android");
        host.tap(R.id.twitter_button, 1500);
        // RESULT_CANCELED is sent before RESULT_OK, and the single shareLevel record below shows
        // that only the completed share was logged.
        answer(Activity.RESULT_CANCELED, null);
        host.tap(R.id.twitter_button, 1500);
        shared = answer(Activity.RESULT_OK, null);
        assertEquals("com.twitter.android", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I obtained level 'Explorer' "));
        assertTrue(recorded("shareLevel"));
        assertEquals("[" + me + " 2 as=twitter]", host.records("shareLevel").toString());
    }

    private static String nameOn(View row) {
        // Takes the first word of the row's follow text as the person's first name; a row without
        // follow_txt would throw.
        return ((TextView) row.findViewById(R.id.follow_txt)).getText().toString().split(" ")[0];
    }

    @Test
    public void followMorePeopleFromTheProfile() throws Exception {
        host.signUpToMain("Fay", "fay.offers@example.org");
        // Four more users are created on the server so the offer has people to suggest beyond the
        // signed-in one.
        for (String name : new String[]{"Ann", "Ben", "Cem", "Dan"})
            elsewhere("users/signup", "first_name", name, "last_name", "Other", "password", "secret1", "email", name + ".fay@example.org");
        final DrawerLayout drawer = host.view(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        assertTrue(host.drawUntil(() -> drawer.isDrawerOpen(Gravity.START), 5000));
        ListView rows = host.view(R.id.drawer_list);
        // Row 0 of the drawer is clicked; the footer the test then waits for belongs to the screen
        // this opens.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(host.drawUntil(() -> !drawer.isDrawerVisible(Gravity.START), 5000));
        assertTrue(host.waitFor(() -> host.view(R.id.footerContainer) != null && ((LinearLayout) host.view(R.id.footerContainer)).getChildCount() > 0, 8000));
        final LinearLayout offers = host.view(R.id.footerContainer);
        assertEquals(4, offers.getChildCount()); // three people, then "View more"
        String followedHere = nameOn(offers.getChildAt(0));
        // The first person offered is followed in place, and the name is kept to look for later in
        // the server's following list.
        offers.getChildAt(0).findViewById(R.id.follow_container).performClick();
        host.settle(1500);

        // Child 3 is the "View more" row, which opens the full follow-more list.
        offers.getChildAt(3).performClick();
        assertEquals(ActivityFollowMore_.class, host.settle(3000).getClass());
        ListView more = host.view(R.id.content_list);
        assertTrue(more.getAdapter().getCount() >= 4);
        // Row 0 of the full list must already show the selected state.
        assertTrue(more.getChildAt(0).findViewById(R.id.follow_container).isSelected());
        String followedThere = nameOn(more.getChildAt(1));
        more.getChildAt(1).findViewById(R.id.follow_container).performClick();
        host.settle(1500);
        // The following list is fetched as the user; both names must appear in its JSON text, and
        // that text is the failure message.
        String following = elsewhere("users/" + UserSession.getUserId(host.current) + "/following");
        assertTrue(following, following.contains("\"firstName\":\"" + followedHere + "\""));
        assertTrue(following, following.contains("\"firstName\":\"" + followedThere + "\""));
    }

    @Test
    public void inviteFriendsThroughFacebookFoursquareAndContacts() throws Exception {
        host.signUpToMain("Nia", "nia.invite@example.org");
        ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(1);
        final View empty = host.view(R.id.rootLayout);
        assertTrue(host.waitFor(empty::isShown, 8000));

        host.tap(R.id.inviteFacebook, 4000);
        // The Facebook invite shows a dialog, and the server must by now mark the user as
        // Facebook-connected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(me().contains("\"isFacebookConnected\":\"1\""));
        ShadowDialog.getLatestDialog().dismiss();

        host.tap(R.id.inviteFoursquare, 2000);
        // With no Foursquare app registered the button only shows a toast; once a handler for the
        // connect action is installed, the same tap goes out as an intent.
        assertEquals("Foursquare not installed", host.toast());
        install(new Intent("com.foursquare.android.nativeoauth.action.CONNECT"), "com.joelapenna.foursquared");
        host.tap(R.id.inviteFoursquare, 3000);
        // The returned code extra completes the connection, and the app moves on to the invite
        // list.
        answer(Activity.RESULT_OK, new Intent().putExtra("code", "fsq-code"));
        assertTrue(host.waitFor(() -> host.current instanceof ActivityInviteFriends_, 5000));
        assertTrue(me().contains("\"isFoursquareConnected\":\"1\""));
        // Back from the invite list returns to the main screen.
        host.current.onBackPressed();
        assertEquals(MainActivity_.class, host.settle(1500).getClass());

        host.contacts(new String[]{"7", "Zoe Friend", "Zoe", "Friend", "zoe.friend@example.org"}); // one friend, not on Galberio
        host.tap(R.id.inviteContacts, 2000);
        // Confirming the dialog lets the app read the contacts registered above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> host.current instanceof ActivityInviteFriends_ && host.texts().contains("Zoe Friend"), 8000));
        // The server must record that the user has given their contacts.
        assertTrue(me().contains("\"hasGivenContacts\":\"1\""));
        final String me = UserSession.getUserId(host.current);
        host.tap(R.id.item_invite, 2000);
        // Other users' records are filtered out by the id prefix; the one remaining record pairs
        // the user with 7, the first field of the contact row given above.
        assertTrue(host.waitFor(() -> host.records("invite").stream().anyMatch(r -> r.startsWith(me + " ")), 5000));
        assertEquals("[" + me + " 7]", host.records("invite").stream().filter(r -> r.startsWith(me + " ")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
