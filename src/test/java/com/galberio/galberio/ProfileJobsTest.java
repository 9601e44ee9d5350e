package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.gamification.BadgePopupActivity_;
import com.galberio.galberio.UI.screens.tab_profile.ActivityProfile_;
import com.galberio.galberio.UI.screens.tab_profile.ActivityUserImage_;
import com.galberio.galberio.UI.screens.tab_profile.ActivityUserMicroreviews_;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityProfileDiscussions_;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityProfileFollowers_;
import com.galberio.galberio.UI.screens.tab_profile.profile_details.ActivityUserBadges_;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Profiles: the own profile from the drawer and other users' profiles, follow/unfollow, followers and
 * following lists, badges, discussions and reviews, the avatar full screen. Other users and their posts are made
 * through the stub server's HTTP API, as another client of it would.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    // ------------------------------------------------------------------ other clients of the server

    /** Another person's account (signed up through the API); or, for the app's own user, its signed-in copy. */
    private JsonObject account(String first, String email) {
        JsonObject r = host.api("POST", "users/signup", null, "email", email, "password", "secret1", "first_name", first, "last_name", "Other");
        if (!r.has("user")) r = host.api("POST", "users/signin", null, "email", email, "password", "secret1");
        return r.getAsJsonObject("user");
    }

    private static String id(JsonObject user) { return user.get("id").getAsString(); }
    private static String token(JsonObject user) { return user.get("token").getAsString(); }

    private void review(JsonObject user, String placeId, String text) {
        assertEquals("OK", host.api("POST", "threads/create", token(user), "place_id", placeId, "text", text, "bias", "1").get("result").getAsString());
    }

    private void follow(JsonObject who, JsonObject whom) {
        host.api("POST", "users/" + id(whom) + "/follow", token(who), "follow", "1");
    }

    /** The user as the server holds it, seen by viewer. */
    private JsonObject userSeenBy(JsonObject user, JsonObject viewer) {
        return host.api("GET", "users/" + id(user), token(viewer)).getAsJsonObject("user");
    }

    // ------------------------------------------------------------------ a person's moves

    /** Signs up through the app's screens; returns the account as the server has it. */
    private JsonObject signUp(String first, String email) {
        host.signUpToMain(first, email);
        return account(first, email);
    }

    /** Opens the drawer's first row, the own profile. */
    private void openOwnProfile() {
        final DrawerLayout drawerLayout = host.view(R.id.drawer_layout);
        if (!drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.openDrawer(Gravity.START);
        host.settle(1000);
        ListView rows = host.view(R.id.drawer_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The drawer slides shut frame by frame; the row's section opens once it is closed.
        assertTrue(host.drawUntil(() -> !drawerLayout.isDrawerOpen(Gravity.START), 10000));
        assertTrue(host.waitFor(() -> host.view(R.id.nameTextV) != null && text(R.id.nameTextV).length() > 0, 10000));
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void back() {
        host.current.finish();
        host.settle(1500);
    }

    /** The row views a list's adapter gives, header and footer rows left out. */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
            out.add(adapter.getView(i, null, list));
        return out;
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    private List<String> listTexts(int listId, int textId) {
        ListView list = host.view(listId);
        return list.getAdapter() == null ? new ArrayList<>() : texts(rows(list), textId);
    }

    // ------------------------------------------------------------------ jobs

    /** Job 1: own profile from the drawer: name, place, level and its colour, counters, latest reviews. */
    @Test
    public void ownProfileShowsTheUserAsTheServerHasIt() throws Exception {
        JsonObject me = signUp("Olga", "olga.own@example.org");
        review(me, "1", "Lovely coffee and cake here");
        review(me, "2", "Great pasta, friendly staff");
        follow(account("Bert", "bert.own@example.org"), me);
        openOwnProfile();
        assertTrue(host.waitFor(() -> text(R.id.tilte_text).equals("2"), 10000)); // the cached user first, then the server's
        assertEquals("Olga Tester", text(R.id.nameTextV));
        assertEquals("Germany, Berlin", text(R.id.subtitle));
        assertEquals("Newcomer", text(R.id.levelView));
        assertEquals(Color.parseColor("#8e9ea4"), ((ColorDrawable) host.view(R.id.profile_header).getBackground()).getColor());
        assertEquals("1", text(R.id.followers_text)); // followers
        assertEquals("0", text(R.id.following_text)); // following
        assertTrue(host.waitFor(() -> listTexts(R.id.absListView, R.id.post_content).size() == 2, 10000));
        assertTrue(listTexts(R.id.absListView, R.id.post_content).contains("Great pasta, friendly staff"));
    }

    /** Job 1 (another user's profile, from a follower row) and job 2: follow, suggestions, unfollow. */
    @Test
    public void followAnotherUserFromTheirProfile() throws Exception {
        JsonObject me = signUp("Olga", "olga.follow@example.org");
        JsonObject bob = account("Bob", "bob.follow@example.org");
        JsonObject cleo = account("Cleo", "cleo.follow@example.org");
        review(bob, "3", "Nice beer garden in the back");
        follow(bob, me);
        follow(bob, cleo);
        // people with more posts than Cleo, who lead the list unless it is asked for people like Bob
        for (String name : new String[]{"Fay", "Gus", "Hal"}) review(account(name, name + ".follow@example.org"), "4", "Busy but worth it");
        openOwnProfile();

        host.tap(R.id.followers_text_hs, 3000);
        assertEquals(ActivityProfileFollowers_.class, host.current.getClass());
        ListView followers = host.view(R.id.list_view);
        assertTrue(host.waitFor(() -> followers.getAdapter() != null, 10000));
        rows(followers).get(0).findViewById(R.id.lay_profile_clickpoint).performClick();
        assertEquals(ActivityProfile_.class, host.settle(3000).getClass());
        assertTrue(host.waitFor(() -> text(R.id.nameTextV).equals("Bob Other"), 10000));
        assertEquals("Follows you", text(R.id.followTextTv));
        View followButton = host.view(R.id.followButton);
        assertEquals(View.VISIBLE, followButton.getVisibility());
        assertFalse(followButton.isSelected());
        // the suggestions fill the list's footer, which is laid out once the list is scrolled to its end
        ListView timeline = host.view(R.id.absListView);
        assertTrue(host.waitFor(() -> {
            timeline.setSelection(timeline.getCount() - 1);
            return host.view(R.id.footerContainer) != null && ((android.view.ViewGroup) host.view(R.id.footerContainer)).getChildCount() > 0;
        }, 10000));
        timeline.setSelection(0);
        host.settle(500);

        host.tap(R.id.followButton, 2000);
        assertTrue(followButton.isSelected());
        assertTrue(host.waitFor(() -> userSeenBy(bob, me).get("isFollowed").getAsString().equals("1"), 10000));
        assertEquals("1", userSeenBy(bob, me).get("numberOfFollowers").getAsString());
        // people like Bob (those he follows) are offered at the top of the profile
        assertEquals(View.VISIBLE, host.view(R.id.offerContainer).getVisibility());
        assertTrue(host.texts().contains("Cleo Other"));

        host.tap(R.id.followButton, 2000);
        assertFalse(followButton.isSelected());
        assertTrue(host.waitFor(() -> userSeenBy(bob, me).get("isFollowed").getAsString().equals("0"), 10000));
    }

    /** Job 3: the counters open the followers and the following lists; an empty list says so. */
    @Test
    public void followersAndFollowingLists() throws Exception {
        JsonObject me = signUp("Olga", "olga.lists@example.org");
        JsonObject dora = account("Dora", "dora.lists@example.org");
        follow(me, dora);
        follow(me, account("Emil", "emil.lists@example.org"));
        follow(dora, me);
        openOwnProfile();
        assertTrue(host.waitFor(() -> text(R.id.following_text).equals("2"), 10000));
        assertEquals("1", text(R.id.followers_text));

        host.tap(R.id.followers_text_hs, 3000);
        assertEquals(ActivityProfileFollowers_.class, host.current.getClass());
        assertTrue(host.waitFor(() -> listTexts(R.id.list_view, R.id.text_full_name).size() == 1, 10000));
        assertEquals("Dora Other", listTexts(R.id.list_view, R.id.text_full_name).get(0));
        assertTrue(host.texts().contains("Followers"));
        back();

        host.tap(R.id.following_text_hs, 3000);
        assertTrue(host.waitFor(() -> listTexts(R.id.list_view, R.id.text_full_name).size() == 2, 10000));
        assertEquals("[Dora Other, Emil Other]", listTexts(R.id.list_view, R.id.text_full_name).toString());
        assertTrue(host.texts().contains("Following"));

        // Emil follows nobody: his following list says so
        rows(host.view(R.id.list_view)).get(1).findViewById(R.id.lay_profile_clickpoint).performClick();
        assertEquals(ActivityProfile_.class, host.settle(3000).getClass());
        assertTrue(host.waitFor(() -> text(R.id.nameTextV).equals("Emil Other"), 10000));
        host.tap(R.id.following_text_hs, 3000);
        assertTrue(host.waitFor(() -> host.view(R.id.status_container).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, host.view(R.id.list_view).getVisibility());
    }

    /** Job 4: the badges the server gave open their popups. */
    @Test
    public void badgesOpenTheirPopups() throws Exception {
        JsonObject me = signUp("Olga", "olga.badges@example.org");
        for (int i = 1; i <= 5; i++) review(me, String.valueOf(i), "Place number " + i + " was good");
        openOwnProfile();
        assertTrue(host.waitFor(() -> text(R.id.tilte_text).equals("5"), 10000));

        host.tap(R.id.badges, 3000);
        assertEquals(ActivityUserBadges_.class, host.current.getClass());
        GridView grid = host.view(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(BadgePopupActivity_.class, host.settle(3000).getClass());
        assertTrue(host.texts().toString(), host.texts().contains("Posted five times"));
    }

    /** Job 5: discussions, then all reviews with a pull to refresh and deleting one's own review. */
    @Test
    public void reviewsRefreshAndDeleteOwn() throws Exception {
        JsonObject me = signUp("Olga", "olga.reviews@example.org");
        review(me, "1", "Lovely coffee and cake here");
        review(me, "2", "Great pasta, friendly staff");
        openOwnProfile();

        host.tap(R.id.tilte_text_hs, 3000);
        assertEquals(ActivityProfileDiscussions_.class, host.current.getClass());
        assertTrue(host.waitFor(() -> listTexts(R.id.list_view, R.id.post_content).size() == 2, 10000));
        back();

        ListView profileList = host.view(R.id.absListView);
        profileList.setSelection(profileList.getCount() - 1);
        host.settle(500);
        host.tap(R.id.load_more, 3000);
        assertEquals(ActivityUserMicroreviews_.class, host.current.getClass());
        assertTrue(host.waitFor(() -> listTexts(R.id.list, R.id.post_content).size() == 2, 10000));

        review(me, "3", "A third place, just opened");
        SwipeRefreshLayout refresh = host.view(R.id.refreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(); // what a pull calls
        assertTrue(host.waitFor(() -> listTexts(R.id.list, R.id.post_content).size() == 3, 10000));
        assertEquals("A third place, just opened", listTexts(R.id.list, R.id.post_content).get(0));

        ListView list = host.view(R.id.list);
        rows(list).get(0).findViewById(R.id.post_options).performClick();
        host.settle(1000);
        ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("delete post").getView()
                .findViewById(R.id.btnDialogMicropostDelete).performClick();
        host.settle(1000);
        DialogFragment sure = (DialogFragment) ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("check");
        ((android.app.AlertDialog) sure.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> "Deleted".equals(host.toast()), 10000));
        assertEquals("[Great pasta, friendly staff, Lovely coffee and cake here]", listTexts(R.id.list, R.id.post_content).toString());
        assertEquals("2", userSeenBy(me, me).get("numberOfThreads").getAsString());
    }

    /** Job 6: the avatar opens full screen under the user's name; a user without reviews is told so. */
    @Test
    public void avatarOpensFullScreen() throws Exception {
        signUp("Olga", "olga.image@example.org");
        openOwnProfile();
        assertTrue(host.waitFor(() -> host.view(R.id.emptyTimeline).getVisibility() == View.VISIBLE, 10000));

        host.tap(R.id.avatarView, 3000);
        assertEquals(ActivityUserImage_.class, host.current.getClass());
        assertEquals("Olga Tester", ((android.support.v7.app.AppCompatActivity) host.current).getSupportActionBar().getTitle().toString());
        assertTrue(host.waitFor(() -> host.view(R.id.avatar).getVisibility() == View.VISIBLE, 10000));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A profile the server doesn't know (a stale link): the server's message is shown. */
    @Test
    public void unknownUserShowsTheServersMessage() throws Exception {
        signUp("Olga", "olga.unknown@example.org");
        android.content.Intent intent = new android.content.Intent(host.current, ActivityProfile_.class).putExtra("userId", "999999");
        host.open(intent);
        assertTrue(host.waitFor(() -> "This user does not exist".equals(host.toast()), 10000));
        assertEquals("", text(R.id.nameTextV));
    }
}
