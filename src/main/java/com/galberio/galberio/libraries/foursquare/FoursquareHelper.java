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
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

import java.util.Map;

public class FoursquareHelper {
    Context context;
    Activity activity;
    FoursquareHelper$OnCompleteConnect callback;


    public FoursquareHelper(Context context, Activity activity, FoursquareHelper$OnCompleteConnect callback){
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }


    public void startConnect() {

        // When the Foursquare app is absent, the returned intent points to the Play Store. A toast
        // is shown instead of launching it.
        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        if (FoursquareOAuth.isPlayStoreIntent(intent)) {
            Tost.show(context, "Foursquare is not installed");
        } else {
            // The result comes back with request code 200. The activity's onActivityResult must
            // match 200 and pass resultCode and data to handleConnectResult.
            getActivity().startActivityForResult(intent, 200);
        }
    }
    public void startConnectFromFragment(Fragment fragment) {

        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        if (FoursquareOAuth.isPlayStoreIntent(intent)) {
            Tost.show(context, "Foursquare is not installed");
        } else {
            // Here the result goes to the fragment's onActivityResult, again under request code
            // 200.
            fragment.startActivityForResult(intent, 200);
        }
    }

    public void handleConnectResult(int resultCode, Intent data) {
        AuthCodeResponse codeResponse = FoursquareOAuth.getAuthCodeFromResult(resultCode, data);
        Exception exception = codeResponse.getException();

        // A null exception means the flow succeeded and a code is present.
        if (exception == null) {
            String code = codeResponse.getCode();
            // The callback runs only on success. Every failure branch below only shows a toast.
            callback.onConnected(code);
            log.error("foursquare token received");
        } else {
            if (exception instanceof FoursquareCancelException) {
                Tost.show(context, "Canceled");
            } else if (exception instanceof FoursquareDenyException) {
                Tost.show(context, "Denied");
            } else if (exception instanceof FoursquareOAuthException) {
                // Only FoursquareOAuthException carries an error code. The toast shows it as
                // "message [code]".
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

    public static boolean isFoursquareInstalled(Context context) {

        Intent intent = FoursquareOAuth.getConnectIntent(context, "YOUR_FOURSQUARE_CLIENT_ID");
        boolean c = FoursquareOAuth.isPlayStoreIntent(intent);
        // Installed means the connect intent is not a redirect to the Play Store.
        return !c;
    }

    public void connectAccount(String token, String id, final FoursquareHelper$FoursquareCallbacks callbacks) {
        // Progress is shown here and hidden in FoursquareHelper$1 on both success and failure.
        showProgress(true);
        Map<String, String> p = new PostParams.FoursquareConnect()
                .setCode(token)
                .setAndroid("1")
                .toParams();
        ApiClient.getInstance(context).fourSquareConnect(id, p, new FoursquareHelper$1(this, callbacks));
    }

    public void checkAccount(String id, final FoursquareHelper$FoursquareCallbacks callbacks) {
        // Progress is shown here and hidden in FoursquareHelper$2 on both success and failure.
        showProgress(true);

        ApiClient.getInstance(context).checkFoursquare(id, new FoursquareHelper$2(this, callbacks));
    }

    public E.FoursquareCheck parseCheck(JsonObject json){
        return new E.FoursquareCheck(json);
    }


    void showProgress(boolean show) {
        log.error("ottoLoader called");
        // Progress is shown and hidden through events posted on the bus from
        // GlobalState.getBus(). Each true must be followed by a false.
        GlobalState.getBus().post(new ProgressDialogEvent(show));
    }
}
