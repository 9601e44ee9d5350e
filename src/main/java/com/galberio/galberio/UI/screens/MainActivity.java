/*
 * Hosts the main screen: a navigation drawer swaps four top-level fragments into the content
 * frame, and the action bar carries a search field and a notification icon with an unread counter.
 * The counter is kept in GlobalState and redrawn on the stored options menu from three sources:
 * the menu build, an "updateNotifications" broadcast received while resumed, and a server fetch on
 * each resume. Bus events posted elsewhere open places, posts, profiles and the report dialog
 * here, and start the Foursquare, Facebook and contacts invite flows. Each invite flow chains
 * asynchronous callbacks that end by opening the invite screen, showing a dialog, or merging the
 * server's user JSON into UserSession.
 */
package com.galberio.galberio.UI.screens;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ContactPermissionDialogEvent;
import com.galberio.galberio.UI.BusObjects.ContactsFinishedLoadingEvent;
import com.galberio.galberio.UI.BusObjects.ContactsInviteEvent;
import com.galberio.galberio.UI.BusObjects.FacebookInviteEvent;
import com.galberio.galberio.UI.BusObjects.FoursquareInviteEvent;
import com.galberio.galberio.UI.BusObjects.PlaceOpenEvent;
import com.galberio.galberio.UI.BusObjects.PostOpenEvent;
import com.galberio.galberio.UI.BusObjects.ReportDialogEvent;
import com.galberio.galberio.UI.BusObjects.TimelineNeedsRefreshEvent;
import com.galberio.galberio.UI.BusObjects.UserProfileOpenEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.dialogs.ReportDialog;
import com.galberio.galberio.UI.screens.invites.ActivityInviteFriends;
import com.galberio.galberio.UI.screens.microreview.ActivityMicroreview_;
import com.galberio.galberio.UI.screens.search.ActionbarSearchAdapter;
import com.galberio.galberio.UI.screens.search.ActivitySearch;
import com.galberio.galberio.UI.screens.settings.FragmentSettings;
import com.galberio.galberio.UI.screens.tab_explore.TabbedFragmentExplore_;
import com.galberio.galberio.UI.screens.tab_places.FragmentSavedPlaces;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails;
import com.galberio.galberio.UI.screens.tab_profile.ActivityProfile;
import com.galberio.galberio.UI.screens.tab_profile.FragmentProfile;
import com.galberio.galberio.Utilities.constants.Constants;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.contacts.ContactsHelper;
import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper;
import com.galberio.galberio.libraries.contacts.SocialContactsHandler;
import com.galberio.galberio.libraries.foursquare.FoursquareHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_;
import com.galberio.galberio.libraries.storage.DefaultSession;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends a Facebook permission helper so the Facebook invite flow can use its permission request,
 * callback and session members directly, and implements the drawer and Foursquare callbacks so
 * those helpers report back to this activity.
 */
@EActivity
public class MainActivity extends FacebookPermissionHelper_
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        FoursquareHelper.FoursquareCallbacks,
        FoursquareHelper.OnCompleteConnect{

    /**
     * Injected from the layout, so it is only set once setContentView has run in onCreate.
     */
    @FragmentById
    NavigationDrawerFragment navigationDrawerFragment;

    public @Extra Integer startTab;
    
    @ViewById
    DrawerLayout drawerLayout;

    @ViewById
    FrameLayout contentFrame;

    /**
     * Action bar title shown by restoreTitle; starts as the activity title and is replaced by
     * setTitleForTab on each drawer switch.
     */
    private CharSequence title;

    /**
     * Starts at -1, outside every drawer position, so the first drawer selection always loads a
     * fragment.
     */
    private int selectedTab = -1;

    /**
     * Last menu built while the drawer was closed; null until then, and every badge redraw path
     * skips its redraw while it is null.
     */
    Menu optionsMenu;

    /**
     * Receives the unread count as a string extra and redraws the badge only when a menu exists
     * and the value parses as an int, so updateBadge's Integer.valueOf gets no bad value from this
     * path. Registered in onResume and unregistered in onPause, so broadcasts sent while paused
     * are not seen.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String badges = intent.getStringExtra("badges");
            if(badges != null && optionsMenu != null && isBadgeCount(badges)) {
                GlobalState.setUnreadNotifications(badges);
                updateBadge(optionsMenu);
            }
        }
    };

    /**
     * Returns whether the value parses as a base-10 int: "3" and "-1" give true, while "abc", ""
     * and "3.0" give false.
     */
    private static boolean isBadgeCount(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Drawer positions, matching the cases in onDrawerItemSelected and setTitleForTab.
     */
    public static class Tabs {
        public static final Integer profileTab = 0;
        public static final Integer exploreTab = 1;
        public static final Integer placesTab = 2;
        public static final Integer settingsTab = 3;
    }

    /**
     * Builds the helpers the invite flows use, starts the Apptentive "init" engagement and
     * identifies the current user to metrics. The helper fields stay null until this runs from
     * afterViews.
     */
    public void initServices() {
        defaultSession = new DefaultSession(MainActivity.this);
        contactsPermissionHelper = new ContactsPermissionHelper(MainActivity.this, context);
        foursquareHelper = new FoursquareHelper(context, MainActivity.this, this);
        initFeedback();
        GlobalState.getMetrics().identify(getCurrentUser());
    }

    @AfterViews
    public void afterViews() {
        initServices();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        title = getTitle();
    
        // Binds the drawer fragment to the drawer layout; both fields are filled by the
        // setContentView call above, so this must come after it.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

        applyEnvironmentTheme();
    }

    /**
     * Posted to the UI thread with a 1000 ms delay rather than run inline. Test builds get the
     * home button, a "TEST MODE" subtitle and the shared default bar color; stage builds get a
     * "STAGE MODE" subtitle and their own fixed color; any other build gets only a fixed
     * background color and no subtitle. testBuild is checked first, so it wins if both flags are
     * set.
     */
    @UiThread(delay = 1000)
    public void applyEnvironmentTheme() {
        ActionBar bar;
        ColorDrawable colorDrawable;
        if (AppSettings.testBuild) {
            bar = getSupportActionBar();
            bar.setHomeButtonEnabled(true);
            bar.setSubtitle("TEST MODE");
            colorDrawable = new ColorDrawable(BaseGalberioActionbarActivity.defaultBarColor);
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        } else if (AppSettings.stageBuild) {
            getSupportActionBar().setSubtitle("STAGE MODE");
            colorDrawable = new ColorDrawable(0xFF0096FD);
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        } else {
            colorDrawable = new ColorDrawable(0xFFFFFFFF);
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Replaces the content fragment only when the position differs from the last one, so tapping
     * the current item keeps its fragment and state. Positions 0 to 3 map to profile, explore,
     * saved places and settings; any other position still becomes selectedTab but leaves content
     * and title unchanged. For example choosing 2 and then 2 again loads FragmentSavedPlaces once.
     */
    @Override
    public void onDrawerItemSelected(int position) {
        BaseGalberioFragment subFragment = null;

        if(selectedTab != position) {
            selectedTab = position;
            FragmentManager fragmentManager = getSupportFragmentManager();

            switch (position) {
                case 0:
                    subFragment = FragmentProfile.newInstance(null);
                    break;
                case 1:
                    subFragment = new TabbedFragmentExplore_();
                    break;
                case 2:
                    subFragment = FragmentSavedPlaces.newInstance();
                    break;
                case 3:
                    subFragment = FragmentSettings.newInstance(null);
                    break;
            }

            if (subFragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.drawer_contents_frame, subFragment)
                        .commit();
                // Only stores the new title; the action bar shows it when restoreTitle runs during
                // the next menu build.
                setTitleForTab(position);
            }
        }
    }

    /**
     * Resets the navigation mode to standard before setting the title, so any tab or list
     * navigation mode set earlier is cleared before the title shows.
     */
    public void restoreTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Picks the drawer label at the same index from the drawer_items array, e.g. index 1 gives the
     * second label; indices outside 0 to 3 leave title as it was.
     */
    public void setTitleForTab(int index) {
        String titles[] = getResources().getStringArray(R.array.drawer_items);
        switch (index) {
            case 0:
                title = titles[ 0];
                break;
            case 1:
                title = titles[ 1];
                break;
            case 2:
                title = titles[ 2];
                break;
            case 3:
                title = titles[3 ];
                break;
        }
    }

    /**
     * Builds the action bar menu only while the drawer is closed; with the drawer open the
     * superclass decides and optionsMenu keeps its previous value. Title restore, badge and search
     * setup run on every rebuild, since each inflate creates fresh items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled;

        if (!navigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.actionbar_icons, menu);

            restoreTitle();

            // Stored for the badge receiver, onResume and fetchUnreadBadges, which redraw the
            // counter outside menu creation.
            optionsMenu = menu;
            updateBadge(menu);
            setupSearch(menu);

            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }

        return handled;
    }

    /**
     * Wires the search action view: submitting or tapping a suggestion opens ActivitySearch with
     * the current query text, each keystroke rebuilds the suggestion list, and expanding or
     * collapsing hides or shows the notification icon.
     */
    private void setupSearch(Menu menu) {
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("What are you searching for?");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ActivitySearch.launch(activity, searchView.getQuery().toString());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                updateSuggestions(query, menu, searchView);
                return true;
            }
        });

        // Returning true from both handlers lets the action view actually expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                onSearchExpanded(menu);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                onSearchCollapsed(menu);
                return true;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true tells SearchView the highlight is handled, so it does nothing
                // further; only a click launches the search.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                ActivitySearch.launch(activity, searchView.getQuery().toString());
                return true;
            }
        });
    }

    private void onSearchExpanded(Menu menu) {
        GlobalState.getMetrics().trackSearchOpened();
        menu.findItem(R.id.action_notification).setVisible(false);
    }

    private void onSearchCollapsed(Menu menu) {
        menu.findItem(R.id.action_notification).setVisible(true);
    }
    
    /**
     * Builds a one-row cursor holding the typed term, so the only suggestion is the text itself:
     * typing "pizza" yields the row (0, "pizza"). The "_id" column name is what Android's cursor
     * adapters require. The suggestion listener is set again here with the same launch behavior as
     * in setupSearch.
     */
    private void updateSuggestions(String term, final Menu menu, final SearchView searchView) {
        List<String> suggestionsList = new ArrayList<String>();
        suggestionsList.add(term);

        final String[] colNames = {"_id", "text"};
        // One array reused for every row; element 0 takes the row index and element 1 the term.
        Object[] collection = {0, "default"};

        final MatrixCursor cursor = new MatrixCursor(colNames);
        for (int i = 0; i < suggestionsList.size(); i++) {
            collection[0] = i;
            collection[1] = suggestionsList.get(i);
            cursor.addRow(collection);
        }

        ActionbarSearchAdapter searchAdapter = new ActionbarSearchAdapter(this, cursor, suggestionsList);
        searchView.setSuggestionsAdapter(searchAdapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                ActivitySearch.launch(activity, searchView.getQuery().toString());
                return true;
            }
        });

    }

    /**
     * The badge layout is set again on every call, replacing the previous action view.
     * Integer.valueOf throws if unreadNotifications is null or not numeric. The counter is visible only for
     * values above zero.
     */
    private void updateBadge(Menu menu) {
        // Does nothing when the menu lacks the notification item.
        MenuItem item = menu.findItem(R.id.action_notification);
        if (item != null) {
            // A custom action view receives taps itself, so the listener set below forwards them
            // to the menu item.
            MenuItem badgeItem = MenuItemCompat.setActionView(item, R.layout.badge_indicator);
            RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
            TextView badgeCounter = (TextView) menuLayout.findViewById(R.id.counter);
            menuLayout.findViewById(R.id.image);

            // Example: a stored "5" shows the counter with text 5, while "0" hides it.
            if (Integer.valueOf(GlobalState.unreadNotifications) > 0) {
                badgeCounter.setText(GlobalState.unreadNotifications);
                badgeCounter.setVisibility(View.VISIBLE);
            } else {
                badgeCounter.setVisibility(View.GONE);
            }
            // Forwards the tap to the menu so it reaches onOptionsItemSelected as the notification
            // item.
            MenuItemCompat.getActionView(badgeItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.performIdentifierAction(item.getItemId(), R.id.action_notification);
                }
            });
        }
    }

    /**
     * The home case records a drawer open and returns false. The notification case records the
     * open and starts the notifications screen with a slide, then continues into the default
     * branch, so its return value comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                SegmentioHelper.uiOpenDrawer();
                handled = false;
                break;
            case R.id.action_notification:
                GlobalState.getMetrics().trackNotificationsOpened();
                new Transitions(this, Constants.notificationsActivity).startWithSlide();
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause; the pair must stay balanced, because
        // unregistering a receiver that is not registered throws.
        context.registerReceiver(badgeReceiver, new IntentFilter("updateNotifications"));

        // Shows the stored count at once, before the server fetch below replaces it.
        if(optionsMenu != null) {
            updateBadge(optionsMenu);
        }

        fetchUnreadBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(badgeReceiver);
    }

    private void initFeedback() {
        Apptentive.engage(this, "init");
    }

    /**
     * Called through the Otto bus when a ReportDialogEvent is posted; records the open and shows
     * the report dialog for the event's content id.
     */
    @Subscribe
    public void openReportDialog(ReportDialogEvent reportDialogEvent) {
        GlobalState.getMetrics().trackReportOpened();
        ReportDialog.showDialog(getSupportFragmentManager(), reportDialogEvent.getContentId());
    }

    @Subscribe
    public void onPlaceClicked(PlaceOpenEvent placeOpenEvent) {
        ActivityPlaceDetails.launch(this, placeOpenEvent.toBundle());
    }

    @Subscribe
    public void onPostClicked(PostOpenEvent postOpenEvent) {
        new Transitions(this, ActivityMicroreview_.class).withBundle(postOpenEvent.toBundle()).startWithSlide();
    }

    @Subscribe
    public void onUserClicked(UserProfileOpenEvent userProfileOpenEvent) {
        ActivityProfile.start(this, userProfileOpenEvent.userId);
    }

    /**
     * Handles the result for request code 444 whatever the result code or data, asking timelines
     * to refresh.
     */
    @OnActivityResult(444)
    void onRefreshResult(int resultcode, Intent intent) {
        postTimelineRefresh();
    }

    /**
     * Posts on the UI thread, so bus subscribers receiving TimelineNeedsRefreshEvent run there.
     */
    @UiThread
    public void postTimelineRefresh() {
        GlobalState.getBus().post(new TimelineNeedsRefreshEvent());
    }

    // Foursquare

    FoursquareHelper foursquareHelper;

    /**
     * Per-instance flag set after a connected check, so later invite taps skip the account check;
     * a new activity instance starts unset and checks again.
     */
    private boolean foursquareEnabled = false;

    /**
     * An already confirmed account opens the invite screen at once; otherwise, with the app
     * installed, the account is checked on the server and onFoursquareChecked decides; without the
     * app only a toast shows.
     */
    @Subscribe
    public void onFoursquareInviteClick(FoursquareInviteEvent foursquareInviteEvent) {
        if (foursquareEnabled) {
            ActivityInviteFriends.start(MainActivity.this, "foursquare");
        } else {
            if (FoursquareHelper.isFoursquareInstalled(context)) {
                startFoursquareConnect();
            } else {
                showToast("Foursquare not installed");
            }
        }
    }

    /**
     * A connected account sets the flag and opens the invite screen; otherwise the helper starts
     * the connect flow, which later reports through onConnected and onFoursquareResult.
     */
    @Override
    public void onFoursquareChecked(E.FoursquareCheck response) {
        if (response.isConnected()) {
            foursquareEnabled = true;
            ActivityInviteFriends.start(MainActivity.this, "foursquare");
        } else {
            foursquareHelper.startConnect();
        }
    }

    boolean facebookRequestPending = false;

    /**
     * Runs after an account connect reports back, and re-runs the account check so a now-connected
     * account reaches the invite screen through onFoursquareChecked.
     */
    @Override
    public void onContactsConnected(E.ContactsConnect response) {
        startFoursquareConnect();
    }

    /**
     * Passes the URL from the connect flow, with the signed-in user's id, to the helper to link
     * the account.
     */
    @Override
    public void onConnected(String url) {
        foursquareHelper.connectAccount(url, UserSession.getUserId(context), MainActivity.this);
    }

    /**
     * Results for request code 200 go to the helper to finish the connect flow.
     */
    @OnActivityResult(200)
    void onFoursquareResult(int resultCode, Intent data) {
        this.foursquareHelper.handleConnectResult(resultCode, data);
    }

    private void startFoursquareConnect(){
        foursquareHelper.checkAccount(UserSession.getUserId(context), MainActivity.this);
    }

    /**
     * Requests the basic Facebook permissions and installs the callback for the outcome. When they
     * are granted, the request dialog opens, the awaiting flag clears and the Facebook user is
     * fetched and linked to the account; when only an access token arrives, a non-empty one opens
     * the dialog without linking.
     */
    @Subscribe
    public void onFacebookInviteClicked(FacebookInviteEvent facebookInviteEvent) {
        awaitingPermissions = true;
        setRequestedPermissions(basicPermissions);
        requestPermissions(basicPermissions);

        setPermissionsCallback(new PermissionsCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                sendFacebookRequest();
                awaitingPermissions = false;
                fetchFacebookUser();
            }

            @Override
            public void onAccessToken(String token) {
                if (token != null && !token.isEmpty()) {
                    sendFacebookRequest();
                }
            }
        });
    }

    /**
     * Opens Facebook's app request dialog with a fixed message for the active session. A cancel is
     * ignored, any other error clears the session, and a result carrying a request id shows
     * "Request sent".
     */
    public void sendFacebookRequest(){
        GlobalState.getMetrics().trackFacebookInvite();
        Bundle params = new Bundle();
        params.putString("message", "Galberio");

        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(MainActivity.this,
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            if (!(error instanceof FacebookOperationCanceledException)) {
                                clearSession();
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                Toast.makeText(context, "Request sent", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                })
                .build();
        requestsDialog.show();
    }

    /**
     * Asks the Graph API for the session's user asynchronously and hands the result to
     * connectFacebookAccount.
     */
    final void fetchFacebookUser() {
        final Session session = Session.getActiveSession();
        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, com.facebook.Response response) {
                connectFacebookAccount(user, session);
            }
        });
        request.executeAsync();
    }

    /**
     * Sends the Facebook id and access token to the server with autofollow off. An ok reply merges
     * the returned user into UserSession, an error reply is reported, and a network failure also
     * shows "Connection Error"; each branch hides the progress dialog.
     */
    private void connectFacebookAccount(GraphUser user, Session session) {
        Map<String, String> facebookConnect = new PostParams.UserFacebookConnect()
                .setFbId(user.getId())
                .setFbToken(session.getAccessToken())
                .setAutofollow(false)
                .toParams();

        ApiClient.getInstance(context).facebookConnect(UserSession.getUserId(context), facebookConnect, new Callback() {

            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                log.error("facebook response: " + jsonObject);
                if (apiResponse.isOk()) {
                    new UserSession(context).mergeUser(jsonObject);
                } else if (apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
                setProgressDialogNoMessage(false);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                Tost.show(context, "Connection Error");
                setProgressDialogNoMessage(false);
            }
        });
    }

    // CONTACTS

    DefaultSession defaultSession;

    ContactsPermissionHelper contactsPermissionHelper;

    /**
     * Asks the permission helper for one of three outcomes: current contacts open the invite
     * screen, stale contacts are uploaded again, and missing permission shows the permission
     * dialog whose answer arrives as a ContactPermissionDialogEvent.
     */
    @Subscribe
    public void onContactsInviteClicked(ContactsInviteEvent contactsInviteEvent) {

        contactsPermissionHelper.checkPermission(new ContactsPermissionHelper.ContactsPermissionCallBack() {
            @Override
            public void onContactsCurrent() {
                ActivityInviteFriends.start(activity, "contacts");
            }

            @Override
            public void onContactsUpdateNeeded() {
                loadContactsInBackground();
            }

            @Override
            public void onContactsNotGiven() {
                contactsPermissionHelper.showPermissionDialog(getSupportFragmentManager());
            }
        });

    }

    @Subscribe
    public void onPermissionReceive(ContactPermissionDialogEvent contactPermissionDialogEvent) {
        // Only a granted answer starts the upload; a refusal leaves things unchanged.
        if (contactPermissionDialogEvent.granted) {
            loadContactsInBackground();
        }
    }

    /**
     * Runs on a background thread, so contacts are read off the UI thread; progress changes go
     * through postContactsLoading, which switches back to the UI thread.
     */
    @Background
    public void loadContactsInBackground() {
        postContactsLoading(true);
        new SocialContactsHandler(ContactsHelper.loadContacts(this), context, this).uploadContacts(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject jsonObject, Response response) {
                ApiResponse contactResponse = new ApiResponse(jsonObject);

                // Progress is cleared before the result is checked, so it ends on both ok and
                // error replies.
                postContactsLoading(false);

                if(contactResponse.isOk()) {
                    new UserSession(context).mergeUser(jsonObject);
                    // Re-runs the permission check after a successful upload; that handler never
                    // reads its event, so null is passed. Whether it reaches the invite screen
                    // depends on what the helper reports now.
                    onContactsInviteClicked(null);
                } else if (contactResponse.isError()) {
                    ApiErrorHandler.reportApiError(contactResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                postContactsLoading(false);
            }
        });
    }

    /**
     * Posted from the UI thread so subscribers such as onContactsFinishedLoading may touch views;
     * true marks the start of a load and false its end.
     */
    @UiThread
    public void postContactsLoading(boolean loading) {
        GlobalState.getBus().post(new ContactsFinishedLoadingEvent(loading));
    }

    @Subscribe
    public void onContactsFinishedLoading(ContactsFinishedLoadingEvent event) {
        // Shows "Searching friends..." while loading is true and hides the dialog otherwise.
        if (event.loading) {
            setProgressDialog(true, "Searching friends...");
        } else {
            setProgressDialogNoMessage(false);
        }
    }

    /**
     * Opens the main screen through the Transitions helper, adding the bundle only when given.
     * MainActivity_ is the target rather than this class because the annotation-based injection
     * this class relies on lives in that subclass.
     */
    public static void start(Activity activity, Bundle bundle) {
        Transitions transitions = new Transitions(activity, MainActivity_.class);
        if(bundle != null) {
            transitions.withBundle(bundle);
        }
        transitions.goToMainActivity();
    }

    /**
     * Fetches the unread count for the current user on every resume. An ok reply is parsed, stored
     * in GlobalState and drawn if a menu exists; an error reply is reported and the stored count
     * is left as it was, as it also is on network failure.
     */
    private void fetchUnreadBadges() {
        ApiClient.getInstance(context).getUnreadNotifications(getCurrentUserId(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject jsonObj, Response response) {
                ApiResponse unreadBadges = new ApiResponse(jsonObj);

                if(unreadBadges.isOk()) {
                    E.UnreadNotifications parsedNotifications = new E.UnreadNotifications(jsonObj);
                    GlobalState.setUnreadNotifications(parsedNotifications.getUnreadNotifications());
                    if(optionsMenu != null) {
                        updateBadge(optionsMenu);
                    }
                } else if (unreadBadges.isError()) {
                    ApiErrorHandler.reportApiError(unreadBadges, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
            }
        });
    }

}
