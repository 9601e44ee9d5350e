/*
 * Fragment showing who recommended a place, refreshed whenever a PlaceLoadedEvent arrives.
 * onPlaceLoad stores the place and bindPlace chooses a display: the author of the place's post
 * (name, date, avatar) if there is a post, otherwise a grid of recommender avatars when the total
 * is positive. Clicks on the thumbnail, the action image or any grid item open
 * ActivityPlaceRecommendations for the stored place, passing on metricsSource. RecommendedAdapter
 * caps the grid at five avatars plus a tile counting the rest.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.PlaceLoadedEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UserHelper;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.PostAsJson;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_place_recommended_by)
public class FragmentPlaceRecommendedBy extends BaseGalberioFragment {
    @ViewById View loadingView;
    @ViewById View contentView;
    @ViewById View headerView;

    @ViewById View recommendersView;
    @ViewById GridView gridView;

    @ViewById ImageView actionImage;
    @ViewById ImageView thumbnailImage;
    @ViewById ImageView avatarImage;
    @ViewById TextView nameText;
    @ViewById TextView dateText;

    /**
     * Passed on to the recommendations screen; null when newInstance got no source.
     */
    @FragmentArg String metricsSource;

    /**
     * Set by each load event; the click handlers read its id, so they depend on an event having
     * arrived first.
     */
    PlaceAsJson place;

    @ItemClick
    void onGridItemClick(){
        onThumbnailClick();
    }

    @Click
    void onThumbnailClick(){
        ActivityPlaceRecommendations.start(activity, place.getId(), metricsSource);
    }

    @Click
    void onImageClick(){
        ActivityPlaceRecommendations.start(activity, place.getId(), metricsSource);
    }

    @Subscribe
    public void onPlaceLoad(PlaceLoadedEvent event) {
        place = event.getPlace();
        bindPlace(place);
    }

    private void bindPlace(PlaceAsJson place) {
        // A post takes priority over the recommender list; with no post and a total of zero or
        // less nothing is bound and loadingView is left as it is.
        if (place.hasPost()) {
            bindRecommender(place.getPost());
        } else if (place.getRecommendedByUsersTotal() > 0){
            bindRecommenders(place);
        }
    }

    public void bindRecommender(PostAsJson postAsJson){
        // Unlike bindRecommenders, this hides the loading view without showing recommendersView.
        ViewHelper.hide(loadingView);
        UserAsJson user = postAsJson.getUser();

        nameText.setText(user.getFullName());
        dateText.setText(postAsJson.getWhen());
        UserHelper.setProfileClickListeners(nameText,avatarImage,user.getId(),activity);
        ImgHelper.getInstance(context).loadThumbnail(user.getAvatar(), avatarImage);
    }

    /**
     * The adapter receives the avatar URLs and the overall total separately, so the count tile can
     * report users beyond the shown avatars.
     */
    public void bindRecommenders(PlaceAsJson place){
        ViewHelper.hide(loadingView);
        ViewHelper.show(recommendersView);
        gridView.setAdapter(new RecommendedAdapter(place.getRecommendedByUsersAvatars(), place.getRecommendedByUsersTotal(), context));
    }

    public class RecommendedAdapter extends BaseListAdapter {
        String[] imageUrls;
        int totalCount;
        /**
         * Positions below this show avatars; the position at this index is the count tile.
         */
        int maxVisible = 5;

        public RecommendedAdapter(String[] imageUrls, int recommendedByUsersTotal, Context context) {
            super(context);
            this.imageUrls = imageUrls;
            this.totalCount = recommendedByUsersTotal;
        }

        @Override
        protected void refreshItems() {}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Positions 0 to 4 each create a new ImageView on every call; convertView is not
            // reused.
            if (position < maxVisible) {
                ImageView imageView = new ImageView(context);
                view = imageView;
                ImgHelper.getInstance(context).loadThumbnail(imageUrls[position], imageView);
            } else {
                // Last tile shows how many more users recommended the place
                TextView textView = (TextView) inflater.inflate(R.layout.item_recommended_by_count, null);
                view = textView;
                // The count tile is 200 dp wide, converted to pixels, and wraps its height.
                textView.setLayoutParams(new GridView.LayoutParams(UnitConverter.dpToPx(200,context), ViewGroup.LayoutParams.WRAP_CONTENT));
                // Counts users beyond the five avatars and this tile's position; with a total of
                // 12 the tile at position 5 gives 12 - 6 = 6, shown as "+6 more", while a total of
                // 6 gives 0 and an empty label.
                int moreCount = totalCount - (position + 1);
                if (moreCount > 0){
                    textView.setText("+"+(moreCount)+" more");
                } else {
                    textView.setText("");
                }
            }
            return view;
        }

        private int visibleCount() {
            // With 8 URLs the grid has 6 items, five avatars and the count tile; with 5 or fewer
            // it has one item per URL and no count tile.
            return imageUrls.length > maxVisible ? maxVisible + 1 : imageUrls.length;
        }

        @Override
        public int getCount() {
            return visibleCount();
        }
    }

    /**
     * A null source leaves the arguments unset, so metricsSource stays null.
     */
    public static FragmentPlaceRecommendedBy newInstance(String metricsSource) {
        if (metricsSource != null) {
            return FragmentPlaceRecommendedBy_.builder().setMetricsSource(metricsSource).build();
        } else {
            return new FragmentPlaceRecommendedBy_();
        }
    }
}
