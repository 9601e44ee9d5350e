/*
 * Shows the comments of one post and lets the user add one. After the views are bound, setup
 * records a metrics event, builds the loader helper and scroll listener, and loads the comments
 * for postId through the API client; on success an adapter is built from the returned list.
 * Submitting posts the typed text, and a successful reply appends the returned comment to that
 * adapter and scrolls to it, so adding depends on the initial load having created the adapter.
 * launch starts the screen with postId as an extra.
 */
package com.galberio.galberio.UI.screens.comments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.CommentAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.comments.E.Comment;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.posts.E.Comments;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_comments)
public class ActivityComments extends BaseGalberioActionbarActivity {

    @ViewById ListView listView;
    @ViewById EditText commentInput;
    @ViewById ProgressBar progressBar;
    @ViewById View loadingView, sendButton;
    /**
     * Filled from the intent's "postId" extra; it can be null, and then nothing is loaded.
     */
    @Extra String postId;

    ViewLoaderHelper loaderHelper;
    CommentsAdapter adapter;


    @AfterViews
    public void setup(){
        GlobalState.getMetrics().onCommentsScreenOpened();
        enableHomeAsUp();
        initLoader();
        setupScrollListener();
        // Without a post id there is nothing to query, so only a toast is shown and adapter stays
        // null.
        if (postId != null)
            loadComments(postId);
        else showToast("Oops! Something went wrong");
    }

    @Click
    void submitComment(){
        String commentText = commentInput.getText().toString();
        // Only an empty string is rejected here; text made of spaces is not trimmed and is sent as
        // typed.
        if (commentText.isEmpty()) {
            showToast("Write something first!");
        } else {
            postComment(commentText);
            // The input is cleared as soon as the request is started, before the server answers.
            commentInput.setText("");
            clearUiState();
        }
    }

    public void initLoader(){
        loaderHelper = new ViewLoaderHelper(listView, progressBar, loadingView, null, this);
    }

    public void showComments(Comments comments){
        adapter = new CommentsAdapter(context, activity, comments.getComments());
        listView.setAdapter(adapter);
        // An empty result calls showViewC on the loader helper; addComment later calls showViewA
        // when a comment lands in an empty list.
        if (adapter.getCount() == 0) loaderHelper.showViewC();
    }


    @UiThread
    public void addComment(CommentAsJson comment){
        // adapter is null until loadComments succeeds, so a comment returned before then is not
        // shown.
        if (adapter == null) return;
        if (comment == null) return;
        if (adapter.getCount() == 0) loaderHelper.showViewA();
        adapter.addComment(comment);
        // Scrolls using the count after adding, e.g. 5 when the list grew from 4 to 5; the scroll
        // itself runs 500 ms later on the UI thread.
        scrollToPosition(adapter.getCount());
    }

    public static void launch(Activity fromActivity, String postId){
        Transitions transitions = new Transitions(fromActivity, ActivityComments_.class);
        // The key "postId" must match the name the activity reads back into the postId field.
        if (postId != null) {
            Bundle extras = new Bundle();
            extras.putString("postId", postId);
            transitions.withBundle(extras);
        }
        transitions.startWithSlide();
    }

    private void setupScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change runs clearUiState, the same step taken after submitting
                // a comment.
                clearUiState();
            }

            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }

    @UiThread(delay = 500)
    public void scrollToPosition(int position){
        listView.smoothScrollToPosition(position);
    }

    /**
     * API
     */
    private void loadComments(String postId){
        // The progress flag set here is turned off on both the success and the failure path.
        setProgressDialogNoMessage(true);
        ApiClient.getInstance(context)
            .getPostComments(postId, new Callback() {
                @Override public void success(Object o, Response response) {
                    handleResponse((JsonObject) o, response);
                }

                public void handleResponse(JsonObject data, Response response){
                    setProgressDialogNoMessage(false);
                    ApiResponse apiResponse = new ApiResponse(data);
                    if (apiResponse.isOk()){
                        // Only an ok response is parsed and shown; an error response is reported,
                        // and any other response leaves the screen unchanged.
                        Comments comments = new Comments(data);
                        showComments(comments);
                    } else if (apiResponse.isError())
                        ApiErrorHandler.reportApiError(apiResponse, context);
                }

                @Override public void failure(RetrofitError retrofitError) {
                    ApiErrorHandler.handleRetrofitError(retrofitError);
                    setProgressDialogNoMessage(false);
                }
            });
    }

    private void postComment(String commentText){
        setProgressDialogNoMessage(true);
        // The send button stays disabled while the request is in flight, blocking a second submit,
        // and is re-enabled in both callbacks.
        sendButton.setEnabled(false);
        PostParams.PostComment params = new PostParams.PostComment()
                .setText(commentText);

        ApiClient.getInstance(context).addComment(postId, params.toParams(), new Callback() {
            @Override public void success(Object o, Response response) {
                handleResponse((JsonObject) o, response);
            }

            public void handleResponse(JsonObject data, Response response){
                ApiResponse apiResponse = new ApiResponse(data);
                sendButton.setEnabled(true);
                setProgressDialogNoMessage(false);
                if (apiResponse.isOk()){
                    // The reply is parsed as a single comment and handed to addComment, which runs
                    // on the main thread.
                    Comment comment = new Comment(data);
                    addComment(comment.getComment());
                } else if (apiResponse.isError())
                    ApiErrorHandler.reportApiError(apiResponse, context);
            }

            @Override public void failure(RetrofitError retrofitError) {
                ApiErrorHandler.handleRetrofitError(retrofitError);
                sendButton.setEnabled(true);
                setProgressDialogNoMessage(false);
            }
        });
    }
}
