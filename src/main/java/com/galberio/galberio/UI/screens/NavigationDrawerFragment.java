/*
 * Drawer fragment that lists navigation entries and reports the chosen one to its host activity
 * through NavigationDrawerCallbacks. The chosen index lives in the static selectedPosition, which
 * every instance shares. Item clicks and the home toggle only store that index; selectItem applies
 * it when the drawer closes, during onCreate, and on resume through the host's startTab. The host
 * must call setUp with its drawer layout. setUp wires an ActionBarDrawerToggle and opens the
 * drawer automatically until the user has opened it once, a fact kept in default shared
 * preferences.
 */
package com.galberio.galberio.UI.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.drawer_helper.NavDrawerItem;
import com.galberio.galberio.Utilities.drawer_helper.NavDrawerListAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends BaseGalberioFragment {

    @ViewById
    ListView drawerList;
    @ViewById
    View drawerItemView;
    @ViewById
    ImageView iconView;
    @ViewById
    TextView titleView;

    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    /**
     * Mirrors the navigation_drawer_learned preference. It becomes true on the first open and then
     * stops the automatic opening in setUp.
     */
    boolean learnedDrawer;
    View fragmentContainer;
    /**
     * Static, so the value outlives a single fragment instance and is shared by all of them. It
     * starts at 1 and is also saved in the instance-state bundle.
     */
    public static int selectedPosition = 1;
    /**
     * True when the fragment is recreated from saved state. setUp then skips the automatic opening
     * of the drawer.
     */
    private boolean restored;

    private String[] titles;
    private TypedArray iconResources;
    private TypedArray selectedIconResources;
    private ArrayList<NavDrawerItem> items;
    private NavigationDrawerCallbacks callbacks;

    /**
     * Closes the drawer and stores items.size() as the position, which is 3 with the three loaded
     * entries. selectItem and setSelectedStyle treat that value, one past the last list index, as
     * the home toggle being selected.
     */
    @Click
    void onToggleClick(){
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainer);
        }
        if(items != null) {
            NavigationDrawerFragment.setSelectedPosition(items.size());
            setSelectedStyle(true);
        }
    }

    @AfterViews
    void initViews(){
        // The items must be loaded before the adapter is built from them.
        loadDrawerItems();
        setupAdapter();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        learnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        if (bundle != null) {
            setSelectedPosition(bundle.getInt("selected_navigation_drawer_position"));
            restored = true;
        }
        // Here the views are not bound yet, so drawerList and items are null and only the callback
        // fires. The callback is set in onAttach, which runs before onCreate.
        selectItem(getSelectedPosition());
    }

    private void setupAdapter(){
        drawerList.setAdapter(new NavDrawerListAdapter(context, items, activity));
        drawerList.setItemChecked(getSelectedPosition(), true);
        setItemClickListener();
    }

    final void setItemClickListener(){
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(fragmentContainer);
                }
                // Only stores the position; selectItem in the toggle's onDrawerClosed callback applies it.
                NavigationDrawerFragment.setSelectedPosition(position);
            }
        });
    }

    /**
     * The first entry has a title and zero icon ids. Entries 1 and 2 take their icons from indices
     * 0 and 1 of the icon arrays, one below their title index. A missing resource yields -1.
     */
    private void loadDrawerItems() {
        titles = getResources().getStringArray(R.array.drawer_item_names);
        iconResources = getResources().obtainTypedArray(R.array.icon_normal);
        selectedIconResources = getResources().obtainTypedArray(R.array.icon_selected);
        items = new ArrayList<>();
        items.add(new NavDrawerItem(titles[0], 0, 0));
        items.add(new NavDrawerItem(titles[1], iconResources.getResourceId(0, -1), selectedIconResources.getResourceId(0, -1)));
        items.add(new NavDrawerItem(titles[2], iconResources.getResourceId(1, -1), selectedIconResources.getResourceId(1, -1)));
        iconResources.recycle();
    }

    @Override
    public void onActivityCreated(Bundle save) {
        super.onActivityCreated(save);
        setHasOptionsMenu(true);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer);
    }

    /**
     * getActivity must be non-null, and fragmentId must name the drawer view in the activity's
     * layout; isDrawerOpen and closeDrawer act on that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.bringToFront();
        this.drawerLayout.setDrawerShadow(R.drawable.shadow_right, GravityCompat.START);

        ActionBar actionBar = getActionBarSafe();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The callback can fire after the fragment has been detached, when getActivity
                // would be null, so nothing is applied then.
                if (!isAdded()) {
                    return;
                } else {
                    // The position stored by a click or the toggle takes effect here, after the
                    // drawer has closed.
                    selectItem(getSelectedPosition());
                    getActivity().supportInvalidateOptionsMenu();
                    return;
                }
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                // The item listener is reattached on each open, so clicks keep storing their
                // position.
                setItemClickListener();
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                if (!learnedDrawer) {
                    learnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // The drawer opens by itself only on a first run that is not a restore.
        if (!learnedDrawer && !restored) {
            drawerLayout.openDrawer(fragmentContainer);
        }
        // syncState is posted so that it runs after the drawer layout has settled, making the
        // indicator match the actual open or closed state.
        this.drawerLayout.post(new Runnable() {

            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Every step is guarded because this also runs before views and items exist. The highlighted
     * style applies only when position equals items.size().
     */
    private void selectItem(int position) {
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        if (callbacks != null) {
            callbacks.onDrawerItemSelected(position);
        }
        if (items != null) {
            setSelectedStyle(position == items.size());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement the interface fails here with a ClassCastException
            // that names the interface.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException localClassCastException) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selectItem after detach does not call back into the old activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shared static value, which onCreate reads back and marks as restored.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // While the drawer is open, the action bar shows the app name in standard navigation mode.
        if ((drawerLayout != null) && (isDrawerOpen())) {
            setupActionBarTitle();
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume taps on the home button to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static abstract interface NavigationDrawerCallbacks {
        public abstract void onDrawerItemSelected(int position);
    }

    private void setupActionBarTitle() {
        ActionBar actionBar = getActionBarSafe();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBarSafe() {
        // Assumes the host is an ActionBarActivity; any other activity makes this cast throw.
        return ((ActionBarActivity)getActivity()).getSupportActionBar();
    }

    public static int getSelectedPosition() {
        return NavigationDrawerFragment.selectedPosition;
    }

    public static void setSelectedPosition(int selectedPosition) {
        NavigationDrawerFragment.selectedPosition = selectedPosition;
    }

    private MainActivity_ getMainActivity(){
        return ((MainActivity_)activity);
    }

    @Override
    public void onResume(){
        super.onResume();
        restoreSelection();
    }

    /**
     * Reapplies the host's startTab on every resume. The tab must lie between 0 and titles.length
     * inclusive; a null startTab or a value outside that range is ignored.
     */
    private void restoreSelection(){
        if(getMainActivity() != null){
            Integer startTab = getMainActivity().startTab;
            if(startTab != null && (startTab >= 0 && startTab <= titles.length))
                selectItem(startTab);
        }
    }

    /**
     * Switches the single home row between its activated look, with white text and the selected
     * icon, and its normal look.
     */
    private void setSelectedStyle(boolean isSelected){
        drawerItemView.setActivated(isSelected);
        if(isSelected) {
            titleView.setTextColor(Color.WHITE);
            ImgHelper.getInstance(context).loadResource(R.drawable.ic_home_selected, iconView);
        }
        else {
            titleView.setTextColor(Color.parseColor("#ff6e7178"));
            ImgHelper.getInstance(context).loadResource(R.drawable.ic_home, iconView);
        }
    }
}
