/*
 * Shows, in a dialog, the users who liked a post. newInstance stores the thread id in the
 * fragment's arguments, and onCreateView reads it back, shows the progress bar and requests the
 * likes. A successful response with a like list fills the list through UsersLikedAdapter and hides
 * the progress bar again; tapping any row closes the dialog. showLikesDialog builds the dialog and
 * shows it.
 */
package com.galberio.galberio.UI.components.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.components.custom_adapters.UsersLikedAdapter;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.LikeAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays.LikesAsJson;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikesDialog extends DialogFragment {
    public static LikesDialog newInstance(String threadId) {
        // Records the likes-opened metric each time an instance is built, even when showing it
        // fails later.
        GlobalState.getMetrics()
                   .onPostLikesOpened();

        LikesDialog f = new LikesDialog();

        Bundle bundle = new Bundle();
        // The id is kept in the arguments rather than in a field, so the fragment can read it back
        // after it is recreated.
        bundle.putString("threadId", threadId);
        f.setArguments(bundle);

        return f;
    }

    Context context;
    ListView listView;
    ProgressBar progressBar;
    String threadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_likes_dialog, container);
        // The application context is kept for the API client, the adapter and error reporting.
        context = getActivity().getApplicationContext();
        threadId = getArguments().getString("threadId");

        listView = (ListView) view.findViewById(R.id.list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.likes_progress_bar);

        loadLikes(threadId);

        // Requests a dialog window with no title bar; a window feature has to be requested before
        // the content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        SegmentioHelper.screenPostLikes();

        return view;
    }

    private void loadLikes(String postId) {
        setLoading(true);

        ApiClient.
                getInstance(context)
                .getPostLikes(postId, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject response, Response response2) {
                        handleResponse(response, response2);
                    }

                    public void handleResponse(JsonObject response, Response r) {
                        ApiResponse apiResponse = new ApiResponse(response);

                        if (apiResponse.isOk()) {
                            LikesAsJson likesJson = new LikesAsJson(response);
                            ArrayList<LikeAsJson> likes = likesJson.getLikes();

                            // After an error, a failed request or a missing like list,
                            // setLoading(false) is never called, so the progress bar stays on
                            // screen.
                            if (likes != null) {
                                showLikes(likes);
                            }
                        } else if (apiResponse.isError()) {
                            ApiErrorHandler.reportApiError(apiResponse, context);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ApiErrorHandler.handleRetrofitError(error);
                    }
                });
    }

    private void showLikes(ArrayList<LikeAsJson> likes) {
        UsersLikedAdapter adapter = new UsersLikedAdapter(likes, context, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap anywhere on a row dismisses the dialog; the adapter binds the profile
                // button in each row separately.
                dismiss();
            }
        });

        setLoading(false);
    }

    /**
     * Cross-fades between the list and the progress bar: the outgoing view fades over 400 and the
     * incoming one over 800.
     */
    private void setLoading(boolean loading){
        if(loading){
            ViewHelper.fadeOut(listView, 400);
            ViewHelper.fadeIn(progressBar, 800);
        }else{
            ViewHelper.fadeOut(progressBar, 400);
            ViewHelper.fadeIn(listView, 800);
        }
    }

    public static void showLikesDialog(FragmentManager fragmentManager, String threadId){
        // show commits a fragment transaction, which throws IllegalStateException once the
        // activity has saved its state; in that case the dialog is not shown and only the stack
        // trace is printed.
        try {
            LikesDialog dialog = LikesDialog.newInstance(threadId);
            dialog.show(fragmentManager, "People that liked this");
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
