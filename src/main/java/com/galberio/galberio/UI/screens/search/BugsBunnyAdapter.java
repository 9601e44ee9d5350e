/*
 * Drives the search results list by turning each RabitItem into one of four row kinds, chosen in
 * getItemViewType and bound in getView. Scored items show a percentage and the avatars of
 * recommending users. Unscored items with data show Foursquare tips and Yelp stars, and items
 * without data become section headers. refreshItems caches screen width, user coordinates and
 * colors that every bind reads, and addItems appends later pages behind a header placeholder.
 * Tapping a favorite toggles the item's flag locally, redraws the list and sends a save request
 * whose callback reports the outcome.
 */
package com.galberio.galberio.UI.screens.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnReviewButtonPressedEvent;
import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceDetails;
import com.galberio.galberio.UI.screens.tab_places.place_details.ActivityPlaceRecommendations;
import com.galberio.galberio.Utilities.ImgHelper;
import com.galberio.galberio.Utilities.UiHelpers;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.location.LocationUtil;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.bugs_bunny.RabitItem;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BugsBunnyAdapter extends BaseListAdapter {
    private int placeLayoutId = R.layout.search_place_row;
    private int detailedLayoutId = R.layout.search_place_detailed_row;

    public int highlightColor = 0;
    public int ratingColor = 0;

    int imageWidth = 0;
    String userLat;
    String userLng;

    String searchTitle;
    String likeText;

    public static final int placeholderIds[] = {
            R.drawable.place_placeholder_1,
            R.drawable.place_placeholder_2,
    };

    // Rating star drawables; index 0 is the fallback for unknown ratings
    private static final int starIds[] = {
            R.drawable.star_0,
            R.drawable.star_1,
            R.drawable.star_1_half,
            R.drawable.star_2,
            R.drawable.star_2_half,
            R.drawable.star_3,
            R.drawable.star_3_half,
            R.drawable.star_4,
            R.drawable.star_4_half,
            R.drawable.star_5,
    };

    /**
     * The list is kept by reference, so addItems later appends to the same list the caller passed
     * in.
     */
    public BugsBunnyAdapter(List<RabitItem> items, Context context, Activity activity, GlobalState globalState) {
        super(context, activity);
        this.items = items;
        this.globalState = globalState;
        // Runs after globalState is assigned because refreshItems reads the user's coordinates from
        // it.
        refreshItems();
    }

    GlobalState globalState;


    List<RabitItem> items;

    @Override
    public void refreshItems() {
        // The full screen width is the target width for every row photo, paired with a fixed
        // height of 150 in both place binders.
        imageWidth = ImgHelper.getScreenWidth(activity);

        // Coordinates are read once here, so distances on rows bound later still use this location
        // until refreshItems runs again.
        userLat = globalState.getLatitudeString();
        userLng = globalState.getLongitudeString();

        highlightColor = Color.parseColor("#3ea8c9");
        ratingColor = Color.parseColor("#f2c718");

        searchTitle = UiHelpers.colorize("e65055", ActivitySearch.lastQuery);
        likeText = UiHelpers.colorize("a0b1ba", "like this");

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four values getItemViewType returns, 0 to 3; the list then recycles a row
        // only into a slot of the same type, which lets each binder cast the view tag to its own
        // holder class.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        RabitItem item = items.get(position);

        // A scored item at position 0 is drawn as the query header row instead of as a place row,
        // so that item's own place data is not shown.
        if (position == 0 && item.hasScore()) {
            return 0;
        }
        if (item.hasScore()) {
            return 1;
        }
        // Every placeholder row addItems inserted carries no data, whichever page it heads and even
        // at position 0.
        if (item.data == null) {
            return 2;
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0: // Section headers
            case 2:
                // Both header kinds share one layout; type 0 shows the text built from the last
                // query and type 2 shows a fixed heading.
                return bindHeaderView(convertView, viewType == 0 ? headerText() : "Top choices from Foursquare and Yelp");
            case 1: // Place with score
                return bindPlaceView(convertView, position);
            case 3: // Detailed place without score
            default:
                return bindDetailedItemView(convertView, position);
        }
    }

    /**
     * Uses the view holder pattern: the lookups by id run only when a row is first inflated, and a
     * recycled row reuses the Holder stored in its tag.
     */
    private View bindPlaceView(View convertView, int position) {
        Holder holder = null;
        View convertedView = convertView;
        if (convertView == null) {
            convertedView = inflater.inflate(placeLayoutId, null);
            holder = new Holder();
            holder.photoView = (ImageView) convertedView.findViewById(R.id.photo_view);
            holder.avatarsGrid = (GridView) convertedView.findViewById(R.id.avatars_grid);
            holder.nameView = (TextView) convertedView.findViewById(R.id.name_view);
            holder.distanceView = (TextView) convertedView.findViewById(R.id.distance_view);
            holder.favoriteView = convertedView.findViewById(R.id.favorite_view);
            holder.selectionView = convertedView.findViewById(R.id.click_view);

            holder.ratingIcon = (ImageView) convertedView.findViewById(R.id.heart_img);
            holder.ratingText = (TextView) convertedView.findViewById(R.id.heart_text);
            holder.reviewLinkText = (TextView) convertedView.findViewById(R.id.review_link_text);
            holder.reviewButton = convertedView.findViewById(R.id.review_button);

            convertedView.setTag(holder);
        } else {
            holder = (Holder) convertedView.getTag();
        }
        final RabitItem item = items.get(position);
        final PlaceAsJson place = item.getPlace();
        // Distance is computed from the place coordinates against the user coordinates cached by
        // refreshItems.
        String dist = LocationUtil.distanceText(place.getLatitude(), place.getLongitude(), userLat, userLng);
        holder.distanceView.setText(dist);
        holder.nameView.setText(place.getName());

        setItemSelection(holder.favoriteView, item, place.getId());
        setPlaceClickListener(holder.selectionView, place.getId());
        setRecommendationsClickListener(holder.reviewButton, place.getId(), "search");

        ImgHelper.getInstance(activity).loadCenterCropped(place.getFirstImage(), holder.photoView, imageWidth, 150);
        // A new avatar adapter is set on every bind so a recycled row never shows the previous
        // place's avatars; a tap on any avatar opens the same recommendations screen.
        holder.avatarsGrid.setAdapter(new LoconautsAvatarsAdapter(place.getRecommendedByUsersAvatars(), context));
        holder.avatarsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ActivityPlaceRecommendations.start(activity, item.getPlace().getId(), "search");
            }
        });

        bindRating(holder, item);

        return convertedView;
    }

    private void bindRating(Holder holder, final RabitItem item) {
        // Positive and negative bias show the same score text and differ only in color; when the
        // bias is neither, this method leaves the rating text view untouched.
        if (item.isBiasPositive()) {
            holder.ratingText.setText(item.getScore() + "%");
            holder.ratingText.setTextColor(ratingColor);
        } else if (item.isBiasNegative()) {
            holder.ratingText.setText(item.getScore() + "%");
            holder.ratingText.setTextColor(highlightColor);
        }
        holder.reviewLinkText.setText(Html.fromHtml(likeText));
        // This listener replaces the one setRecommendationsClickListener put on the same button
        // during bindPlaceView; both open the recommendations screen with source "search".
        holder.reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPlaceRecommendations.start(activity, item.getPlace().getId(), "search");
            }
        });
    }

    /**
     * The selected state mirrors the item's flag; a tap flips the flag, sends the new value to the
     * server, then redraws so the view picks up the change. For example, an unflagged item becomes
     * flagged and is saved with true, which also shows the "Saved!" toast; tapping again saves
     * false with no toast.
     */
    private void setItemSelection(View favoriteView, final RabitItem item, final String placeId) {
        favoriteView.setSelected(item.isFlagged());
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.toggleFlag();
                savePlace(placeId, item.isFlagged());
                notifyDataSetChanged();
            }
        });
    }

    private void setPlaceClickListener(View optionsView, final String placeId) {
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("placeId", placeId);
                bundle.putString("source", "search");
                ActivityPlaceDetails.launch(activity, bundle);
            }
        });
    }

    private void setRecommendationsClickListener(View optionsView, final String placeId, final String source) {
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPlaceRecommendations.start(activity, placeId, source);
            }
        });
    }

    /**
     * Caches the child views of a scored place row so binding does not repeat the lookups by id.
     */
    public static class Holder {
        ImageView photoView;
        GridView avatarsGrid;

        TextView nameView;
        TextView distanceView;
        View favoriteView;
        View selectionView;

        ImageView ratingIcon;
        TextView ratingText;

        TextView reviewLinkText;
        View reviewButton;
    }

    /**
     * Binds an unscored place row: name, distance, photo, favorite toggle, plus the Foursquare and
     * Yelp blocks, which each hide themselves when their data is absent.
     */
    private View bindDetailedItemView(View convertView, int position) {
        DetailedHolder holder;
        View convertedView = convertView;
        if (convertView == null) {
            convertedView = inflater.inflate(detailedLayoutId, null);
            holder = new DetailedHolder();
            holder.photoView = (ImageView) convertedView.findViewById(R.id.photo_view);
            holder.nameView = (TextView) convertedView.findViewById(R.id.name_view);
            holder.distanceView = (TextView) convertedView.findViewById(R.id.distance_view);
            holder.favoriteView = convertedView.findViewById(R.id.favorite_view);
            holder.selectionView = convertedView.findViewById(R.id.click_view);

            holder.tipsText = (TextView) convertedView.findViewById(R.id.tips_text);
            holder.tipsCountText = (TextView) convertedView.findViewById(R.id.tips_count_text);
            holder.tipsContainer = convertedView.findViewById(R.id.tips_info);

            holder.ratingContainer = convertedView.findViewById(R.id.rating_container);
            holder.reviewsText = (TextView) convertedView.findViewById(R.id.reviews_text);
            holder.ratingStars = (ImageView) convertedView.findViewById(R.id.rating_stars);

            holder.reviewContainer = convertedView.findViewById(R.id.review_container);
            holder.actionView = convertedView.findViewById(R.id.action_view);

            convertedView.setTag(holder);
        } else {
            // Only type 3 rows carry a DetailedHolder, so the recycled tag always matches.
            holder = (DetailedHolder) convertedView.getTag();
        }
        final RabitItem item = items.get(position);
        final PlaceAsJson place = item.getPlace();
        String dist = LocationUtil.distanceText(place.getLatitude(), place.getLongitude(), userLat, userLng);
        holder.distanceView.setText(dist);
        holder.nameView.setText(place.getName());

        setItemSelection(holder.favoriteView, item, place.getId());
        setPlaceClickListener(holder.selectionView, place.getId());

        ImgHelper.getInstance(activity).loadCenterCropped(place.getFirstImage(), holder.photoView, imageWidth, 150);

        bindTips(place, holder);
        bindRatingStars(place, holder);
        // The review area posts an event rather than navigating, while the action view opens the
        // same details screen as the row itself.
        setReviewClickListener(holder.reviewContainer, place);
        setPlaceClickListener(holder.actionView, place.getId());

        return convertedView;
    }

    private void bindTips(PlaceAsJson place, DetailedHolder holder) {
        String rating = place.getFoursquareRating();
        // The tips block appears only when the place has a Foursquare id and a positive tip count;
        // the rating is bolded and shown out of ten, for example "8.4" becomes a bold "8.4/10".
        if (place.hasFoursquareId() && place.getFoursquareTipCountValue() > 0) {
            ViewHelper.show(holder.tipsContainer);
            String foursquareRating = UiHelpers.bold(rating + "/10");
            holder.tipsText.setText(Html.fromHtml(foursquareRating));

            String tipCount = place.getFoursquareTipCount();
            // Integer.valueOf throws NumberFormatException for non-numeric text; the count label
            // is set only for a positive count.
            if (tipCount != null && Integer.valueOf(tipCount) > 0) {
                holder.tipsCountText.setText("(" + tipCount + " tips)");
            }
        } else {
            ViewHelper.hide(holder.tipsContainer);
        }
    }

    /**
     * Shows the Yelp block only when the place has a rating, then picks the star image by exact
     * text match.
     */
    private void bindRatingStars(PlaceAsJson place, DetailedHolder holder) {
        if (place.hasYelpRating()) {
            String rating = place.getYelpRating();
            ViewHelper.show(holder.ratingContainer);
            // Matching is by string equality, so "3.5" selects starIds[6] (three and a half
            // stars), while any other text, such as "4.0" or "0", keeps this empty-star fallback.
            int ratingStarIcon = starIds[0];
            if (rating.equals("1")) {
                ratingStarIcon = starIds[1];
            } else if (rating.equals("1.5")) {
                ratingStarIcon = starIds[2];
            } else if (rating.equals("2")) {
                ratingStarIcon = starIds[3];
            } else if (rating.equals("2.5")) {
                ratingStarIcon = starIds[4];
            } else if (rating.equals("3")) {
                ratingStarIcon = starIds[5];
            } else if (rating.equals("3.5")) {
                ratingStarIcon = starIds[6];
            } else if (rating.equals("4")) {
                ratingStarIcon = starIds[7];
            } else if (rating.equals("4.5")) {
                ratingStarIcon = starIds[8];
            } else if (rating.equals("5")) {
                ratingStarIcon = starIds[9];
            }


            ImgHelper.getInstance(context).loadResource(ratingStarIcon, holder.ratingStars);

            String reviewCount = place.getYelpReviewCount();
            // As with tips, Integer.valueOf throws on non-numeric text, and the label is set only
            // when the count is above zero.
            if (reviewCount != null && Integer.valueOf(reviewCount) > 0) {
                holder.reviewsText.setText("(" + reviewCount + " reviews)");
            }
        } else {
            ViewHelper.hide(holder.ratingContainer);
        }
    }

    private void setReviewClickListener(View reviewContainer, final PlaceAsJson place) {
        reviewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap in metrics first, then posts the place on the event bus for
                // whichever subscriber handles the review flow.
                GlobalState.getMetrics().onReviewButtonPressed();
                GlobalState.getBus().post(new OnReviewButtonPressedEvent(place));
            }
        });
    }

    /**
     * The flag value is both the save value sent to the server and the switch for the success
     * toast, so only saving, not unsaving, shows "Saved!".
     */
    private void savePlace(String placeId, final boolean showToast) {
        Map<String, String> params = new PostParams.SavePlace().setSave(showToast).toParams();
        ApiClient.getInstance(context).savePlace(placeId, params, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The response body is cast to JsonObject; a body of any other type makes this
                // cast throw ClassCastException.
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject json, Response response) {
                ApiResponse apiResponse = new ApiResponse(json);

                // A response that is neither ok nor an error falls through both branches and
                // produces no feedback.
                if (apiResponse.isOk()) {
                    if (showToast) {
                        Tost.show(activity, "Saved!");
                    }
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures go to the shared Retrofit error handler; the
                // item's flag stays toggled either way.
                ApiErrorHandler.handleRetrofitError(error);
            }
        });
    }

    /**
     * Caches the child views of a detailed unscored place row, including the Foursquare tips and
     * Yelp rating blocks.
     */
    public static class DetailedHolder {
        ImageView photoView;

        TextView nameView;
        TextView distanceView;
        View favoriteView;
        View selectionView;

        TextView tipsText;
        TextView tipsCountText;
        View tipsContainer;

        View ratingContainer;
        TextView reviewsText;
        ImageView ratingStars;

        View reviewContainer;
        View actionView;
    }

    /**
     * Appends a page of results. Nothing happens if the adapter has no list, and an empty page
     * adds no header.
     */
    public void addItems(List<RabitItem> items, ListView view) {
        if (this.items != null) {
            if (items.size() > 0) {
                // The placeholder has null data, and getItemViewType renders it as the fixed "Top
                // choices" header that heads this page.
                this.items.add(new RabitItem(null, true));
            }
            this.items.addAll(items);
            notifyDataSetChanged();
            restoreScrollPosition(view, 0);
        }
    }

    /**
     * The title text is set only when the row is first inflated, so a recycled header keeps the
     * text it was created with.
     */
    private View bindHeaderView(View convertView, String text) {
        View convertedView = convertView;
        if (convertView == null) {
            convertedView = inflater.inflate(R.layout.search_header_row, null);
            TextView titleText = (TextView) convertedView.findViewById(R.id.title_text);
            titleText.setText(text);
        }
        return convertedView;
    }

    /**
     * Reads the static lastQuery at bind time, so the header shows whatever query was last stored
     * in ActivitySearch.
     */
    private String headerText(){
        return "Places people like best for '" + ActivitySearch.lastQuery + "'";
    }
}
