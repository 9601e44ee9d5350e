/*
 * Shows the recommendation posts for one place in a two-page pager, with tab views for posts and
 * photos. initViews records metrics and requests the place's posts from the API. It then attaches
 * the pager adapter and keeps the tab selection in step with swipes and tab clicks. When the
 * response arrives, onPostsLoaded builds a happy list and an unhappy list and posts one
 * OnRecommendationContentReceiveEvent for each on the global bus, so bus subscribers display them.
 * The static start method launches the activity with a place id and a metrics source.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnRecommendationContentReceiveEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.E;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_place_recommendations)
public class ActivityPlaceRecommendations extends BaseGalberioActionbarActivity {
  private static final String EXTRA_PLACE_ID = "placeId";
  private static final String EXTRA_METRICS_SOURCE = "metricsSource";

  @ViewById
  ViewPager pager;
  @ViewById
  View postsTab;
  @ViewById
  View photosTab;
  @ViewById
  View reviewsTab;
  @ViewById
  ProgressBar loadingBar;

  @Extra
  String placeId;
  @Extra
  String metricsSource;

  @Click
  void showPosts() {
    // Page 0 holds posts and page 1 photos; the tab highlight is set directly because it does not
    // depend on the page-change callback.
    pager.setCurrentItem(0, true);
    selectPostsTab();
  }

  @Click
  void showPhotos() {
    pager.setCurrentItem(1, true);
    selectPhotosTab();
  }

  @AfterViews
  void initViews() {
    GlobalState.getMetrics().onPlaceRecommendationsOpened();
    enableHomeAsUp();

    // The global metrics source is overridden only when one was passed in.
    if (metricsSource != null) {
      GlobalState.getMetrics().setMetricsSource(metricsSource);
    }

    // The request starts before the adapter is set, and its results travel over the bus rather
    // than to the pager directly.
    loadPosts(placeId);

    RecommendationPagerAdapter pagerAdapter = new RecommendationPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);
    selectPostsTab();
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // 0-Posts
        // 1-Photos
        if (position == 0) {
          selectPostsTab();
        } else {
          // Any page other than 0 selects the photos tab.
          selectPhotosTab();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  public void onPostsLoaded(E.PlacePosts recommendedPosts) {
    List<TimelineItem> happyPosts = recommendedPosts.getHappyPosts();
    List<TimelineItem> unhappyPosts = recommendedPosts.getUnhappyPosts();

    boolean showFirstTabHeader = false;
    boolean showSecondTabHeader = false;
    // A saved-from post goes to the front of the happy list when isBiasUp, otherwise to the front
    // of the unhappy list, and only that list's header flag is set; for example, with bias up the
    // happy list gets it at index 0, showFirstTabHeader is true and showSecondTabHeader stays
    // false.
    if (recommendedPosts.isSavedFromPost()) {
      TimelineItem addedPost = recommendedPosts.getSavedFromPost();
      if (addedPost.getPost().isBiasUp()) {
        // The lists from getHappyPosts and getUnhappyPosts are modified in place, so they must
        // support add.
        happyPosts.add(0, addedPost);
        showFirstTabHeader = true;
      } else {
        unhappyPosts.add(0, addedPost);
        showSecondTabHeader = true;
      }
    }

    // happy posts
    GlobalState.getBus().post(new OnRecommendationContentReceiveEvent(true, showFirstTabHeader, happyPosts));
    // unhappy posts
    GlobalState.getBus().post(new OnRecommendationContentReceiveEvent(false, showSecondTabHeader, unhappyPosts));

  }

  private void loadPosts(String newPlaceId) {
    ApiClient apiClient = ApiClient.getInstance(activity);
    // The callback runs asynchronously, after initViews has returned.
    apiClient.getPlacePosts(newPlaceId, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        handleResponse(jsonObject, response);
      }

      @Override
      public void failure(RetrofitError error) {
        // Transport and HTTP failures go to the shared Retrofit error handler.
        ApiErrorHandler.handleRetrofitError(error);
      }
      public void handleResponse(JsonObject response, Response retrofitResponse) {
        ApiResponse apiResponse = new ApiResponse(response);
        // An OK response is parsed and delivered, an error response is reported, and a response
        // that is neither is dropped without any action.
        if (apiResponse.isOk()) {
          E.PlacePosts postsResponse = new E.PlacePosts(response);
          if (postsResponse != null) {
            onPostsLoaded(postsResponse);
          }
        } else if (apiResponse.isError()) {
          ApiErrorHandler.reportApiError(apiResponse, activity);
        }
      }
    });
  }

  public static void start(Activity activity, String newPlaceId, String metricsSource) {
    Transitions activityLoader = new Transitions(activity, ActivityPlaceRecommendations_.class);
    // Extras are attached only when an id is given; metricsSource may be null, and initViews then
    // ignores it.
    if (newPlaceId != null) {
      Bundle extras = new Bundle();
      extras.putString(EXTRA_PLACE_ID, newPlaceId);
      extras.putString(EXTRA_METRICS_SOURCE, metricsSource);

      activityLoader.withBundle(extras);
    }
    // Launches the activity with a slide transition.
    activityLoader.startWithSlide();
  }

  private void selectPostsTab() {
    // Exactly one of the two tabs is marked selected at a time.
    postsTab.setSelected(true);
    photosTab.setSelected(false);
  }

  final void selectPhotosTab() {
    photosTab.setSelected(true);
    postsTab.setSelected(false);
  }
}
