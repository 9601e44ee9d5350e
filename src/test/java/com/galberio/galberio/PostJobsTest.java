/*
 * Drives the app's post features end to end under Robolectric, checking both what the screens show
 * and what the server returns for the same post. Other users and their posts are made through
 * host.api, and the app user signs up through the screens. The helpers chain: reopenOnTab makes
 * follows through the API and launches the app onto an explore tab, rowView finds a row by its
 * text and scrolls it into view, and tapIn clicks a view inside that row and lets the app settle.
 * Each test uses its own email addresses, and the shared host is stopped after every test.
 */
package com.galberio.galberio;

import static com.galberio.galberio.TimelineJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.screens.comments.ActivityComments_;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview_;
import com.galberio.galberio.UI.screens.microreview.ActivityMicroreview_;
import com.galberio.galberio.UI.screens.microreview.ActivitySelectPlace_;
import com.galberio.galberio.UI.screens.tab_explore.FragmentAround_;
import com.galberio.galberio.UI.screens.tab_explore.FragmentFollowing_;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Posts: open, like, comment, edit, delete, report, write a review. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own host.
     */
    final AppHost host = new AppHost();

    /**
     * Runs even when the test fails, so each test's host is stopped before the next test builds
     * its own.
     */
    @After
    public void stop() {
        host.stop();
    }

    /** The post as the server keeps it, seen by this token. */
    JsonObject serverPost(String id, String token) {
        // Callers read either the "post" member or the top-level "result"; after a post is
        // deleted, the tests expect that result to be "ERROR".
        return host.api("GET", "posts/" + id, token);
    }

    /** The app user follows these people on another device, then opens the app again on the explore tab. */
    ListView reopenOnTab(int tab, String[]... followed) {
        // Element 0 of each followed user is the id to follow, and element 1 of the app user is
        // the token; the app only sees these follows after the launch below.
        for (String[] f : followed) host.api("POST", "users/" + f[0] + "/follow", appUser(host)[1], "follow", "1");
        host.launch();
        exploreTab(host, tab);
        // Tab 0 maps to the Around fragment and any other number to Following.
        ListView list = timeline(host, tab == 0 ? FragmentAround_.class : FragmentFollowing_.class);
        // Fails after 10 seconds with an empty list, so callers may click or read row 0.
        assertTrue(host.waitFor(() -> rows(list) > 0, 10000));
        return list;
    }

    /** The row showing this post text, scrolled into view. */
    View rowView(ListView list, String text) {
        int at = -1;
        // Scans every row and keeps the last match, so with duplicate texts the lowest row wins.
        for (int i = 0; i < rows(list); i++) if (row(list, i).equals(text)) at = i;
        // The searched text is the failure message, naming the missing post.
        assertTrue(text, at >= 0);
        list.setSelection(at);
        host.frames(500);
        // getChildAt counts only the views on screen, so the first visible position is subtracted;
        // e.g. a post at position 7 with row 5 first visible is child 2.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        // Callers look the row up again with rowView after this, because the list may have rebound
        // its views.
        host.settle(1500);
    }

    /** The add-review screen's check message for a tap on its submit label (the card shows at once). */
    String submitMessage() {
        // Tapping the submit label runs the screen's checks, whose message shows as a card.
        host.view(R.id.actionbar_label).performClick();
        android.view.ViewGroup cards = host.view(R.id.card_container);
        // The newest card is the last child; with no children, card is null and so is the result.
        View card = cards.getChildAt(cards.getChildCount() - 1);
        return card == null ? null : ((TextView) card.findViewById(com.github.johnpersano.supertoasts.R.id.message_textview)).getText().toString();
    }

    @Test
    public void openPostFromTimelineRowAndById() {
        String[] ann = otherUser(host, "Ann", "ann.open@example.org");
        String postId = post(host, ann, placeId(host, "Trattoria"), "Best pasta in Mitte");
        host.signUpToMain("Jo", "jo.open@example.org");
        ListView list = reopenOnTab(1, ann);
        // Opens the first row, which reopenOnTab guaranteed exists.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle(3000);
        assertEquals(ActivityMicroreview_.class, host.current.getClass());
        assertTrue(host.waitFor(() -> host.texts().contains("Best pasta in Mitte"), 5000));

        // a notification opens the post by its id; once deleted, the server's word is shown
        Intent byId = new Intent(host.current, ActivityMicroreview_.class).putExtra("postId", postId);
        host.open(byId);
        assertTrue(host.waitFor(() -> host.texts().contains("Best pasta in Mitte"), 5000));
        // Deleted with Ann's token, the post's owner, so the app user's next open finds it gone.
        host.api("POST", "posts/" + postId + "/delete", ann[1]);
        host.open(byId);
        assertTrue(host.waitFor(() -> "Oops! Something went wrong :(".equals(host.toast()), 5000));
    }

    @Test
    public void likeAndUnlikeChangeTheCountTheServerKeepsAndLikersAreListed() {
        String[] ann = otherUser(host, "Ann", "ann.like@example.org");
        String postId = post(host, ann, placeId(host, "Museum"), "Lovely old maps upstairs");
        host.signUpToMain("Kim", "kim.like@example.org");
        String token = appUser(host)[1];
        ListView list = reopenOnTab(1, ann);
        TextView count = rowView(list, "Lovely old maps upstairs").findViewById(R.id.place_useful_count);
        // With no likes, the counter shows the bare label rather than "0 useful".
        assertEquals("Useful", count.getText().toString());

        // A tap on the container toggles the like, while a tap on the count itself (below) opens
        // the likers dialog.
        tapIn(rowView(list, "Lovely old maps upstairs"), R.id.place_useful_count_container);
        assertEquals("1 useful", ((TextView) rowView(list, "Lovely old maps upstairs").findViewById(R.id.place_useful_count)).getText().toString());
        // Polled because the like reaches the server after the screen updates; isLiked is read as
        // seen by Kim's token.
        assertTrue(host.waitFor(() -> serverPost(postId, token).getAsJsonObject("post").get("isLiked").getAsString().equals("1"), 5000));

        tapIn(rowView(list, "Lovely old maps upstairs"), R.id.place_useful_count);
        Dialog likes = ShadowDialog.getLatestDialog();
        ListView likers = likes.findViewById(R.id.list_view);
        // Waits for the adapter to be filled, then draws frames so child 0 has a view.
        assertTrue(host.waitFor(() -> likers.getAdapter() != null && likers.getCount() == 1, 5000));
        host.frames(300);
        // The one liker is the app user, shown with the last name the sign-up gave.
        assertEquals("Kim Tester", ((TextView) likers.getChildAt(0).findViewById(R.id.userNameView)).getText().toString());
        likes.dismiss();

        tapIn(rowView(list, "Lovely old maps upstairs"), R.id.place_useful_count_container);
        assertEquals("Useful", ((TextView) rowView(list, "Lovely old maps upstairs").findViewById(R.id.place_useful_count)).getText().toString());
        // The server count falls back from 1 to 0 after the second toggle.
        assertTrue(host.waitFor(() -> serverPost(postId, token).getAsJsonObject("post").get("numOfLikes").getAsString().equals("0"), 5000));
    }

    @Test
    public void commentsAreListedAddedAndAnEmptyOneIsRefused() {
        String[] ann = otherUser(host, "Ann", "ann.comment@example.org");
        String postId = post(host, ann, placeId(host, "Volkspark"), "Sunset from the water tower");
        host.api("POST", "posts/" + postId + "/addcomment", ann[1], "text", "Bring a blanket");
        host.signUpToMain("Lou", "lou.comment@example.org");
        ListView list = reopenOnTab(1, ann);
        TextView comments = rowView(list, "Sunset from the water tower").findViewById(R.id.post_comment_text);
        // The count comes from the single comment added through the API above.
        assertEquals("1 comment", comments.getText().toString());
        comments.performClick();
        host.settle(3000);
        assertEquals(ActivityComments_.class, host.current.getClass());
        ListView thread = host.view(R.id.listView);
        assertTrue(host.waitFor(() -> thread.getAdapter() != null && thread.getCount() == 1, 5000));
        assertTrue(host.texts().contains("Bring a blanket"));

        host.tap(R.id.btnSend, 500);
        // An empty input is refused at once with its own message.
        assertEquals("Write something first!", host.toast());
        host.type(R.id.commentInput, "   ");
        host.tap(R.id.btnSend, 500);
        // Spaces alone pass the first check and bring a different message, polled for rather than
        // read at once.
        assertTrue(host.waitFor(() -> "Please write a comment first".equals(host.toast()), 5000));

        host.type(R.id.commentInput, "Will do, thanks");
        host.tap(R.id.btnSend, 3000);
        assertTrue(host.waitFor(() -> thread.getCount() == 2, 5000));
        // Two comments: the one from the API plus the one just sent.
        assertEquals(2, host.api("GET", "posts/" + postId + "/comments", null).getAsJsonArray("comments").size());
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) host.view(R.id.commentInput)).getText().toString());
    }

    @Test
    public void ownPostsAreEditedAndDeletedFromEitherTabOthersAreReported() {
        String[] ann = otherUser(host, "Ann", "ann.options@example.org");
        host.signUpToMain("Max", "max.options@example.org");
        String[] me = appUser(host);
        String first = post(host, me, placeId(host, "Burgerei"), "Max's burger night");
        String second = post(host, me, placeId(host, "Buchladen"), "Max's book corner");
        String anns = post(host, ann, placeId(host, "Kiezbar"), "Ann's loud bar");
        // Following holds three rows: Ann's post and the app user's two.
        ListView following = reopenOnTab(1, ann);

        // another's post: report
        tapIn(rowView(following, "Ann's loud bar"), R.id.post_options);
        // On another user's post, the options dialog offers report.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogReportSpam).performClick();
        assertTrue(host.waitFor(() -> "Report has been submitted.".equals(host.toast()), 5000));

        // own post: edit through the add-review screen, prefilled
        tapIn(rowView(following, "Max's book corner"), R.id.post_options);
        // On an own post, the same dialog offers edit, which opens the add-review screen with the
        // text filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMicropostEdit).performClick();
        host.settle(3000);
        assertEquals(ActivityAddReview_.class, host.current.getClass());
        assertEquals("Max's book corner", ((EditText) host.view(R.id.reviewEdit)).getText().toString());
        assertTrue(host.texts().contains("Buchladen Lesezeichen"));
        host.type(R.id.reviewEdit, "Max's book corner, now with coffee");
        host.frames(1000);
        host.tap(R.id.actionbar_label, 3000);
        ListView refreshed = timeline(host, FragmentFollowing_.class);
        // The edited post keeps its place as row 1 of the three.
        assertTrue(host.waitFor(() -> rows(refreshed) == 3 && row(refreshed, 1).equals("Max's book corner, now with coffee"), 10000));
        // The server holds the new text, so the edit was sent and not only shown.
        assertEquals("Max's book corner, now with coffee", serverPost(second, me[1]).getAsJsonObject("post").get("text").getAsString());

        // own post: delete from the Following tab, then another from the Around tab
        tapIn(rowView(refreshed, "Max's book corner, now with coffee"), R.id.post_options);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMicropostDelete).performClick();
        host.settle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(2000);
        // The row is gone from the list right after the confirm, before the server is checked.
        assertEquals(2, rows(refreshed));
        assertTrue(host.waitFor(() -> serverPost(second, me[1]).get("result").getAsString().equals("ERROR"), 5000));

        ((android.support.v4.view.ViewPager) host.view(R.id.viewPager)).setCurrentItem(0);
        host.frames(1000);
        ListView around = timeline(host, FragmentAround_.class);
        // The Around count is read first, since that tab's rows aren't fixed by this test.
        int before = rows(around);
        tapIn(rowView(around, "Max's burger night"), R.id.post_options);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMicropostDelete).performClick();
        host.settle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(2000);
        assertEquals(before - 1, rows(around));
        assertTrue(host.waitFor(() -> serverPost(first, me[1]).get("result").getAsString().equals("ERROR"), 5000));
        // The other user's post is untouched.
        assertEquals("OK", serverPost(anns, me[1]).get("result").getAsString());
        // After the delete from the Around tab, the Following list still shows 2 rows.
        assertEquals(2, rows(refreshed));
    }

    @Test
    public void writeReviewChecksPlaceFaceAndTextThenAppearsInTheTimelines() {
        host.signUpToMain("Ida", "ida.review@example.org");
        exploreTab(host, 1);
        // The title bar's extra button opens the add-review screen.
        host.tap(R.id.titleBarExtra, 2000);
        assertEquals(ActivityAddReview_.class, host.current.getClass());
        // With nothing chosen, the first check asks for a place; the face, empty-text and length
        // checks follow in that order below.
        assertEquals("Choose a place!", submitMessage());

        host.tap(R.id.pickPlace, 2000);
        assertEquals(ActivitySelectPlace_.class, host.current.getClass());
        host.type(R.id.search_edit_text, "Kiezbar");
        ListView results = host.view(R.id.listview);
        assertTrue(host.waitFor(() -> results.getAdapter() != null && results.getCount() > 0, 8000));
        // Picks the first search result.
        results.performItemClick(results.getChildAt(0), 0, 0);
        host.settle(2000);
        assertEquals(ActivityAddReview_.class, host.current.getClass());
        assertTrue(host.texts().contains("Kiezbar Zum Hinterhof"));
        assertEquals("Choose a face!", submitMessage());

        host.frames(1000);
        // Choosing a face clears the face check, leaving the text checks.
        host.view(R.id.positiveButton).performClick();
        host.frames(1500);
        assertEquals("Write a few words about the place!", submitMessage());
        // Builds 141 'a' characters: new char[141] holds only '\0', which replace turns into 'a'.
        host.type(R.id.reviewEdit, new String(new char[141]).replace('\0', 'a'));
        // The counter shows characters left, so 141 characters give -1, one past the limit.
        assertEquals("-1", ((TextView) host.view(R.id.charCount)).getText().toString());
        assertEquals("Trim down a bit! Too many characters!", submitMessage());

        host.type(R.id.reviewEdit, "Great little bar with a garden in the back");
        host.tap(R.id.actionbar_label, 1000);
        // The first post brings up the badge popup, found by its class name.
        assertTrue(host.waitFor(() -> host.current.getClass().getSimpleName().equals("BadgePopupActivity_"), 10000));
        host.current.onBackPressed(); // the first-post badge popup
        host.settle(2000);
        ListView following = timeline(host, FragmentFollowing_.class);
        // The new post only shows in Following after a pull to refresh.
        pull(host, host.current.findViewById(R.id.swipeRefresh));
        assertTrue(host.waitFor(() -> rows(following) == 1, 10000));
        assertEquals("Great little bar with a garden in the back", row(following, 0));
        JsonObject mine = host.api("GET", "users/" + appUser(host)[0] + "/recommendations", appUser(host)[1]).getAsJsonArray("posts").get(0).getAsJsonObject();
        // bias "1" is the positive face chosen above.
        assertEquals("1", mine.get("bias").getAsString());
        assertEquals("Kiezbar Zum Hinterhof", mine.getAsJsonObject("place").get("name").getAsString());
    }
}
