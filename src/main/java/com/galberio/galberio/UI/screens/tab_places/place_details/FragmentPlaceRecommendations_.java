/*
 * Subclass of FragmentPlaceRecommendations that reads the isHappy argument, keeps the root view
 * and binds the view fields for it. onCreate registers this fragment with its own notifier and
 * loads the arguments; onCreateView stores the root view; onViewCreated notifies, which runs
 * onViewChanged to bind fields and call initLoader. FragmentBuilder_ holds isHappy in a Bundle
 * that build sets as the new fragment's arguments.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnRecommendationContentReceiveEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPlaceRecommendations_ extends FragmentPlaceRecommendations
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view for all lookups; findViewById returns null until onCreateView has stored it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the activity: registration in init_ targets this fragment's
        // notifier, and the previous one is restored afterwards.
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
        // If the superclass supplies no view, the layout is inflated with attachToRoot false,
        // leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_place_recommendations, container, false);
        }
        return contentView_;
    }

    @SuppressWarnings("all")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewChanged searches through the stored
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPlaceRecommendations_ .FragmentBuilder_ builder() {
        return new FragmentPlaceRecommendations_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        placeholderView = hasViews.findViewById(R.id.placeholderView);
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        emptyText = ((TextView) hasViews.findViewById(R.id.emptyText));
        // initLoader runs only after all four fields are assigned, since the loader helper
        // receives them.
        initLoader();
    }

    private void loadArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("isHappy")) {
                // Stored as a Serializable, hence the cast; a missing key leaves isHappy at its
                // previous value, null by default.
                isHappy = ((Boolean) args_.getSerializable("isHappy"));
            }
        }
    }

    @Override
    @Subscribe
    public void onContentReceive(OnRecommendationContentReceiveEvent event) {
        // The @Subscribe annotation sits on this override, which only forwards to the superclass.
        super.onContentReceive(event);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // build passes this same Bundle to the fragment as its arguments.
            args_ = new Bundle();
        }

        public FragmentPlaceRecommendations build() {
            FragmentPlaceRecommendations_ fragment_ = new FragmentPlaceRecommendations_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentPlaceRecommendations_ .FragmentBuilder_ setIsHappy(Boolean isHappy) {
            // Returns the builder so calls can chain into build().
            args_.putSerializable("isHappy", isHappy);
            return this;
        }

    }

}
