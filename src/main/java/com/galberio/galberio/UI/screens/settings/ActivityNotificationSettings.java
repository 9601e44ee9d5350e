/*
 * Shows four notification checkboxes bound to the stored user's flags and sends each toggle to the
 * server at once. After views are bound, initScreen reports the screen to metrics, loads the
 * session user and sets the boxes. Each checked-change handler builds a fresh long-version update
 * holding only its own flag. A successful reply is merged into the session, and the local user is
 * reloaded from it.
 */
package com.galberio.galberio.UI.screens.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.transitions.Transitions;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.galberio.galberio.libraries.storage.UserSession;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_notification_settings)
public class ActivityNotificationSettings extends BaseGalberioActionbarActivity {

    @ViewById CheckBox smsCheckBox;
    @ViewById CheckBox emailCheckBox;
    @ViewById CheckBox pushCheckBox;
    @ViewById CheckBox newsCheckBox;

    UserAsJson user;

    /**
     * Each handler reads the box's current state rather than an argument. The pairings are push to
     * pushCommented, email to pushLoved, sms to pushSaved and news to pushFollowed, and
     * bindCheckBoxes uses the same pairings.
     */
    @CheckedChange void onPushChanged() {
        sendUpdate(newUpdateParams()
                .setPushCommented(pushCheckBox.isChecked())
                .toParams());
    }

    @CheckedChange void onEmailChanged() {
        sendUpdate(newUpdateParams()
                .setPushLoved(emailCheckBox.isChecked())
                .toParams());
    }

    @CheckedChange void onSmsChanged() {
        sendUpdate(newUpdateParams()
            .setPushSaved(smsCheckBox.isChecked())
            .toParams());
    }

    @CheckedChange void onNewsChanged() {
        sendUpdate(newUpdateParams()
            .setPushFollowed(newsCheckBox.isChecked())
            .toParams());
    }

    @AfterViews
    public void initScreen() {
        GlobalState.getMetrics().onNotificationSettingsOpened();
        enableHomeAsUp();
        loadUser();
        bindCheckBoxes();
    }

    public void loadUser() {
        user = getCurrentUser();
    }

    /**
     * The change listeners are already attached when this runs, so any box whose state differs
     * from its stored flag changes here and sends its update.
     */
    private void bindCheckBoxes() {
        pushCheckBox.setChecked(user.isPushCommented());
        emailCheckBox.setChecked(user.isPushLoved());
        smsCheckBox.setChecked(user.isPushSaved());
        newsCheckBox.setChecked(user.isPushFollowed());
    }

    /**
     * A new builder per toggle means each request carries exactly one flag.
     */
    private PostParams.UserUpdate newUpdateParams() {
        return new PostParams.UserUpdate().setLongVersion(true);
    }

    /**
     * No progress dialog is shown. A failed request leaves the box as the user toggled it.
     */
    private void sendUpdate(Map<String, String> _params) {
        ApiClient.getInstance(context).updateUser(getCurrentUserId(), _params, new Callback() {
            @Override
            public void success(Object _o, Response _response) {
                handleResponse((JsonObject) _o, _response);
            }

            public void handleResponse(JsonObject _o, Response _response) {
                ApiResponse responseWrapper = new ApiResponse(_o);
                if (responseWrapper.isOk()) {
                    new UserSession(context).mergeUser(_o);
                    // The user is reloaded so that later reads see the merged values.
                    user = getCurrentUser();
                } else if (responseWrapper.isError()) {
                    ApiErrorHandler.reportApiError(responseWrapper, context);
                }
            }

            @Override
            public void failure(RetrofitError _retrofitError) {
                ApiErrorHandler.handleRetrofitError(_retrofitError);
            }
        });
    }

    public static void start(Activity _activity, Bundle _extras) {
        Transitions transitions = new Transitions(_activity, ActivityNotificationSettings_.class);
        if (_extras != null) transitions.withBundle(_extras);
        transitions.startWithSlide();    }
}
