/*
 * Runs the Foursquare native OAuth flow and the app's server calls that link and check a
 * Foursquare account. startConnect or startConnectFromFragment opens the Foursquare app with
 * request code 200. The caller must pass the matching activity result to handleConnectResult,
 * which gives the auth code to OnCompleteConnect or shows a toast describing the failure.
 * connectAccount and checkAccount post a progress-shown event and call ApiClient; the nested
 * callbacks hide progress and report through FoursquareCallbacks or ApiErrorHandler.
 */
package com.galberio.galberio.libraries.foursquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.foursquare.android.nativeoauth.FoursquareCancelException;
import com.foursquare.android.nativeoauth.FoursquareDenyException;
import com.foursquare.android.nativeoauth.FoursquareInvalidRequestException;
import com.foursquare.android.nativeoauth.FoursquareOAuth;
import com.foursquare.android.nativeoauth.FoursquareOAuthException;
import com.foursquare.android.nativeoauth.FoursquareUnsupportedVersionException;
import com.foursquare.android.nativeoauth.model.AuthCodeResponse;
import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoursquareHelper {
    Context context;
    Activity activity;
    OnCompleteConnect callback;


    public FoursquareHelper(Context context, Activity activity, OnCompleteConnect callback){
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }


    public void startConnect() {

        // When the Foursquare app is absent, getConnectIntent yields a Play Store intent, which
        // isPlayStoreIntent detects; the flow then stops at a toast instead of opening the store.
        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        if (FoursquareOAuth.isPlayStoreIntent(intent)) {
            Tost.show(context, "Foursquare is not installed");
        } else {
            // The hosting activity's onActivityResult must match request code 200 before passing
            // resultCode and data to handleConnectResult.
            getActivity().startActivityForResult(intent, 200);
        }
    }
    public void startConnectFromFragment(Fragment fragment) {

        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        if (FoursquareOAuth.isPlayStoreIntent(intent)) {
            Tost.show(context, "Foursquare is not installed");
        } else {
            // Started from the fragment, so the result arrives in that fragment's
            // onActivityResult, again with request code 200.
            fragment.startActivityForResult(intent, 200);
        }
    }

    /**
     * A null exception from the parsed result is the only case that reaches onConnected; every
     * other outcome ends in a toast.
     */
    public void handleConnectResult(int resultCode, Intent data) {
        AuthCodeResponse codeResponse = FoursquareOAuth.getAuthCodeFromResult(resultCode, data);
        Exception exception = codeResponse.getException();

        if (exception == null) {
            String code = codeResponse.getCode();
            callback.onConnected(code);
            log.error("foursquare token received");
        } else {
            // The exception types are tested in this order; only FoursquareOAuthException adds its
            // error code, shown in brackets after the message.
            if (exception instanceof FoursquareCancelException) {
                Tost.show(context, "Canceled");
            } else if (exception instanceof FoursquareDenyException) {
                Tost.show(context, "Denied");
            } else if (exception instanceof FoursquareOAuthException) {
                String errorMessage = exception.getMessage();
                String errorCode = ((FoursquareOAuthException) exception).getErrorCode();
                Tost.show(context,errorMessage + " [" + errorCode + "]");
            } else if (exception instanceof FoursquareUnsupportedVersionException) {
                Tost.show(context, exception.getMessage());
            } else if (exception instanceof FoursquareInvalidRequestException) {
                Tost.show(context, exception.getMessage());
            } else {
                Tost.show(context, exception.getMessage());
            }
        }
    }

    private Activity getActivity(){
        return activity;
    }

    /**
     * Uses the same Play Store check as startConnect, so it returns false exactly when
     * startConnect would only show the not-installed toast.
     */
    public static boolean isFoursquareInstalled(Context context) {

        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        return !FoursquareOAuth.isPlayStoreIntent(intent);
    }

    public void connectAccount(String token, String id, final FoursquareCallbacks callbacks) {
        // Progress is shown here and hidden in ConnectCallback on both success and failure.
        showProgress(true);
        // The token is sent as the code parameter, and the android flag is the string "1".
        Map<String, String> params = new PostParams.FoursquareConnect()
                .setCode(token)
                .setAndroid("1")
                .toParams();
        // The reply is handled asynchronously by ConnectCallback, which holds this helper for its
        // context and progress calls.
        ApiClient.getInstance(context).fourSquareConnect(id, params, new ConnectCallback(this, callbacks));
    }

    public void checkAccount(String id, final FoursquareCallbacks callbacks) {
        // Progress is shown here and hidden in CheckCallback on both success and failure.
        showProgress(true);

        ApiClient.getInstance(context).checkFoursquare(id, new CheckCallback(this, callbacks));
    }

    /**
     * Wraps the whole response JSON; CheckCallback calls it after merging that same JSON into the
     * stored user session.
     */
    public E.FoursquareCheck parseCheck(JsonObject json){
        return new E.FoursquareCheck(json);
    }


    void showProgress(boolean show) {
        log.error("ottoLoader called");
        // Progress is shown and hidden through events posted on the bus from
        // GlobalState.getBus(). Each true must be followed by a false.
        GlobalState.getBus().post(new ProgressDialogEvent(show));
    }

    /**
     * Receivers for the two server results; each method is called only when ApiResponse reports
     * ok.
     */
    public interface FoursquareCallbacks
    {
        public abstract void onContactsConnected(E.ContactsConnect connect);

        public abstract void onFoursquareChecked(E.FoursquareCheck check);
    }

    public interface OnCompleteConnect
    {
        public abstract void onConnected(String foursquareToken);
    }

    /**
     * Retrofit callback for connectAccount: both failure and success hide the progress shown
     * there, and success casts the result to JsonObject for handleResponse.
     */
    static class ConnectCallback
        implements Callback
    {
        final FoursquareHelper helper;
        final FoursquareCallbacks callbacks;

        ConnectCallback(FoursquareHelper helper, FoursquareCallbacks callbacks)
        {
            this.helper = helper;
            this.callbacks = callbacks;
        }

        @Override
        public void failure(RetrofitError error)
        {
            ApiErrorHandler.handleRetrofitError(error);
            this.helper.showProgress(false);
            Tost.show(this.helper.context, "Connection error");
        }

        @Override
        public void success(Object result, Response response)
        {
            handleResponse((JsonObject)result, response);
        }

        public void handleResponse(JsonObject json, Response response)
        {
            this.helper.showProgress(false);
            ApiResponse apiResponse = new ApiResponse(json);
            // A response that ApiResponse marks as neither ok nor error triggers no callback and
            // no error report.
            if (apiResponse.isOk()) {
                this.callbacks.onContactsConnected(new E.ContactsConnect(json));
            } else if (apiResponse.isError()) {
                ApiErrorHandler.reportApiError(apiResponse, this.helper.context);
            }
        }
    }

    /**
     * Retrofit callback for checkAccount, with the same progress and error handling as
     * ConnectCallback.
     */
    static class CheckCallback
        implements Callback
    {
        final FoursquareHelper helper;
        final FoursquareCallbacks callbacks;

        CheckCallback(FoursquareHelper helper, FoursquareCallbacks callbacks)
        {
            this.helper = helper;
            this.callbacks = callbacks;
        }

        @Override
        public void failure(RetrofitError error)
        {
            ApiErrorHandler.handleRetrofitError(error);
            this.helper.showProgress(false);
            Tost.show(this.helper.context, "Connection error");
        }

        @Override
        public void success(Object result, Response response)
        {
            handleResponse((JsonObject)result, response);
        }

        public void handleResponse(JsonObject json, Response response)
        {
            this.helper.showProgress(false);
            ApiResponse apiResponse = new ApiResponse(json);
            if (apiResponse.isOk())
            {
                // The session is merged before onFoursquareChecked runs, so stored user data is
                // already updated when the callback is called.
                new UserSession(this.helper.context).mergeUser(json);
                this.callbacks.onFoursquareChecked(this.helper.parseCheck(json));
            }
            else if (apiResponse.isError())
            {
                ApiErrorHandler.reportApiError(apiResponse, this.helper.context);
            }
        }
    }
}
