package com.galberio.galberio.UI.screens.tab_explore;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the first-page fetch. Success replaces the timeline, resets paging and caches the raw
 * JSON.
 */
class FragmentAround$1 implements Callback {
    final FragmentAround around;

    FragmentAround$1(final FragmentAround around) {
        this.around = around;
    }

    @Override
    public void success(final Object o, final Response response) {
        handleSuccess((JsonObject) o, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        // Failure does not call setLoading(false). The swipe indicator is cleared by the 15 s
        // runnable posted in setLoading.
        ApiErrorHandler.handleRetrofitError(retrofitError);
        around.showError();
    }

    public void handleSuccess(final JsonObject jsonObject, final Response response) {
        final ApiResponse res = new ApiResponse(jsonObject);
        // Loading is cleared before the result is checked, so it ends for both ok and error
        // responses.
        around.setLoading(false);
        if (res.isOk()) {
            final E.Timeline timeline = new E.Timeline(jsonObject);
            if (timeline != null) {
                around.showTimeline(timeline);
                // A fresh first page re-enables paging, even after an earlier page had set
                // endReached.
                around.endReached = false;
                // save to cache
                around.cache.saveJson(jsonObject);
            }
        } else if (res.isError()) {
            ApiErrorHandler.reportApiError(res, around.context);
            around.showError();
        }
    }
}
