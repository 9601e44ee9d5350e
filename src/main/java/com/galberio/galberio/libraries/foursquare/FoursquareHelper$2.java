package com.galberio.galberio.libraries.foursquare;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.storage.UserSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FoursquareHelper$2
  implements Callback
{
  final FoursquareHelper helper;
  final FoursquareHelper$FoursquareCallbacks callbacks;

  FoursquareHelper$2(FoursquareHelper helper, FoursquareHelper$FoursquareCallbacks callbacks)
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
    // The progress is hidden first, so it closes whatever the response status.
    this.helper.showProgress(false);
    ApiResponse apiResponse = new ApiResponse(json);
    if (apiResponse.isOk())
    {
      // The user is merged into the session before the callback, so the callback sees the updated
      // session.
      new UserSession(this.helper.context).mergeUser(json);
      this.callbacks.onFoursquareChecked(this.helper.parseCheck(json));
    }
    else if (apiResponse.isError())
    {
      ApiErrorHandler.reportApiError(apiResponse, this.helper.context);
    }
  }
}
