/*
 * Keeps a view's selected state in step with whether a place is saved, and changes that state
 * through the API when the view is tapped. The constructor paints the given state and binds the
 * click listener. A tap selects the view at once, disables it and posts the opposite of its
 * current selection. The one shared callback then applies the server's answer through
 * handleSaveResult, or restores the last confirmed state held in the saved field, and re-enables
 * the view either way.
 */
package com.galberio.galberio.UI.components.buttons;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.E;
import com.galberio.galberio.libraries.sdks.adjust.AdjustHelper;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SaveButton {
    View button;
    Context context;
    Callback<JsonObject> saveCallback;
    String threadId, placeId;
    /**
     * Holds the last state the server confirmed, or the one the constructor was given; only
     * handleSaveResult changes it, and the callback falls back to it on an error or a failure.
     */
    boolean saved;

    public SaveButton(View saveView, Context context, boolean saved, String threadId, String placeId){
        this.button = saveView;
        this.saved = saved;
        this.context = context;
        this.threadId = threadId;
        this.placeId = placeId;

        initialize();
    }

    private void initialize(){
        setSaved(saved);

        bindClickListener();
    }

    public void handleSaveResult(E.PlaceSave response) {
        // Returns without updating the field or showing feedback when no view is held.
        if(getButton() == null) return;

        boolean savedResult = response.isSaved();
        this.saved = savedResult;
        setSaved(savedResult);

        //show feedback to user
        if(savedResult){
            // The toast and the two tracking calls run only when the server reports the place as
            // saved, not when it reports an unsave.
            Tost.show(context, "Saved to your places!");

            UserAsJson user = UserSession.loadUser(context);
            SegmentioHelper.trackSavedPlace(user);
            AdjustHelper.trackPlaceSaved(user);
        }
    }

    /**
     * Selects the view before the request goes out so the tap shows at once. A successful response
     * then sets the state the server reports; an error or a failure puts back the last confirmed one.
     */
    final void sendSaveRequest(String threadId, String placeId, boolean saved) {
        //simulate action by setting the selected view property
        button.setSelected(saved);

        // Builds the post parameters from the place id and the target state; the thread id is
        // passed to savePlace on its own.
        Map<String, String> params = new PostParams.SavePlace()
                    .setPostId(placeId)
                    .setSave(saved)
                    .toParams();

        ApiClient.getInstance(context).savePlace(threadId, params, getSaveCallback());
    }

    /**
     * Disables the view on every call, then builds a single callback on first use and shares it
     * with all later requests. Inside the callback, saved refers to the field, not to the
     * parameter of sendSaveRequest.
     */
    private Callback<JsonObject> getSaveCallback(){
        //keep the button disabled while a request is in flight
        getButton().setEnabled(false);

        if(saveCallback == null ) {
            saveCallback = new Callback<JsonObject>() {
                @Override
                public void success(JsonObject asJson, Response response) {
                    handleResponse(asJson, response);
                }

                public void handleResponse(JsonObject response, Response r) {
                    ApiResponse apiResponse = new ApiResponse(response);
                    log.debug("save response: " + response.toString());

                    if (apiResponse.isOk()) {
                        E.PlaceSave placeSave = new E.PlaceSave(response);

                        handleSaveResult(placeSave);
                    } else if (apiResponse.isError()) {
                        ApiErrorHandler.reportApiError(apiResponse, context);
                        // Undoes the selection made before the request; a response that is neither
                        // ok nor an error keeps that selection.
                        setSaved(saved);
                    }

                    getButton().setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    Tost.show(context, "Connection Error");
                    setSaved(saved);

                    getButton().setEnabled(true);
                }
            };
        }

        return saveCallback;
    }

    private void bindClickListener(){
        getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of what is shown: a selected view sends save=false and an
                // unselected one sends save=true.
                sendSaveRequest(threadId, placeId, !v.isSelected());
            }
        });
    }

    public void setSaved(boolean saved){
        getButton().setSelected(saved);
    }

    public View getButton() {
        return button;
    }
}
