package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Issue 6: reward popups, sharing them, the follow-more offer and the network invites of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
    private final AppHost host = new AppHost();

    {
        com.galberio.galberio.UI.screens.NavigationDrawerFragment.setSelectedPosition(1); // a static a new process starts with
    }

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
        assertTrue(host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 8000));
        found.performItemClick(null, 0, 0);
        host.settle(1500);
        host.tap(R.id.positiveButton, 1000);
        host.type(R.id.reviewEdit, text);
        return host.tap(R.id.actionbar_label, 5000);
    }

    /** A call to the server as the signed-in user makes it from another phone; form null for a GET. */
    private String elsewhere(String path, String form) throws Exception {
        String token = new UserSession(host.current).getUser().getToken();
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path + "?oauth_token=" + token).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            assertTrue(body, body.contains("\"result\":\"OK\""));
            return body;
        }
    }

    private String me() throws Exception {
        return elsewhere("/users/" + UserSession.getUserId(host.current), null);
    }

    /** Another app on the phone that answers intents like this one. */
    private static void install(Intent handled, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, info);
    }

    private static void installSharing(String pkg) {
        install(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg), pkg);
    }

    /** The other app's answer to the last intent the app sent out; returns that intent. */
    private Intent answer(int resultCode, Intent data) {
        Intent sent = host.sentOut.get(host.sentOut.size() - 1);
        Shadows.shadowOf(host.current).receiveResult(sent, resultCode, data);
        host.settle(2000);
        return sent;
    }

    /** What the server recorded of this kind, each as "userId detail". */
    @SuppressWarnings("unchecked")
    private List<String> records(String kind) {
        try {
            Field f = StubApiServer.class.getDeclaredField("records");
            f.setAccessible(true);
            List<String> out = new ArrayList<>();
            for (String[] r : new ArrayList<>((List<String[]>) f.get(host.server))) if (r[0].equals(kind)) out.add(r[1] + " " + r[2]);
            return out;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private boolean recorded(String kind) {
        return host.waitFor(() -> !records(kind).isEmpty(), 5000);
    }

    @Test
    public void aRewardingReviewShowsItsBadgeThenItsLevel() throws Exception {
        host.signUpToMain("Rea", "rea.rewards@example.org");
        assertEquals(BadgePopupActivity_.class, review("Kaffee", "Good coffee by the river").getClass());
        assertTrue(host.texts().contains("You shared your first place."));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());

        elsewhere("/threads/create", "place_id=2&bias=1&text=" + URLEncoder.encode("Fresh pasta, friendly staff", "UTF-8"));
        assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());
        assertTrue(host.texts().contains("Three places shared."));
        assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        assertTrue(host.texts().contains("Explorer"));
        assertTrue(host.texts().contains("You reached Explorer: three places shared."));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());
    }

    @Test
    public void shareBadgeToFacebookAndLevelToTwitter() throws Exception {
        host.signUpToMain("Sam", "sam.share@example.org");
        String me = UserSession.getUserId(host.current);
        elsewhere("/threads/create", "place_id=2&bias=1&text=Fresh+pasta");
        elsewhere("/threads/create", "place_id=3&bias=1&text=Cosy+backyard+bar");
        assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());

        host.tap(R.id.facebook_connect_button, 1500);
        assertEquals("Sorry, you must have the facebook app :(", host.toast());
        installSharing("com.facebook.katana");
        host.tap(R.id.facebook_connect_button, 1500);
        answer(Activity.RESULT_OK, new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", "cancel"));
        host.tap(R.id.facebook_connect_button, 1500);
        Intent shared = answer(Activity.RESULT_OK, new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", "post"));
        assertEquals("com.facebook.katana", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/u/" + me));
        assertTrue(recorded("shareBadge"));
        assertEquals("[" + me + " 3 as=facebook]", records("shareBadge").toString());

        assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        installSharing("com.twitter.android");
        host.tap(R.id.twitter_button, 1500);
        answer(Activity.RESULT_CANCELED, null);
        host.tap(R.id.twitter_button, 1500);
        shared = answer(Activity.RESULT_OK, null);
        assertEquals("com.twitter.android", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I obtained level 'Explorer' "));
        assertTrue(recorded("shareLevel"));
        assertEquals("[" + me + " 2 as=twitter]", records("shareLevel").toString());
    }

    /** Runs the app while drawing frames (the drawer slides as it is drawn) until the condition holds. */
    private boolean drawUntil(BooleanSupplier condition) {
        final android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888);
        return host.waitFor(() -> {
            host.current.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
            return condition.getAsBoolean();
        }, 5000);
    }

    private static String nameOn(View row) {
        return ((TextView) row.findViewById(R.id.follow_txt)).getText().toString().split(" ")[0];
    }

    @Test
    public void followMorePeopleFromTheProfile() throws Exception {
        host.signUpToMain("Fay", "fay.offers@example.org");
        for (String name : new String[]{"Ann", "Ben", "Cem", "Dan"})
            elsewhere("/users/signup", "first_name=" + name + "&last_name=Other&password=secret1&email=" + name + ".fay@example.org");
        final DrawerLayout drawer = host.view(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        assertTrue(drawUntil(() -> drawer.isDrawerOpen(Gravity.START)));
        ListView rows = host.view(R.id.drawer_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(drawUntil(() -> !drawer.isDrawerVisible(Gravity.START)));
        assertTrue(host.waitFor(() -> host.view(R.id.footerContainer) != null && ((LinearLayout) host.view(R.id.footerContainer)).getChildCount() > 0, 8000));
        final LinearLayout offers = host.view(R.id.footerContainer);
        assertEquals(4, offers.getChildCount()); // three people, then "View more"
        String followedHere = nameOn(offers.getChildAt(0));
        offers.getChildAt(0).findViewById(R.id.follow_container).performClick();
        host.settle(1500);

        offers.getChildAt(3).performClick();
        assertEquals(ActivityFollowMore_.class, host.settle(3000).getClass());
        ListView more = host.view(R.id.content_list);
        assertTrue(more.getAdapter().getCount() >= 4);
        assertTrue(more.getChildAt(0).findViewById(R.id.follow_container).isSelected());
        String followedThere = nameOn(more.getChildAt(1));
        more.getChildAt(1).findViewById(R.id.follow_container).performClick();
        host.settle(1500);
        String following = elsewhere("/users/" + UserSession.getUserId(host.current) + "/following", null);
        assertTrue(following, following.contains("\"firstName\":\"" + followedHere + "\""));
        assertTrue(following, following.contains("\"firstName\":\"" + followedThere + "\""));
    }

    /** The phone's address book: one friend, not on Galberio. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Zoe Friend", "Zoe", "Friend", null});
            rows.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "zoe.friend@example.org", null, null, null});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void inviteFriendsThroughFacebookFoursquareAndContacts() throws Exception {
        host.signUpToMain("Nia", "nia.invite@example.org");
        ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(1);
        final View empty = host.view(R.id.rootLayout);
        assertTrue(host.waitFor(empty::isShown, 8000));

        host.tap(R.id.inviteFacebook, 4000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(me().contains("\"isFacebookConnected\":\"1\""));
        ShadowDialog.getLatestDialog().dismiss();

        host.tap(R.id.inviteFoursquare, 2000);
        assertEquals("Foursquare not installed", host.toast());
        install(new Intent("com.foursquare.android.nativeoauth.action.CONNECT"), "com.joelapenna.foursquared");
        host.tap(R.id.inviteFoursquare, 3000);
        answer(Activity.RESULT_OK, new Intent().putExtra("code", "fsq-code"));
        assertTrue(host.waitFor(() -> host.current instanceof ActivityInviteFriends_, 5000));
        assertTrue(me().contains("\"isFoursquareConnected\":\"1\""));
        host.current.onBackPressed();
        assertEquals(MainActivity_.class, host.settle(1500).getClass());

        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        host.tap(R.id.inviteContacts, 2000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> host.current instanceof ActivityInviteFriends_ && host.texts().contains("Zoe Friend"), 8000));
        assertTrue(me().contains("\"hasGivenContacts\":\"1\""));
        final String me = UserSession.getUserId(host.current);
        host.tap(R.id.item_invite, 2000);
        assertTrue(host.waitFor(() -> records("invite").stream().anyMatch(r -> r.startsWith(me + " ")), 5000));
        assertEquals("[" + me + " 7]", records("invite").stream().filter(r -> r.startsWith(me + " ")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
