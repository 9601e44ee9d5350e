/*
 * Shows a single microreview in a one-item timeline list. The post comes either from the postJson
 * extra, wrapped locally as an OK reply, or is fetched from the server by postId; with neither, a
 * toast reports an error. When the timeline asks to delete the shown item, it is removed from the
 * adapter and the screen closes.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnMicroreviewDeleteEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.UI.screens.tab_explore.TimelineAdapter;
import com.galberio.galberio.Utilities.gson.GsonHelper;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.posts.*;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_microreview)
public class ActivityMicroreview extends BaseGalberioActionbarActivity implements TimelineAdapter.TimelineCallbacks{

    /*section: data*/
    @Extra String postJson;
    /**
     * Used only when postJson is null.
     */
    @Extra String postId;

    /**
     * Switches among the list, progressBar and emptyView during loading.
     */
    ViewLoaderHelper viewLoader;
    TimelineAdapter adapter;

    /*section: ui*/
    @ViewById ListView listView;
    @ViewById ProgressBar progressBar;
    @ViewById View emptyView;

    /*section: android methods*/
    @AfterViews
    public void afterViews(){
        GlobalState.getMetrics().onMicroreviewOpened();
        enableHomeAsUp();
        initViewLoader();
        if(postJson != null){
            // The raw post is wrapped in an object with result "OK" and the post under "post", so
            // it goes through the same constructor as a fetched reply in loadPost.
            JsonObject container = new JsonObject();
            container.addProperty("result", "OK");
            container.add("post", GsonHelper.parseJson(postJson));
            E.Post post = new E.Post(container);
            showPost(post);
        }else{
            if(postId != null){
                loadPost(postId);
            }else{
                // Neither extra was given, so there is nothing to show.
                showToast("Oops! Something went wrong :(");
            }
        }
    }

    public void showPost(E.Post post){
        // A new one-item adapter replaces any earlier one.
        List<TimelineItem> posts = new ArrayList<>();
        posts.add(post.getPost());
        adapter = new TimelineAdapter(posts, this, context, getSupportFragmentManager(), this, false);
        listView.setAdapter(adapter);
    }

    public void initViewLoader(){
        viewLoader = new ViewLoaderHelper(listView, progressBar, emptyView, null, this);
    }

    /*section: network ops*/
    private void loadPost(String id){
        // showViewB is called before the request, and showViewA once any reply is parsed.
        viewLoader.showViewB();
        ApiClient.getInstance(context).getPost(id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject object, Response response){
                ApiResponse apiResponse = new ApiResponse(object);
                viewLoader.showViewA();
                if(apiResponse.isOk()){
                    E.Post post = new E.Post(object);
                    if(post != null){
                        showPost(post);
                    }
                }else if(apiResponse.isError()){
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    // An API error is both reported through ApiErrorHandler and shown as the
                    // generic toast.
                    showToast("Oops! Something went wrong :(");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                showToast("Oops! Something went wrong :(");
            }
        });
    }

    /*must close if the timeline deletes its item*/
    @Subscribe
    public void onReviewDeleteRequest(OnMicroreviewDeleteEvent delete){
        // adapter exists only once a post has been shown; the item is removed by its id and the
        // screen closes.
        if(adapter != null){
            adapter.removeItem(delete.microreviewId, true);
            finish();
        }
    }
}
