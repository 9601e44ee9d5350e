package com.galberio.galberio.libraries.gcm_helpers;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.galberio.galberio.GCMIntentService;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.storage.UserSession;

import java.io.IOException;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A generic google cloud messaging helper
 *
 */
public class GCMHelper {

    Context context;
    UserSession session;
    GoogleCloudMessaging gcm;

    /**
     * Constructor
     *
     * @param context Context
     */
    public GCMHelper(Context context) {
        this.context = context;
        this.session = new UserSession(this.context);
        this.gcm = GoogleCloudMessaging.getInstance(this.context);
    }

    /**
     * Blocking registration whose returned id is discarded: nothing is stored in the session or
     * uploaded, and an IOException is only printed.
     */
    public static void registerWithoutSaving(Context context) {
        try {
            GoogleCloudMessaging.getInstance(context).register(GCMIntentService.senderId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to register a gcm device token when the user has a session.
     * The registration id is returned by Google.
     * Only when a registration id is received, device can receive messages from Google GCM
     * The id is uploaded to the backend server when the stored one is missing or differs.
     *
     * @see {@link com.galberio.galberio.GCMIntentService}
     */
    public void registerIfNeeded() {
        // Without a session there is no user id to attach the token to, so no registration is
        // attempted.
        if (!this.session.hasUserSession()) return;
        try {
            // Recreates the instance if the field is null, so register always has a client.
            if(this.gcm==null)
                this.gcm = GoogleCloudMessaging.getInstance(context);
            String registrationId = this.gcm.register(GCMIntentService.senderId);
            boolean failed = registrationId==null || registrationId.isEmpty();
            if(failed) {
                log.error("FAILED TO REGISTER DEVICE - GCM");
                return;
            }
            log.error("Device registered, registration id="+registrationId);

            // get current key and check if it needs to be uploaded
            String currentTokenInSP = this.session.getGcmKey();
            // Upload when nothing is stored yet or the new id differs from the stored one; an id
            // equal to the stored key skips the network call.
            boolean tokenChanged = currentTokenInSP.isEmpty() || registrationId.isEmpty() || registrationId.equals("-") || !currentTokenInSP.equals(registrationId);

                if(tokenChanged)
                    uploadRegistrationId(registrationId); // update GCM Key on server

        } catch (IOException e) {
            // TODO handle this exception
            e.printStackTrace();
        }
    }


    /**
     * Tries to store the google cloud messaging registration id to
     * backend server.
     */
    private void uploadRegistrationId(final String registrationId) {

        PostParams.UserUpdate userUpdate = new PostParams.UserUpdate();
        userUpdate.setDeviceToken(registrationId);
        Map<String, String> params = userUpdate.toParams();

        ApiClient api = ApiClient.getInstance(this.context);
        // The request completes asynchronously, so registerIfNeeded returns before the server has
        // answered.
        api.updateUser(UserSession.getUserId(this.context), params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                handleResponse(jsonObject, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // On a transport failure the stored key is left unchanged, so the next
                // registerIfNeeded call uploads again.
                ApiErrorHandler.reportRetrofitError(error,context);
            }

            private void handleResponse(JsonObject jsonObject, Response response) {
                // check response api response
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    // The key is stored only after the server confirms, which keeps a failed
                    // upload eligible for retry.
                    session.setGcmKey(registrationId);

                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }
        });
    }
}
