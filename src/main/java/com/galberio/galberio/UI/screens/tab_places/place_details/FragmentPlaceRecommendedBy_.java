/*
 * Subclass of FragmentPlaceRecommendedBy that reads the metricsSource argument, keeps the root
 * view, binds the view fields and attaches click handling for it. onCreate registers this fragment
 * with its own notifier and loads the argument; onCreateView stores or inflates the root view;
 * onViewCreated notifies, which runs onViewChanged. That binds ten fields, routes clicks on
 * actionImage and thumbnailImage to their handlers, and forwards item clicks on gridView to
 * onGridItemClick. FragmentBuilder_ holds metricsSource in a Bundle that build sets as the new
 * fragment's arguments.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.PlaceLoadedEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPlaceRecommendedBy_ extends FragmentPlaceRecommendedBy
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by findViewById; lookups return null until onCreateView has stored it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the other screens: init_ registers on this fragment's notifier,
        // and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_place_recommended_by only when the superclass returns no view, with
        // attachToRoot false.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_place_recommended_by, container, false);
        }
        return contentView_;
    }

    @SuppressWarnings("all")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, before any view exists, so metricsSource is set before
        // any click can use it.
        loadMetricsSource();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated so lookups search the stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPlaceRecommendedBy_ .FragmentBuilder_ builder() {
        return new FragmentPlaceRecommendedBy_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only binds fields and listeners; nothing else runs once the views are bound.
        nameText = ((TextView) hasViews.findViewById(R.id.nameText));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        thumbnailImage = ((ImageView) hasViews.findViewById(R.id.thumbnailImage));
        headerView = hasViews.findViewById(R.id.headerView);
        avatarImage = ((ImageView) hasViews.findViewById(R.id.avatarImage));
        dateText = ((TextView) hasViews.findViewById(R.id.dateText));
        actionImage = ((ImageView) hasViews.findViewById(R.id.actionImage));
        contentView = hasViews.findViewById(R.id.contentView);
        recommendersView = hasViews.findViewById(R.id.recommendersView);
        loadingView = hasViews.findViewById(R.id.loadingView);
        {
            View view = hasViews.findViewById(R.id.actionImage);
            // The listener is attached only if the view exists; a missing view just gets no click
            // handling.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The action image is handled by onImageClick, which opens the same screen
                        // as a thumbnail click.
                        FragmentPlaceRecommendedBy_.this.onImageClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.thumbnailImage);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentPlaceRecommendedBy_.this.onThumbnailClick();
                    }

                }
                );
            }
        }
        {
            // Looked up as a raw AdapterView so setOnItemClickListener is available; position and
            // id are not passed on.
            AdapterView view = ((AdapterView) hasViews.findViewById(R.id.gridView));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        FragmentPlaceRecommendedBy_.this.onGridItemClick();
                    }

                }
                );
            }
        }
    }

    private void loadMetricsSource() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("metricsSource")) {
                // A missing key leaves metricsSource at its previous value, null by default.
                metricsSource = args_.getString("metricsSource");
            }
        }
    }

    @Override
    @Subscribe
    public void onPlaceLoad(PlaceLoadedEvent event) {
        // The @Subscribe annotation is on this override, which only forwards to the superclass.
        super.onPlaceLoad(event);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // build passes this same Bundle to the fragment as its arguments.
            args_ = new Bundle();
        }

        public FragmentPlaceRecommendedBy build() {
            FragmentPlaceRecommendedBy_ fragment_ = new FragmentPlaceRecommendedBy_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentPlaceRecommendedBy_ .FragmentBuilder_ setMetricsSource(String metricsSource) {
            args_.putString("metricsSource", metricsSource);
            // Returns the builder so calls can chain into build().
            return this;
        }

    }

}
