/*
 * Fragment that lists one side of a place's recommendations, happy or not, chosen by its isHappy
 * argument. Once views are bound, initLoader creates a ViewLoaderHelper over the list, progress
 * bar and placeholder. Each content event for the matching side replaces the list adapter, then
 * switches the helper to the list when there are items or to the empty state with a side-specific
 * message. newInstance is the creation path that stores isHappy as an argument.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnRecommendationContentReceiveEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_place_recommendations)
public class FragmentPlaceRecommendations extends BaseGalberioFragment implements TimelineAdapter.TimelineCallbacks {

    @ViewById ListView listView;
    @ViewById ProgressBar progressBar;
    @ViewById TextView emptyText;

    @ViewById View placeholderView;

    TimelineAdapter adapter;
    ViewLoaderHelper loaderHelper;

    /**
     * Boxed so an absent argument stays null, in which case every content event is ignored.
     */
    @FragmentArg Boolean isHappy;

    /**
     * Index 0 is shown on the happy page when it has no items, index 1 on the other page.
     */
    String[] emptyMessages = new String[] {
            "Oh no! Looks like there aren’t any happy reviews for this place… yet.",
            "Yey! Looks like this place is awesome!"};

    @AfterViews
    void initLoader() {
        // Built after the view fields are bound, so onContentReceive can switch states through it.
        loaderHelper = new ViewLoaderHelper(listView, progressBar, placeholderView, null, activity);    }

    @Subscribe
    public void onContentReceive(OnRecommendationContentReceiveEvent event) {
        // A null isHappy ignores every event; otherwise only events for the same side are shown.
        if (isHappy == null || isHappy != event.isHappy) return;
        // A new adapter is built for each event, so the previous items are replaced rather than
        // appended.
        adapter = new TimelineAdapter(event.items, activity, context, getChildFragmentManager(), this, true, event.showHeader);
        listView.setAdapter(adapter);

        // Non-empty lists show view A; an empty list shows view C and is the only case that sets
        // emptyText.
        if (event.items.size() > 0){
            loaderHelper.showViewA();
        } else {
            loaderHelper.showViewC();
            // The happy page gets message 0 and the other page message 1.
            if (event.isHappy) {
                emptyText.setText(emptyMessages[0]);
            } else {
                emptyText.setText(emptyMessages[1]);
            }
        }

    }

    /**
     * With null no arguments are set, so isHappy stays null and the fragment ignores all content
     * events.
     */
    public static FragmentPlaceRecommendations newInstance(Boolean isHappy) {
        if (isHappy != null) {
            return FragmentPlaceRecommendations_.builder().setIsHappy(isHappy).build();
        } else {
            return new FragmentPlaceRecommendations_();
        }
    }
}
