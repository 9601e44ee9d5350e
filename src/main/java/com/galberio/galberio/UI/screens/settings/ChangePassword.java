/*
 * Screen that lets the signed-in user change the password using three text fields. Submit
 * validates the fields locally, then posts the old and new password for the current user while a
 * progress dialog shows. Only an ok API answer shows a confirmation and closes the screen. API
 * errors and network failures are reported and leave the screen open. @UiThread on finishScreen
 * makes the close run on the main thread wherever the callback runs.
 */
package com.galberio.galberio.UI.screens.settings;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.sdks.segmentio.SegmentioHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePassword extends BaseGalberioActionbarActivity {

    @ViewById TextView oldPasswordField;
    @ViewById TextView newPasswordField;
    @ViewById TextView verifyPasswordField;

    @Click void submitButton() {
        attemptChange();
    }

    @AfterViews void init() {
        GlobalState.getMetrics().trackChangePasswordScreen();
        enableHomeAsUp();
        SegmentioHelper.screenChangePassword();
    }

    /**
     * The empty check comes before the match check, so a new password "abc" with a blank verify
     * field reports empty fields, not a mismatch.
     */
    private void attemptChange() {
        if (fieldsNotEmpty()) {
            if (passwordsMatch()) sendPasswordChange(textOf(oldPasswordField), textOf(newPasswordField));
                else Tost.show(context, "Make sure the new pass matches the verify pass");
        } else {
            Tost.show(context, "Make sure fields are not empty");
        }
    }

    /**
     * No trimming is done: a field holding only spaces counts as filled.
     */
    private boolean fieldsNotEmpty() {
        return !textOf(oldPasswordField).isEmpty()
            && !textOf(newPasswordField).isEmpty()
            && !textOf(verifyPasswordField).isEmpty();
    }

    /**
     * Exact, case-sensitive comparison, so "Abc" and "abc" do not match; the old password takes no
     * part.
     */
    private boolean passwordsMatch() {
        return textOf(newPasswordField).equals(textOf(verifyPasswordField));
    }

    private String textOf(TextView tv) {
        return tv.getText().toString();
    }

    private void sendPasswordChange(String oldPass, String newPass) {
        setProgressDialog(true, "Please wait...");

        Map<String, String> params = new PostParams.PasswordChange().setOldPassword(oldPass).setNewPassword(newPass).toParams();

        ApiClient.getInstance(context).changePassword(UserSession.getUserId(context), params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {
                ApiResponse apiResponse = new ApiResponse(json);
                // Decides whether to close. The dialog is dismissed first so it is gone before the
                // toast and the finish.
                boolean passwordChanged = false;

                // An answer that is neither ok nor an error only dismisses the dialog.
                if (apiResponse.isOk()) {
                    passwordChanged = true;
                } else if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }

                setProgressDialogNoMessage(false);

                if (passwordChanged) {
                    Tost.show(context, "Password changed");
                    finishScreen();
                }
            }

            // A network failure keeps the screen open with the fields intact for a retry.
            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
                setProgressDialogNoMessage(false);
            }
        });
    }

    @UiThread void finishScreen() {
        Transitions.finishActivity(this);
    }
}
