/*
 * Lets the user report a post as boring, spam or abuse. newInstance puts the post id in the
 * arguments, and onCreateView reads it. Each button calls submitReport with its reason code, which
 * shows a progress view, sends the report asynchronously through ApiClient, and records the reason
 * for analytics. When the server answers, the callback shows a toast or passes the error to
 * ApiErrorHandler, then hides the progress view and closes the dialog. On a network failure it
 * only hides the progress view, leaving the dialog open.
 */
package com.galberio.galberio.UI.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportDialog extends DialogFragment {

    Context context;
    String postId;
    /**
     * Shown while a request is in flight and hidden again in both callback paths.
     */
    View loadingView;

    public ReportDialog(){
        //DO NOT REMOVE
    }

    public static ReportDialog newInstance(String postId){
        ReportDialog dialog = new ReportDialog();
        Bundle bundle = new Bundle();
        bundle.putString("postId",postId);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_report,container);
        context = getActivity().getApplicationContext();
        // Arguments must already be set, as newInstance does; otherwise getArguments() returns
        // null and this line throws.
        postId = getArguments().getString("postId",null);

        View btnBoring = v.findViewById(R.id.btnDialogReportBoring);
        View btnSpam = v.findViewById(R.id.btnDialogReportSpam);
        View btnAbuse = v.findViewById(R.id.btnDialogReportAbuse);

        loadingView = v.findViewById(R.id.progressWrapper);

        btnBoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trackReportReason turns "1" into the tracked name "irrelevant", and the "2" and
                // "3" below into "spamming" and "abusive".
                submitReport(postId, "1");
            }
        });

        btnSpam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport(postId, "2");
            }
        });

        btnAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport(postId, "3");
            }
        });


        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }


    private void submitReport(String postId, String reason){
        // A null postId sends nothing and only shows a toast.
        if(postId!=null) {
            ViewHelper.show(loadingView);
            // The reason code becomes the report's type parameter.
            Map<String, String> params = new PostParams.ReportPost().setType(reason).toParams();
            ApiClient.getInstance(context).reportPost(postId, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    handleResponse(jsonObject, response);

                }

                public void handleResponse ( JsonObject jsonObject, Response response ) {
                    ApiResponse apiResponse = new ApiResponse(jsonObject);
                    if(apiResponse.isOk()) {
                        Tost.show(context, "Report has been submitted.");
                    } else if ( apiResponse.isError() ) {
                        ApiErrorHandler.reportApiError(apiResponse,context);
                    }
                    // The response can arrive after the dialog is already gone, so dismiss is
                    // called only while a dialog still exists.
                    if(getDialog()!=null){
                        dismiss();
                    }
                    // Reached for every server response, whether ok, error or neither.
                    ViewHelper.hide(loadingView);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // No dismiss here, so the user can pick a reason again after a network error.
                    ApiErrorHandler.handleRetrofitError(retrofitError);
                    ViewHelper.hide(loadingView);

                }
            });

            // Runs when the request starts rather than in a callback, so the reason is recorded
            // whatever the outcome.
            trackReportReason(reason);

        } else {
            Tost.show(context, "Oops, something went wrong");
        }
    }

    private void trackReportReason(String reason) {
        // Any code other than "1", "2" or "3" is tracked as "error".
        String reasonName = "error";

        if(reason.equals("1")){
            reasonName = "irrelevant";

        } else if(reason.equals("2")){
            reasonName = "spamming";

        } else if(reason.equals("3")){
            reasonName = "abusive";
        }

        SegmentioHelper.trackReportedReply(reasonName, new UserSession(context).getUser());
    }


    public static void showDialog(FragmentManager fm,String postId){
        // The open is tracked before fm is checked, and an IllegalStateException from show is
        // printed and swallowed.
        GlobalState.getMetrics().trackPostOptionsOpened();
        if(fm!=null) {
            try {
                ReportDialog dialog = ReportDialog.newInstance(postId);
                dialog.show(fm,"report");
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

}
