/*
 * Robolectric tests of the main screen, driven through an AppHost. Each test seeds the server with
 * host.api calls, made the way other users on other phones would make them, and then works the
 * app's UI. Waits go through frames, settle and waitFor, because the timelines and the badge load
 * asynchronously. The static helpers read what the app shows through MainActivity_'s fragment
 * managers and the TimelineAdapter, not through rendered text. Most helpers need the current
 * activity to be MainActivity_, so they only work after signUpToMain or a later launch.
 */
package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.screens.MainActivity_;
import com.galberio.galberio.UI.screens.search.ActivitySearch_;
import com.galberio.galberio.UI.screens.tab_explore.FragmentAround_;
import com.galberio.galberio.UI.screens.tab_explore.FragmentFollowing_;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.UI.screens.tab_places.FragmentSavedPlaces_;
import com.galberio.galberio.UI.screens.tab_explore.TabbedFragmentExplore_;
import com.galberio.galberio.libraries.storage.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main screen and timelines: drawer, unread badge, Following and Around timelines, action-bar search. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh AppHost, and stop()
     * ends it afterwards.
     */
    final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    // ------------------------------------------------------------------ helpers shared with PostJobsTest

    /** Someone who signs up on another phone; returns {id, token}. */
    static String[] otherUser(AppHost host, String first, String email) {
        // The third argument is the caller's token: null here, since the new user has none yet.
        // The remaining arguments alternate field names and values.
        JsonObject user = host.api("POST", "users/signup", null, "email", email, "password", "secret1", "first_name", first, "last_name", "Other")
                .getAsJsonObject("user");
        // The token is what post() and the follow calls send as the acting user.
        return new String[]{user.get("id").getAsString(), user.get("token").getAsString()};
    }

    static String placeId(AppHost host, String term) {
        // Takes the first search hit; if the search finds nothing, get(0) throws and the test
        // fails.
        return host.api("GET", "places/search", null, "term", term).getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("place").get("id").getAsString();
    }

    static String post(AppHost host, String[] author, String placeId, String text) {
        // The post is made as author[1], the token, and the new post's id is returned.
        return host.api("POST", "threads/create", author[1], "place_id", placeId, "text", text, "bias", "1")
                .getAsJsonObject("post").get("id").getAsString();
    }

    /** The signed-in user of the app: {id, token}. */
    static String[] appUser(AppHost host) {
        // Reads the stored session with the current activity as context, so it is only valid after
        // sign-up has finished.
        return new String[]{UserSession.getUserId(host.current), UserSession.loadUser(host.current).getToken()};
    }

    /** From the sign-up's end (drawer open on a first run) to the explore tab with this index, drawer closed. */
    static void exploreTab(AppHost host, int tab) {
        ((DrawerLayout) host.view(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Lets the drawer finish closing before the pager is moved. The wait after setCurrentItem
        // lets the chosen tab load.
        host.frames(1000);
        ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(tab);
        host.frames(1000);
    }

    static Fragment section(AppHost host) {
        // The section chosen in the drawer is whichever fragment sits in the contents frame. The
        // cast throws if another activity is on top.
        return ((MainActivity_) host.current).getSupportFragmentManager().findFragmentById(R.id.drawer_contents_frame);
    }

    /** The list of the explore tab of this class (FragmentAround_ or FragmentFollowing_). */
    static ListView timeline(AppHost host, Class<?> tab) {
        // Explore tabs are child fragments of the section. The first instance of the class is
        // used, so this fails when the section is not the tabbed explore fragment.
        for (Fragment f : section(host).getChildFragmentManager().getFragments())
            if (tab.isInstance(f)) return (ListView) f.getView().findViewById(R.id.listView);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static TimelineAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
        // so the wrapper is undone to reach TimelineAdapter.
        return (TimelineAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The post text of the timeline's row. */
    static String row(ListView list, int position) {
        // The position counts adapter items, so header rows don't shift it: row(list, 0) is the
        // newest post.
        return adapter(list).getTimelineItem(position).getPost().getText();
    }

    static int rows(ListView list) {
        // Before the fragment sets an adapter, this reports 0. The count comes from
        // TimelineAdapter, so header and footer rows are not included.
        return list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** Scrolls the list to its last row, as a fling to the bottom does. */
    static void scrollToBottom(AppHost host, ListView list) {
        // list.getCount() includes header and footer rows, so the selection lands on the very last
        // row of the list.
        list.setSelection(list.getCount() - 1);
        host.frames(1500);
    }

    /** Pulls the list down from its top, as a finger does. */
    static void pull(AppHost host, View refreshLayout) {
        int[] at = new int[2];
        refreshLayout.getLocationInWindow(at);
        // The finger goes down at the horizontal centre, 20 px below the layout's top.
        float x = at[0] + refreshLayout.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        View root = host.current.getWindow().getDecorView();
        // Events go to the decor view, so normal touch routing hands them to whatever view lies
        // under the point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each 60 px lower, drag the finger 600 px down in 200 ms; it lifts
        // at 220 ms. That drag is long enough to start a pull-to-refresh.
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
        host.frames(1500);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: a view's children are searched only when the view itself doesn't
        // match. isShown also requires every ancestor to be visible. Returns null when nothing
        // matches.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void drawerSwitchesSectionsAndBadgeShowsTheServersUnreadCount() {
        // The last step of sign-up leaves the drawer open on this first run.
        host.signUpToMain("Bea", "bea.main@example.org");
        DrawerLayout drawer = host.view(R.id.drawer_layout);
        assertTrue("first run opens the drawer", drawer.isDrawerOpen(Gravity.START));
        assertTrue(section(host) instanceof TabbedFragmentExplore_);

        ListView drawerRows = host.view(R.id.drawer_list);
        // getChildAt counts on-screen children, so index 2 is the Saved places row only while the
        // drawer list is scrolled to its top.
        drawerRows.performItemClick(drawerRows.getChildAt(2), 2, 2);
        host.frames(1500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(section(host) instanceof FragmentSavedPlaces_);
        assertEquals("Saved places", ((MainActivity_) host.current).getSupportActionBar().getTitle().toString());

        drawer.openDrawer(Gravity.START);
        host.frames(1500);
        // Settings is reached through a view id rather than a row of drawer_list.
        host.tap(R.id.drawer_item_ll, 0);
        host.frames(1500);
        assertTrue(section(host) instanceof com.galberio.galberio.UI.screens.settings.FragmentSettings);
        drawer.openDrawer(Gravity.START);
        host.frames(1500);
        drawerRows.performItemClick(drawerRows.getChildAt(0), 0, 0);
        host.frames(1500);
        assertTrue(section(host) instanceof com.galberio.galberio.UI.screens.tab_profile.FragmentProfile);
        drawer.openDrawer(Gravity.START);
        host.frames(1500);
        drawerRows.performItemClick(drawerRows.getChildAt(1), 1, 1);
        host.frames(1500);
        assertTrue(section(host) instanceof TabbedFragmentExplore_);

        // two people start following the user elsewhere; the app is opened again from the launcher
        String me = appUser(host)[0];
        host.api("POST", "users/" + me + "/follow", otherUser(host, "Otto", "otto.badge@example.org")[1], "follow", "1");
        host.api("POST", "users/" + me + "/follow", otherUser(host, "Olga", "olga.badge@example.org")[1], "follow", "1");
        host.launch();
        ((DrawerLayout) host.view(R.id.drawer_layout)).closeDrawer(Gravity.START);
        host.frames(1000);
        // The counter view may not exist until the count arrives, hence the null check. "2" is one
        // unread item for each of the two follows.
        assertTrue(host.waitFor(() -> host.view(R.id.counter) != null && "2".equals(((TextView) host.view(R.id.counter)).getText().toString()), 10000));
        // Checks that the badge is actually visible, not only that it holds the right text.
        assertTrue(host.view(R.id.counter).isShown());
    }

    @Test
    public void followingTimelineRefreshesPagesByDatetimeAndStartsFromItsCache() {
        String[] ann = otherUser(host, "Ann", "ann.following@example.org");
        String cafe = placeId(host, "Spreeblick");
        // Eleven posts are one more than a first page of ten, so paging must fetch a second page
        // with a single post.
        for (int i = 1; i <= 11; i++) post(host, ann, cafe, "Ann's visit number " + i);
        host.signUpToMain("Fay", "fay.following@example.org");
        exploreTab(host, 1);
        ListView list = timeline(host, FragmentFollowing_.class);
        // Fay follows no one yet, so the list is empty and the empty-state text with the friend
        // finder shows.
        assertEquals(0, rows(list));
        assertTrue(host.texts().contains("You don't follow anyone yet. Find your friends:"));

        // Fay follows Ann on another device, then pulls the list down
        host.api("POST", "users/" + ann[0] + "/follow", appUser(host)[1], "follow", "1");
        pull(host, host.current.findViewById(R.id.swipeRefresh));
        // The first page holds ten posts, newest first, so visit 11 is on top.
        assertTrue(host.waitFor(() -> rows(list) == 10, 10000));
        assertEquals("Ann's visit number 11", row(list, 0));

        scrollToBottom(host, list); // the last page holds one post
        assertTrue(host.waitFor(() -> rows(list) == 11, 10000));
        // The second page is appended below, so the oldest post, visit 1, ends up at row 10.
        assertEquals("Ann's visit number 1", row(list, 10));
        scrollToBottom(host, list);
        host.settle(2000);
        // A further scroll after the last page must not add or repeat rows.
        assertEquals("the server has no more", 11, rows(list));

        // offline, the app opened again shows the cached first page
        host.online(false);
        // Offline, only the cache can fill the list. Ten rows show that the cache holds the first
        // page, not the appended one.
        host.launch();
        exploreTab(host, 1);
        ListView cached = timeline(host, FragmentFollowing_.class);
        assertTrue(host.waitFor(() -> rows(cached) == 10, 10000));
        assertEquals("Ann's visit number 11", row(cached, 0));
        assertTrue(cached.isShown());
    }

    @Test
    public void aroundTimelineShowsNearbyPostsRefreshesAndPages() {
        host.at(53.55, 9.99); // Hamburg, where only Ben posts
        String[] ben = otherUser(host, "Ben", "ben.around@example.org");
        // The harbour is about 0.45 km north and 1.6 km west of the location set above, so about
        // 1.7 km away, while Paris is hundreds of kilometres off.
        String harbour = host.api("POST", "places/fetch", ben[1], "name", "Fischbude am Hafen", "address", "Hamburg", "lat", "53.546", "lng", "9.966")
                .getAsJsonObject("place").get("id").getAsString();
        // Ten near posts fill the first page. The one added after the first load makes eleven, so
        // the second page holds one.
        for (int i = 1; i <= 10; i++) post(host, ben, harbour, "Ben near here, post " + i);
        String paris = host.api("POST", "places/fetch", ben[1], "name", "Cafe de Flore", "address", "Paris", "lat", "48.854", "lng", "2.333")
                .getAsJsonObject("place").get("id").getAsString();
        post(host, ben, paris, "Ben far away in Paris");
        host.signUpToMain("Gus", "gus.around@example.org");
        exploreTab(host, 0);
        ListView list = timeline(host, FragmentAround_.class);
        assertTrue(host.waitFor(() -> rows(list) == 10, 10000));
        assertEquals("Ben near here, post 10", row(list, 0));

        post(host, ben, harbour, "Ben near here, newest");
        // The Around tab's refresh view has a different id from the Following tab's swipeRefresh.
        pull(host, host.current.findViewById(R.id.refreshLayout));
        // After the refresh the newest post is on top, and post 1 is pushed onto the second page.
        assertTrue(host.waitFor(() -> "Ben near here, newest".equals(row(list, 0)), 10000));

        scrollToBottom(host, list); // the last page holds one post
        assertTrue(host.waitFor(() -> rows(list) == 11, 10000));
        assertEquals("Ben near here, post 1", row(list, 10));
        scrollToBottom(host, list);
        host.settle(2000);
        // Eleven rows mean every near post arrived and the Paris post was left out.
        assertEquals("Paris is not around", 11, rows(list));
    }

    @Test
    public void actionBarSearchOpensTheSearchScreenWithTheQuery() {
        host.signUpToMain("Hal", "hal.search@example.org");
        exploreTab(host, 0);
        // Clicking the menu item expands the action bar's SearchView, which is then found as the
        // one visible SearchView in the window.
        host.view(R.id.action_search).performClick();
        host.frames(500);
        SearchView search = find(host.current.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query, as pressing the keyboard's search key does.
        search.setQuery("pizza", true);
        host.settle(2000);
        assertEquals(ActivitySearch_.class, host.current.getClass());
        // The query reaches the search screen as the "query" extra of its intent.
        assertEquals("pizza", host.current.getIntent().getStringExtra("query"));
    }
}
