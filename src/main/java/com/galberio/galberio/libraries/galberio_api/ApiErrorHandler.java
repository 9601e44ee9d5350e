/*
 * Logs failed Retrofit calls and API replies that report a problem. handleRetrofitError only logs
 * the failure and prints its stack trace. reportRetrofitError logs it the same way and then sends
 * the trace to the server. reportApiError first shows the reply's messages to the user, then logs
 * the raw JSON and sends it. Both report methods go through sendErrorLog, which builds a
 * PostParams.ServerLog and hands it to ApiClient's logEvent with a Callback, so the upload does
 * not block the caller.
 */
package com.galberio.galberio.libraries.galberio_api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;

import java.util.Arrays;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * handle non handled errors from the api
 */
public class ApiErrorHandler {

    /**
     * A network failure carries no HTTP response, so this line then logs "null"; the
     * isNetworkError check adds a second line that marks that case.
     */
    public static void handleRetrofitError(RetrofitError error) {
        log.error("retrofit error: " + error.getResponse());

        if (error.isNetworkError()) {
            log.error("connection error: ");
        }

        error.printStackTrace();

    }

    public static void reportRetrofitError(RetrofitError error, Context context) {
        log.error("retrofit error: " + error.getResponse());

        if (error.isNetworkError()) {
            log.error("connection error: ");
        }

        error.printStackTrace();

        // The stack trace is flattened by Arrays.toString into one bracketed, comma-separated
        // string that is sent as data. The request URL fills the error slot.
        sendErrorLog("retrofit error", Arrays.toString(error.getStackTrace()), error.getUrl(), context );

    }

    public static void reportApiError(ApiResponse response, Context context) {
        response.showMessages(context);
        log.error("Api error: " + response.getJsonText());

        // getCode yields "-1" when the reply has no "code" key, so the server log still gets a
        // value.
        sendErrorLog("api call error", response.getJsonText(), response.getCode(), context);
    }


    private static void sendErrorLog(String title, String data, String error, Context context) {
        log.debug("sending log info to server . . .");

        // The os field is fixed to "android", so every report from this client is tagged the same
        // way.
        PostParams.ServerLog params = new PostParams.ServerLog()
                .setData(data)
                .setError(error)
                .setOs("android");


        // toParams turns the builder into a string map, which logEvent sends as the request
        // fields.
        Map<String, String> logParams = params.toParams();

        ApiClient.getInstance(context)
                .logEvent(logParams, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        handleSuccess(jsonObject, response);
                    }

                    public void handleSuccess(JsonObject jsonObject, Response response) {
                        
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
}
