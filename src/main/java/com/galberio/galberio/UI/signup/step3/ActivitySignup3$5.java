package com.galberio.galberio.UI.signup.step3;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of the Facebook connect call. A failure shows a toast; in every case progress is hidden
 * at the end.
 */
class ActivitySignup3$5
  implements Callback<JsonObject>
{
  final ActivitySignup3 signupActivity;

  ActivitySignup3$5(ActivitySignup3 signup)
  {
    signupActivity = signup;
  }

  @Override
  public void failure(RetrofitError error)
  {
    ApiErrorHandler.handleRetrofitError(error);
    Tost.show(signupActivity.activity, "Connection Error");
    signupActivity.setProgressDialogNoMessage(false);
  }

  public void handleResponse(JsonObject jsonObject, Response response)
  {
    ApiResponse apiResponse = new ApiResponse(jsonObject);
    log.error("facebook response: " + jsonObject);
    if (apiResponse.isOk())
    {
      signupActivity.statusManager.setContactsDone(true);
      new UserSession(signupActivity.activity).mergeUser(jsonObject);
      ActivitySignup3.forwardShowFriendsFound(signupActivity, jsonObject);
    }
    else if (apiResponse.isError())
    {
      ApiErrorHandler.reportApiError(apiResponse, signupActivity.activity);
    }
    // Runs after the friends dialog is requested, so it also runs on error responses.
    signupActivity.setProgressDialogNoMessage(false);
  }

  @Override
  public void success(JsonObject jsonObject, Response response)
  {
    handleResponse(jsonObject, response);
  }
}
