/*
 * Drives the app under Robolectric through an AppHost to check the notifications screen and push
 * handling. Each test signs a user up through the app's own screens, then has a second user act on
 * that user's post, place or profile straight through the API. It then checks what the list, the
 * main screen's unread counter or the system notification shows, and reads server state back
 * through the same API. signUpWithAPost fills the id and token fields that call and notifications
 * depend on, so it must run first in every test. stop tears the host down after each test.
 */
package com.galberio.galberio;

import static com.galberio.galberio.AppHost.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.notifications.ActivityNotifications_;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview_;
import com.galberio.galberio.UI.screens.microreview.ActivityMicroreview_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails_;
import com.galberio.galberio.UI.screens.tab_profile.ActivityProfile_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The notifications list (made by others' likes, comments, follows and saves) and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test drives its own AppHost.
     */
    private final AppHost host = new AppHost();
    private Activity main;
    /**
     * Ids and tokens of the app's signed-up user (me) and of the second user (other), plus the ids
     * of the post and place; all set by signUpWithAPost.
     */
    private String me, myToken, other, otherToken, post, place;

    /**
     * Runs after every test, passed or failed, so the host is stopped even when an assertion
     * throws midway.
     */
    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void othersActionsAreListedUnreadAndEachOpensItsTarget() throws Exception {
        // Each of the four calls below is an action by the other user that the test expects to
        // produce one notification for this user.
        signUpWithAPost("Lena");
        call("users/" + me + "/follow", otherToken, "follow", "1");
        call("posts/" + post + "/like", otherToken, "like", "1");
        call("posts/" + post + "/addcomment", otherToken, "text", "Lovely place");
        // The save carries post_id as well as the save flag.
        call("places/" + place + "/save", otherToken, "save", "1", "post_id", post);

        tapTheBell();
        assertEquals(ActivityNotifications_.class, host.settle(3000).getClass());
        final ListView list = host.view(R.id.content_list);
        // The adapter is null until the screen's first reply arrives, hence the null check before
        // counting.
        assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
        // Newest first: the save was the last action, so it is row 0, and the follow was the
        // first, so it is row 3.
        String[] texts = {"saved", "commented on your post", "liked your post", "started following you"};
        // Parallel to texts: the save opens the place, the comment and like open the post, and the
        // follow opens the profile.
        Class<?>[] targets = {ActivityPlaceDetails_.class, ActivityMicroreview_.class, ActivityMicroreview_.class, ActivityProfile_.class};
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            // contains rather than equals, so only the sender's name and the action phrase are
            // pinned.
            assertTrue(((TextView) row.findViewById(R.id.notification_text)).getText().toString().contains("Otto Other " + texts[i]));
            assertEquals(View.VISIBLE, row.findViewById(R.id.unread_container).getVisibility());
        }

        // Kept so each return from a target can be checked against the same notifications screen.
        Activity screen = host.current;
        for (int i = 0; i < 4; i++) {
            // A tap on the row's read_toggle both opens the target and is expected to mark the row
            // read.
            row(list, i).findViewById(R.id.read_toggle).performClick();
            assertEquals(targets[i], host.settle(3000).getClass());
            host.current.finish();
            // Finishing the target must land back on this same screen instance, not on a new one.
            assertEquals(screen, host.settle(1000));
            // The row is fetched again after the return, because the list may have rebuilt its
            // child views.
            assertEquals(View.GONE, row(list, i).findViewById(R.id.unread_container).getVisibility());
        }
        // The server must also hold every notification as read; isRead comes back as the string
        // "1".
        assertTrue(host.waitFor(() -> notifications(null).stream().allMatch(n -> n.get("isRead").getAsString().equals("1")), 10000));
    }

    @Test
    public void theListPagesOnByDatetimeAtItsEnd() throws Exception {
        signUpWithAPost("Paula");
        // Each like/unlike pair leaves one like notification, 24 in all.
        for (int i = 0; i < 24; i++) {
            call("posts/" + post + "/like", otherToken, "like", "1");
            call("posts/" + post + "/like", otherToken, "like", "0");
        }
        // A fetch with no datetime returns only the first 20, so the screen must page for the
        // other 4.
        assertEquals(20, notifications(null).size());

        tapTheBell();
        assertEquals(ActivityNotifications_.class, host.settle(3000).getClass());
        final ListView list = host.view(R.id.content_list);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20, 10000));
        // Selecting the last row of the first page reaches the list's end, which should load the
        // next page.
        list.setSelection(19);
        // For example, 20 on the first page plus the 4 older ones gives 24.
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 24, 10000));
        // At the end again with nothing older left, the settle gives a stray load time to land,
        // and the count must stay 24.
        list.setSelection(23);
        host.settle(1500);
        assertEquals(24, list.getAdapter().getCount());
    }

    @Test
    public void aPushMessageShowsASystemNotificationThatOpensItsTargetAndMarksItEngaged() throws Exception {
        signUpWithAPost("Mira");
        call("users/" + me + "/follow", otherToken, "follow", "1");
        // The newest notification is the follow; its id rides in the push so that opening it can
        // mark it read.
        JsonObject note = notifications(null).get(0);

        // A GCM receive broadcast aimed at the app's package; destination, userId and
        // notificationId are the extras the service reads to build and route the notification.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("message", "Otto Other started following you").putExtra("destination", "user")
                .putExtra("userId", other).putExtra("notificationId", note.get("id").getAsString()).putExtra("badge", "1");
        Notification shown = push(gcm);
        assertEquals("Otto Other started following you", shown.extras.getString(Notification.EXTRA_TEXT));
        // The title comes from the app's string resource, not from the message.
        assertEquals(host.current.getString(R.string.text_push_notif_new), shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent acts as the user tapping the system notification.
        shown.contentIntent.send();
        assertEquals(ActivityProfile_.class, host.settle(3000).getClass());
        // The server-side read flag flips only after the notification is opened.
        assertTrue(host.waitFor(() -> "1".equals(notifications(null).get(0).get("isRead").getAsString()), 10000));
    }

    @Test
    public void aPushMessageForANewReviewOpensTheReviewScreenAtItsPlace() throws Exception {
        signUpWithAPost("Rita");
        // With destination create and a placeId, the push should lead to the add-review screen for
        // that place.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("message", "Been somewhere nice? Tell your friends").putExtra("destination", "create").putExtra("placeId", place);
        push(gcm).contentIntent.send();
        assertEquals(ActivityAddReview_.class, host.settle(3000).getClass());
        // The place id must travel on to the opened screen's intent.
        assertEquals(place, host.current.getIntent().getStringExtra("placeId"));
    }

    @Test
    public void withNoneTheListSaysSoAndABadgeMessageUpdatesTheMainScreensUnreadCount() throws Exception {
        signUpWithAPost("Bodo");
        tapTheBell();
        assertEquals(ActivityNotifications_.class, host.settle(3000).getClass());
        // With no notifications, the list screen shows this empty text.
        assertTrue(host.waitFor(() -> host.texts().contains("No notifications yet"), 10000));
        host.current.finish();
        assertEquals(main, host.settle(1000));

        // The counter stays hidden while the global unread count is the string "0".
        assertTrue(host.waitFor(() -> "0".equals(GlobalState.unreadNotifications) && !counterShows(null), 10000));
        // Two actions give two unread notifications, which the badge extra below reports.
        call("users/" + me + "/follow", otherToken, "follow", "1");
        call("posts/" + post + "/like", otherToken, "like", "1");

        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("message", "Otto Other liked your post").putExtra("destination", "post").putExtra("postId", post)
                .putExtra("badge", "2");
        push(gcm);
        // The badge value from the push, not a server fetch, is expected to drive the counter's
        // text.
        assertTrue(host.waitFor(() -> counterShows("2"), 10000));
    }

    /**
     * Closes the drawer (open at a first start) as a tap beside it does, then taps the action bar's notifications
     * icon; the notifications screen opens.
     */
    private void tapTheBell() {
        final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        // the drawer slides shut as the screen is drawn
        assertTrue(host.drawUntil(() -> !drawer.isDrawerOpen(GravityCompat.START) && main.findViewById(R.id.counter) != null, 10000));
        ((View) main.findViewById(R.id.counter).getParent()).performClick();
    }

    /** Whether the main screen's unread counter is shown (with this text, unless null). */
    private boolean counterShows(String text) {
        TextView counter = main.findViewById(R.id.counter);
        // Null-safe, so it can be polled before the action bar has built the counter;
        // contentEquals compares the text with a CharSequence.
        return counter != null && counter.getVisibility() == View.VISIBLE && (text == null || text.contentEquals(counter.getText()));
    }

    // ------------------------------------------------------------------ the way there

    /** A new user signs up in the app, then (on the server) writes a post; another user, Otto, joins. */
    private void signUpWithAPost(String name) {
        // The email is made unique from the lower-cased name, so reruns against the same server
        // don't collide.
        main = host.signUpToMain(name, unique(name.toLowerCase()));
        me = UserSession.getUserId(main);
        myToken = new UserSession(main).getUser().getToken();
        // The place is the first search result for a fixed term near fixed coordinates; its id
        // sits at items[0].place.id.
        place = host.api("GET", "places/search", myToken, "term", "Spreeblick", "lat", "52.52", "lng", "13.40").getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonObject("place").get("id").getAsString();
        // The post is made on the server directly with this user's token, not through the app's
        // screens.
        post = call("threads/create", myToken, "place_id", place, "text", "A fine coffee by the river", "bias", "1")
                .getAsJsonObject("post").get("id").getAsString();
        // A sign-up needs no token, hence null.
        JsonObject otto = host.api("POST", "users/signup", null, "email", unique("otto"), "password", "secret1",
                "first_name", "Otto", "last_name", "Other").getAsJsonObject("user");
        other = otto.get("id").getAsString();
        otherToken = otto.get("token").getAsString();
    }

    /** The view of the list's row at this position, laid out. */
    private static View row(ListView list, int position) {
        // Selecting moves the list so that the position falls within its visible rows.
        list.setSelection(position);
        // Under Robolectric the list is not laid out by itself; a measure and layout at 480x800
        // makes it create child views for the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are indexed from the first visible row, so with the first visible at 2,
        // position 3 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * GCM delivers the message as a broadcast to the app's GCM receiver, which hands it to GCMIntentService; the
     * system notification that service shows.
     */
    private Notification push(Intent message) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before sending lets the wait below spot the new notification even when earlier
        // ones are still posted.
        int before = shadowOf(manager).size();
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        // Gives the broadcast time to reach the receiver, which should ask for the service to
        // start.
        host.settle(300);
        // Robolectric only records a started service, so the test builds GCMIntentService with the
        // captured intent and runs it itself.
        Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(toService);
        assertEquals(GCMIntentService.class.getName(), toService.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildIntentService(GCMIntentService.class, toService).create().startCommand(0, 1);
        assertTrue(host.waitFor(() -> shadowOf(manager).size() > before, 10000));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The most recently posted notification is the one this message produced.
        return all.get(all.size() - 1);
    }

    private List<JsonObject> notifications(String datetime) {
        // Null sends no datetime and so fetches the first page; a datetime asks for the page after
        // that point.
        JsonArray all = host.api("GET", "users/" + me + "/notifications", myToken, datetime == null ? new String[0] : new String[]{"datetime", datetime})
                .getAsJsonArray("notifications");
        List<JsonObject> out = new java.util.ArrayList<>();
        for (int i = 0; i < all.size(); i++) out.add(all.get(i).getAsJsonObject());
        return out;
    }

    /** POSTs a form (key, value, ...) to the stub server as the user of this token; the server's OK reply. */
    private JsonObject call(String path, String token, String... form) {
        JsonObject reply = host.api("POST", path, token, form);
        // The reply's full text is the failure message, so a failed assertion shows what the
        // server said.
        assertEquals(reply.toString(), "OK", reply.get("result").getAsString());
        return reply;
    }
}
