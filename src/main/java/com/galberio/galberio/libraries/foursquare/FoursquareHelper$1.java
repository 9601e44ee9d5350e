package com.galberio.galberio.libraries.foursquare;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FoursquareHelper$1
  implements Callback
{
  final FoursquareHelper helper;
  final FoursquareHelper$FoursquareCallbacks callbacks;

  FoursquareHelper$1(FoursquareHelper helper, FoursquareHelper$FoursquareCallbacks callbacks)
  {
    this.helper = helper;
    this.callbacks = callbacks;
  }

  @Override
  public void failure(RetrofitError error)
  {
    // On failure, callbacks are never invoked. The caller only sees the toast.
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
    // The progress is hidden before parsing, so it closes for ok, error and other responses alike.
    this.helper.showProgress(false);
    ApiResponse apiResponse = new ApiResponse(json);
    // A response that is neither ok nor error is dropped without any report.
    if (apiResponse.isOk()) {
      this.callbacks.onContactsConnected(new E.ContactsConnect(json));
    } else if (apiResponse.isError()) {
      ApiErrorHandler.reportApiError(apiResponse, this.helper.context);
    }
  }
}
