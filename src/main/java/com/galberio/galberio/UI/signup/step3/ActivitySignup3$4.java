package com.galberio.galberio.UI.signup.step3;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of the contacts upload. The loading state is cleared on both success and failure, so
 * progress never stays up.
 */
class ActivitySignup3$4
  implements Callback<JsonObject>
{
  final ActivitySignup3 signupActivity;

  ActivitySignup3$4(ActivitySignup3 signup)
  {
    signupActivity = signup;
  }

  @Override
  public void failure(RetrofitError error)
  {
    ApiErrorHandler.handleRetrofitError(error);
    signupActivity.notifyContactsLoading(false);
  }

  public void handleResponse(JsonObject jsonObject, Response response)
  {
    ApiResponse apiResponse = new ApiResponse(jsonObject);
    // Cleared before the friends dialog is requested, so the progress dialog is gone first.
    signupActivity.notifyContactsLoading(false);
    if (apiResponse.isOk())
    {
      UserSession userSession = new UserSession(signupActivity.activity);
      signupActivity.statusManager.setFoursquareDone(true);
      userSession.mergeUser(jsonObject);
      ActivitySignup3.forwardShowFriendsFound(signupActivity, jsonObject);
    }
    else if (apiResponse.isError())
    {
      ApiErrorHandler.reportApiError(apiResponse, signupActivity.activity);
    }
  }

  @Override
  public void success(JsonObject jsonObject, Response response)
  {
    handleResponse(jsonObject, response);
  }
}
