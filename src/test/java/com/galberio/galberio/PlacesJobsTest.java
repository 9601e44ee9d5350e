/*
 * Exercises the app's place features end to end under Robolectric. Each test signs a user up
 * through the app via AppHost, and it can first set up server state straight through the API:
 * other users' posts, saves, a Foursquare connection and venues. It then drives the screens and
 * checks what they show and the intents they send out against what the server holds. The helpers
 * reach places through the search screen and open the last result's details, read rows as lists of
 * their texts, and work the main screen's drawer and action bar menu. Some tests take the host
 * offline to test error paths, then bring it back.
 */
package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.GravityCompat;
import android.telephony.TelephonyManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.UI.screens.ActivityMapView_;
import com.galberio.galberio.UI.screens.MainActivity_;
import com.galberio.galberio.UI.screens.tab_places.categories.ActivityPlaceCategories_;
import com.galberio.galberio.UI.screens.tab_places.foursquare.ActivityImportPlaces_;
import com.google.android.gms.maps.SupportMapFragment;
import com.galberio.galberio.UI.screens.search.ActivitySearch_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceHours_;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceRecommendations_;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Places: search, details, hours, recommendations, saving, saved places, Foursquare import, map. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host, which stop ends
     * afterwards.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void searchShowsOwnAndFoursquarePlacesAndAnEmptyStateWithoutMatch() throws Exception {
        // Another user's post on place 8 gives the app's own part of the results an entry before
        // anyone searches.
        host.api("POST", "threads/create", apiUser("Bea", "bea.books@example.org")[1], "place_id", "8", "bias", "1", "text", "Lovely little bookshop");
        host.signUpToMain("Sam", "sam.search@example.org");
        search("buchladen");
        assertEquals(ActivitySearch_.class, host.current.getClass());
        // Waits for at least four rows: the app's title, its place, the Foursquare header and the
        // venue.
        List<List<String>> rows = results(4);
        // The app's own part comes first under its title, then the Foursquare part under its header.
        assertEquals(List.of("Places people like best for 'buchladen'"), rows.get(0));
        assertTrue(rows.toString(), rows.get(1).contains("Buchladen Lesezeichen"));
        assertEquals(List.of("Top choices from Foursquare and Yelp"), rows.get(2));
        List<String> venue = rows.get(3);
        assertEquals("Buchladen Lesezeichen", venue.get(0));
        // The distance depends on the device location, so only its form is checked.
        assertTrue(venue.get(1), venue.get(1).matches("\\d+ meters"));
        assertTrue(venue.toString(), venue.contains("8.2/10") && venue.contains("(9 tips)"));
        ListView list = host.view(R.id.activity_search_results_list);
        // The tips count is also read from its own view, not only from the row's collected texts.
        assertEquals("(9 tips)", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tips_count_text)).getText().toString());

        // a search sent again before the last one's reply is handled lists its own places only
        SearchView field = (SearchView) MenuItemCompat.getActionView(menuItem(R.id.action_search));
        field.setQuery("monbijou", true);
        Thread.sleep(1500); // its reply comes in while the app is still busy
        field.setQuery("buchladen", true);
        host.settle(3000);
        // The rows must equal the first search's exactly, so nothing from the superseded search's
        // reply remains.
        assertEquals(rows, results(4));
        // the same words sent twice: the first Foursquare part keeps its header
        field.setQuery("buchladen", true);
        field.setQuery("buchladen", true);
        host.settle(3000);
        assertEquals(List.of("Top choices from Foursquare and Yelp"), results(4).get(2));

        search("no such place anywhere");
        // A search with no match shows the empty view in place of the results list.
        assertTrue(host.waitFor(() -> host.view(R.id.activity_search_empty_view).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, host.view(R.id.activity_search_results_list).getVisibility());
    }

    @Test
    public void placeDetailsFromASearchRowShowPlaceAndOfferCallAndWebsite() {
        // The SIM country is set to gb, and the distance below is then expected in feet.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        host.signUpToMain("Dora", "dora.details@example.org");
        openFromSearch("kaffeehaus");
        assertEquals("Spreeblick Kaffeehaus", text(R.id.title_text));
        assertEquals("Friedrichstrasse 101, 10117 Berlin", text(R.id.description_text));
        assertTrue(text(R.id.distance_text), text(R.id.distance_text).matches("\\d+ feet away"));
        assertEquals("+49 30 1234501", text(R.id.address_text));
        assertEquals("http://spreeblick.example", text(R.id.website_text));
        // Checks which drawable resource the price image was created from.
        assertEquals(R.drawable.price2, Shadows.shadowOf(((android.widget.ImageView) host.view(R.id.price_image)).getDrawable()).getCreatedFromResId());
        // Two images in the place's pager.
        assertEquals(2, ((ViewPager) host.view(R.id.image_pager)).getAdapter().getCount());

        host.tap(R.id.phone_container, 500);
        // host.sentOut holds the intents the app sent out; the last one must be the dial intent
        // for the place's number.
        Intent call = last(host.sentOut);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+49 30 1234501", call.getData().toString());
        host.tap(R.id.website_container, 500);
        assertEquals("http://spreeblick.example", last(host.sentOut).getData().toString());
    }

    @Test
    public void openingHoursListEveryDayWithItsRanges() {
        host.signUpToMain("Hugo", "hugo.hours@example.org");
        openFromSearch("monbijou");
        assertEquals(R.drawable.price4, Shadows.shadowOf(((android.widget.ImageView) host.view(R.id.price_image)).getDrawable()).getCreatedFromResId());
        // Tapping more_container must open the hours screen.
        assertEquals(ActivityPlaceHours_.class, host.tap(R.id.more_container, 3000).getClass());
        ListView hours = host.view(R.id.hours_list);
        // Six rows; the first lists Tuesday with its two ranges, in order.
        assertEquals(6, hours.getAdapter().getCount());
        assertEquals(List.of("Tue", "12:00 - 15:00", "18:00 - 23:00"), AppHost.texts(hours.getAdapter().getView(0, null, hours)));
    }

    @Test
    public void recommendedByShowsTheRecommenderAndTheScreenListsHappyAndUnhappyPosts() throws Exception {
        String[] rita = apiUser("Rita", "rita.recommends@example.org");
        // Rita's post has bias 1 and Udo's bias -1; the asserts below expect them on the happy
        // page and the other page.
        host.api("POST", "threads/create", rita[1], "place_id", "4", "bias", "1", "text", "Best falafel in town, crispy and fresh");
        String[] udo = apiUser("Udo", "udo.unhappy@example.org");
        host.api("POST", "threads/create", udo[1], "place_id", "4", "bias", "-1", "text", "Far too crowded at lunch time");

        host.signUpToMain("Rene", "rene.reader@example.org");
        openFromSearch("falafel");
        // Waits for the recommender's name on the details screen.
        assertTrue(host.waitFor(() -> "Rita Tester".equals(text(R.id.nameText)), 5000));
        assertFalse(text(R.id.dateText).isEmpty());

        host.view(R.id.thumbnailImage).performClick();
        // The thumbnail's tap only asks for the recommendations screen; openDrawnFirst opens it
        // with its first frames drawn before replies are handled.
        assertEquals(ActivityPlaceRecommendations_.class, openDrawnFirst().getClass());
        ViewPager pager = host.view(R.id.pager);
        assertTrue(host.waitFor(() -> postTexts(pager, 0).contains("Best falafel in town, crispy and fresh"), 5000));
        // Tapping the second tab must move the pager to index 1, whose page holds only the unhappy
        // post.
        host.tap(R.id.vw_photos_tab, 1500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(postTexts(pager, 1).contains("Far too crowded at lunch time"));
        assertFalse(postTexts(pager, 1).contains("Best falafel in town, crispy and fresh"));
    }

    @Test
    public void savingFromDetailsAndFromASearchRowShowsAndKeepsTheServersState() throws Exception {
        host.signUpToMain("Sara", "sara.saves@example.org");
        // Signs in again through the API to get an id and token for reading the server's saved
        // places.
        String[] sara = apiSignIn("sara.saves@example.org");
        openFromSearch("hinterhof");
        View save = host.view(R.id.save_button);
        assertFalse(save.isSelected());
        // A settle of 0 leaves the outcome to the wait below.
        host.tap(R.id.save_button, 0);
        // The wait needs the button enabled as well as selected, so the app is done with the
        // request before the server is read.
        assertTrue(host.waitFor(() -> save.isSelected() && save.isEnabled(), 5000));
        assertEquals("Saved to your places!", host.toast());
        assertEquals(List.of("Kiezbar Zum Hinterhof"), savedNames(sara));
        host.tap(R.id.save_button, 0);
        assertTrue(host.waitFor(() -> !save.isSelected() && save.isEnabled(), 5000));
        // A second tap unsaves on the server too.
        assertEquals(List.of(), savedNames(sara));
        host.online(false); // the phone loses its connection
        host.tap(R.id.save_button, 0);
        assertTrue(host.waitFor(() -> "Connection Error".equals(host.toast()) && save.isEnabled(), 5000));
        assertFalse(save.isSelected()); // not saved, as the server still has it
        host.online(true);

        host.current.onBackPressed();
        assertEquals(ActivitySearch_.class, host.settle(1500).getClass());
        ListView list = host.view(R.id.activity_search_results_list);
        // The place's row is the last of the results.
        int last = list.getAdapter().getCount() - 1;
        // The row's favourite view saves from the search list, without opening details.
        list.getAdapter().getView(last, null, list).findViewById(R.id.favorite_view).performClick();
        assertTrue(host.waitFor(() -> "Saved!".equals(host.toast()), 5000));
        // A freshly made row view must show the saved state.
        assertTrue(list.getAdapter().getView(last, null, list).findViewById(R.id.favorite_view).isSelected());
        assertEquals(List.of("Kiezbar Zum Hinterhof"), savedNames(sara));
        list.getAdapter().getView(last, null, list).findViewById(R.id.click_view).performClick();
        assertEquals(ActivityPlaceDetails_.class, host.settle(3000).getClass());
        // Details opened from the row must load the saved state from the server.
        assertTrue(host.waitFor(() -> host.view(R.id.save_button).isSelected(), 5000));
    }

    @Test
    public void savedPlacesAreGroupedByDistanceFilteredByCategoryAndNameAndOpenTheirDetails() throws Exception {
        host.signUpToMain("Paula", "paula.saved@example.org");
        String[] paula = apiSignIn("paula.saved@example.org");
        // Three places saved straight through the API.
        for (String place : new String[]{"5", "3", "1"}) host.api("POST", "places/" + place + "/save", paula[1], "save", "1");
        drawer(2);
        assertTrue(host.waitFor(() -> savedSegments().containsKey("Nearby"), 5000));
        assertEquals(List.of("Museum der Stadtgeschichte"), savedSegments().get("Nearby"));
        // A set, because the order within a segment is not pinned.
        assertEquals(Set.of("Kiezbar Zum Hinterhof", "Spreeblick Kaffeehaus"), new HashSet<>(savedSegments().get("Around town")));
        StickyListHeadersListView grid = host.view(R.id.content_list);
        // The segment header holds its title and a distance label.
        assertEquals(List.of("Nearby", " 1000 meters"), AppHost.texts(grid.getAdapter().getHeaderView(0, null, grid)));

        host.type(R.id.title_edit, "Kiez");
        // A tap on the empty-state view after typing, after which only the matching place should
        // show.
        host.tap(R.id.empty_state_view, 0);
        assertTrue(host.waitFor(() -> savedSegments().equals(Map.of("Around town", List.of("Kiezbar Zum Hinterhof"))), 5000));
        host.type(R.id.title_edit, "");
        host.tap(R.id.empty_state_view, 0);
        // Clearing the text brings back all three segments.
        assertTrue(host.waitFor(() -> savedSegments().size() == 3, 5000));

        // Tapping the status area opens the category picker.
        assertEquals(ActivityPlaceCategories_.class, host.tap(R.id.status_container, 3000).getClass());
        ListView categories = host.view(R.id.content_list);
        List<String> labels = new ArrayList<>();
        // labels.indexOf is used below as a row position, which holds only while each category row
        // has a single text.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) labels.addAll(AppHost.texts(categories.getAdapter().getView(i, null, categories)));
        assertEquals(Set.of("Arts & Entertainment", "Nightlife", "Food"), new HashSet<>(labels));
        // Picking a category goes back to the main screen with the saved places filtered to it.
        categories.getAdapter().getView(labels.indexOf("Food"), null, categories).findViewById(R.id.category_container).performClick();
        assertEquals(MainActivity_.class, host.settle(1500).getClass());
        assertTrue(host.waitFor(() -> savedSegments().equals(Map.of("Around town", List.of("Spreeblick Kaffeehaus"))), 5000));
        host.tap(R.id.status_container, 3000);
        ListView again = host.view(R.id.content_list);
        View food = again.getAdapter().getView(labels.indexOf("Food"), null, again);
        // The chosen category shows selected; tapping it again clears the filter.
        assertTrue(food.findViewById(R.id.category_image).isSelected());
        food.findViewById(R.id.category_container).performClick();
        assertEquals(MainActivity_.class, host.settle(1500).getClass());
        assertTrue(host.waitFor(() -> savedSegments().size() == 3, 5000));

        // The first segment's grid holds the nearby place, so its cell 0 should open that place's
        // details.
        GridView cells = (GridView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.saved_places_grid);
        cells.performItemClick(null, 0, 0);
        assertEquals(ActivityPlaceDetails_.class, host.settle(3000).getClass());
        assertTrue(host.waitFor(() -> "Museum der Stadtgeschichte".equals(text(R.id.title_text)), 5000));
    }

    @Test
    public void importFromFoursquareAddsOneVenueThenAllWhichShowAmongSavedPlaces() throws Exception {
        host.signUpToMain("Ina", "ina.imports@example.org");
        String[] ina = apiSignIn("ina.imports@example.org");
        // Connects a Foursquare account with a code; the two fetches below then add venues
        // carrying Foursquare ids.
        host.api("POST", "users/" + ina[0] + "/foursquareconnect", ina[1], "code", "fsq-ina");
        // two Foursquare venues without a category, the second also without an address
        host.api("POST", "places/fetch", ina[1], "name", "Imbiss Eck", "address", "Torstrasse 1", "lat", "52.56", "lng", "13.35", "foursquare_id", "stubfsq-eck");
        host.api("POST", "places/fetch", ina[1], "name", "Imbiss Ohne", "lat", "52.56", "lng", "13.35", "foursquare_id", "stubfsq-ohne");
        drawer(2);
        menuTap(R.id.action_import_places);
        assertEquals(ActivityImportPlaces_.class, host.settle(3000).getClass());
        FrameLayout results = host.view(R.id.results_container);
        // The screen adds its list to the results container only once the venues are in.
        assertTrue(host.waitFor(() -> results.getChildCount() > 0, 5000));
        ListView lists = (ListView) results.getChildAt(0);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < lists.getAdapter().getCount(); i++) rows.add(AppHost.texts(lists.getAdapter().getView(i, null, lists)));
        // Row 0 is a category header; row 1 the first venue under it.
        assertEquals(List.of("Food"), rows.get(0));
        assertTrue(rows.toString(), rows.get(1).contains("Spreeblick Kaffeehaus"));
        int eck = 0, ohne = 0;
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("Imbiss Eck")) eck = i; else if (rows.get(i).contains("Imbiss Ohne")) ohne = i;
        // Both venues must be found past the header row.
        assertTrue(rows.toString(), eck > 0 && ohne > 0);
        View recycled = lists.getAdapter().getView(eck, null, lists); // the list reuses a scrolled-off row
        // Filling the venue without an address into a view first used for the one with an address
        // must show only its own texts.
        assertEquals(rows.get(ohne), AppHost.texts(lists.getAdapter().getView(ohne, recycled, lists)));
        int count = lists.getAdapter().getCount();
        // Importing one venue saves it on the server and removes its row from the list.
        lists.getAdapter().getView(1, null, lists).findViewById(R.id.row_view).performClick();
        assertTrue(host.waitFor(() -> savedNames(ina).equals(List.of("Spreeblick Kaffeehaus")), 5000));
        assertEquals("Added to your places", host.toast());
        assertEquals(count - 1, lists.getAdapter().getCount());

        // Done imports the rest and returns to the main screen.
        menuTap(R.id.action_done);
        assertEquals(MainActivity_.class, host.settle(3000).getClass());
        assertEquals("Great! Your places will be available in a few seconds", host.toast());
        ((SwipeRefreshLayout.OnRefreshListener) ((MainActivity_) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.drawer_contents_frame)).onRefresh();
        // Every place the server has saved must be shown in some segment.
        assertTrue(host.waitFor(() -> savedSegments().values().stream().mapToInt(List::size).sum() == savedNames(ina).size(), 5000));
        assertTrue(savedNames(ina).size() >= 7);
    }

    @Test
    public void mapViewShowsThePlaceAndOpensItInTheMapsApp() {
        host.signUpToMain("Mia", "mia.map@example.org");
        openFromSearch("museum");
        // The small map on the details screen; a click on its view opens the map screen.
        SupportMapFragment mini = (SupportMapFragment) ((ActivityPlaceDetails_) host.current).getSupportFragmentManager().findFragmentById(R.id.mapView);
        mini.getView().performClick();
        assertEquals(ActivityMapView_.class, host.settle(3000).getClass());
        assertEquals("Open in Maps", text(R.id.title));

        host.view(R.id.title).performClick();
        // Without a maps app the title's tap only shows a toast.
        assertEquals("You need to install google maps to view this location", host.toast());
        // A minimal package record is enough for the shadow package manager to find the maps app.
        Shadows.shadowOf(host.current.getPackageManager()).installPackage(mapsApp());
        host.view(R.id.title).performClick();
        Intent maps = Shadows.shadowOf(host.current).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The link carries the place's coordinates to four decimals and its name.
        assertEquals("http://maps.google.com/maps?q=loc:52.5190,13.4010 (Museum der Stadtgeschichte)", maps.getData().toString());
    }

    @Test
    public void placeWithoutPhoneWebsiteOrHoursSaysSo() {
        host.signUpToMain("Nina", "nina.nothing@example.org");
        openFromSearch("hinterhof");
        // A missing phone number or website shows as a dash.
        assertEquals("-", text(R.id.address_text));
        assertEquals("-", text(R.id.website_text));
        host.tap(R.id.phone_container, 500);
        assertEquals("phone number not available", host.toast());
        host.tap(R.id.website_container, 500);
        assertEquals("Link not available", host.toast());
        // Neither tap sent any intent out of the app.
        assertTrue(host.sentOut.isEmpty());

        host.current.onBackPressed();
        host.settle(1500);
        openFromSearch("volkspark");
        // The place has no hours, so the tap keeps the details screen and shows a toast.
        assertEquals(ActivityPlaceDetails_.class, host.tap(R.id.more_container, 1500).getClass());
        assertEquals("Not available :(", host.toast());

        // offline, a place that can't be fetched shows the error view, not the spinner
        host.current.onBackPressed();
        host.settle(1500);
        host.online(false);
        ListView list = host.view(R.id.activity_search_results_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.click_view).performClick();
        assertEquals(ActivityPlaceDetails_.class, host.settle(3000).getClass());
        assertTrue(host.waitFor(() -> host.view(R.id.error_view).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void importWithoutFoursquareListsShowsTheEmptyState() {
        host.signUpToMain("Olaf", "olaf.nolists@example.org");
        drawer(2);
        menuTap(R.id.action_import_places);
        assertEquals(ActivityImportPlaces_.class, host.settle(3000).getClass());
        assertTrue(host.waitFor(() -> host.view(R.id.empty_place_holder_view).getVisibility() == View.VISIBLE, 5000));
        assertEquals("You haven't saved any places yet!", host.toast());
        assertFalse(menuItem(R.id.action_done).isVisible());
    }

    // ------------------------------------------------------------------------------- helpers

    /** Taps a row of the main screen's drawer (1 = explore, 2 = saved places); the drawer slides shut. */
    private Activity drawer(int position) {
        ListView rows = host.view(R.id.drawer_list);
        // The position also serves as the row id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        final DrawerLayout layout = host.view(R.id.drawer_layout);
        // The drawer slides shut only as frames are drawn, hence drawUntil rather than waitFor.
        assertTrue(host.drawUntil(() -> !layout.isDrawerOpen(GravityCompat.START), 5000));
        // The settle returns the screen current after the tap.
        return host.settle(1000);
    }

    private MenuItem menuItem(int id) {
        Toolbar bar = host.view(R.id.action_bar);
        // Null when the bar's menu has no such item.
        return bar.getMenu().findItem(id);
    }

    /** Types the term into the action bar's search field and submits it (on the main screen after opening the field). */
    private Activity search(String term) {
        // On the main screen the search field exists only on the explore tab, so the drawer
        // switches there first.
        if (host.current instanceof MainActivity_) drawer(1);
        MenuItem item = menuItem(R.id.action_search);
        // Expanding the item creates its search field.
        item.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(term, true);
        return host.settle(3000);
    }

    /**
     * Opens the screen the app just asked for as a phone does: its first frames are drawn (its pages laid out and
     * listening) before it handles a network reply. Here the stub server answers within the screen's own set-up.
     */
    private Activity openDrawnFirst() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // A sync barrier on the main queue holds back ordinary messages, such as reply callbacks,
        // while the screen opens; postSyncBarrier is hidden, hence the reflection.
        int barrier = (Integer) ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        try {
            host.open(next);
        } finally {
            // Removed in finally, so the queue is released even when opening throws; a barrier
            // left behind would leave the held messages stuck.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
        return host.settle(2000);
    }

    /** Searches and taps the place row at the end of the results (its Foursquare row, if it has one): its details. */
    private Activity openFromSearch(String term) {
        search(term);
        // Waits for at least one result row before tapping the last one.
        results(1);
        ListView list = host.view(R.id.activity_search_results_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.click_view).performClick();
        host.settle(3000);
        assertEquals(ActivityPlaceDetails_.class, host.current.getClass());
        // A filled title means the place has loaded.
        assertTrue(host.waitFor(() -> !text(R.id.title_text).isEmpty(), 5000));
        return host.current;
    }

    /** The texts of each search result row, once at least this many rows are in. */
    private List<List<String>> results(int atLeast) {
        ListView list = host.view(R.id.activity_search_results_list);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast, 5000));
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(AppHost.texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** The post texts the recommendations page at this index lists. */
    private List<String> postTexts(ViewPager pager, int page) {
        List<String> out = new ArrayList<>();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            // Each recommendations page is a fragment whose isHappy argument picks its page: happy
            // is page 0. Fragments not yet created or without a view are skipped.
            if (f == null || f.getView() == null || f.getArguments() == null || f.getArguments().getBoolean("isHappy") != (page == 0)) continue;
            ListView list = (ListView) f.getView().findViewById(R.id.listView);
            ListAdapter adapter = list.getAdapter();
            // The null check stops the loop for a page whose adapter is not set yet.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.addAll(AppHost.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    private String text(int id) {
        TextView view = host.view(id);
        // A missing view reads as empty, so waits can poll before the screen is built.
        return view == null ? "" : view.getText().toString();
    }

    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    private static android.content.pm.PackageInfo mapsApp() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.google.android.apps.maps";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }

    /** Taps an item of the action bar's menu (overflow items included). */
    private void menuTap(int id) {
        Toolbar bar = host.view(R.id.action_bar);
        // performIdentifierAction runs the item's action even when it sits in the overflow menu.
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** The saved places tab as shown: each segment's title and the names in its grid. */
    private Map<String, List<String>> savedSegments() {
        StickyListHeadersListView grid = host.view(R.id.content_list);
        Map<String, List<String>> out = new LinkedHashMap<>();
        // Guarded against a missing grid or adapter, so it can be polled before the tab is built.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            GridView cells = (GridView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.saved_places_grid);
            List<String> names = new ArrayList<>();
            // Each cell's first text is taken as the place's name, and the header's first text as
            // the segment's title.
            for (int j = 0; j < cells.getAdapter().getCount(); j++) names.add(AppHost.texts(cells.getAdapter().getView(j, null, cells)).get(0));
            out.put(AppHost.texts(grid.getAdapter().getHeaderView(i, null, grid)).get(0), names);
        }
        return out;
    }

    /** The names of the places the server keeps as this user's saved places. */
    private List<String> savedNames(String[] user) {
        List<String> out = new ArrayList<>();
        for (com.google.gson.JsonElement p : host.api("GET", "users/" + user[0] + "/savedplaces", user[1]).getAsJsonArray("places"))
            out.add(p.getAsJsonObject().get("name").getAsString());
        return out;
    }

    private String[] apiSignIn(String email) {
        // Signs in with the password every sign-up in these tests uses.
        JsonObject user = host.api("POST", "users/signin", null, "email", email, "password", "secret1").getAsJsonObject("user");
        return new String[]{user.get("id").getAsString(), user.get("token").getAsString()};
    }

    // Another person using the service on their own phone, straight against the API: {id, token}.
    private String[] apiUser(String first, String email) {
        JsonObject user = host.api("POST", "users/signup", null, "first_name", first, "last_name", "Tester", "email", email, "password", "secret1")
                .getAsJsonObject("user");
        return new String[]{user.get("id").getAsString(), user.get("token").getAsString()};
    }
}
