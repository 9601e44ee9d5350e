package com.galberio.galberio.UI.screens.tab_explore;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.OnPagingLoadFinishEvent;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles a paging response. Items are appended, or endReached is set to stop further paging.
 */
class FragmentAround$2 implements Callback {
    final FragmentAround around;

    FragmentAround$2(final FragmentAround around) {
        this.around = around;
    }

    @Override
    public void success(final Object o, final Response response) {
        handleSuccess((JsonObject) o, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        // The finish event is posted on both paths so the paging footer stops loading even after
        // an error.
        GlobalState.getBus().post(new OnPagingLoadFinishEvent(around.listView));
        ApiErrorHandler.handleRetrofitError(retrofitError);
    }

    public void handleSuccess(final JsonObject jsonObject, final Response response) {
        GlobalState.getBus().post(new OnPagingLoadFinishEvent(around.listView));
        final ApiResponse res = new ApiResponse(jsonObject);
        if (res.isOk()) {
            final E.Timeline timeline = new E.Timeline(jsonObject);
            // A page that arrives after the adapter is gone is dropped.
            if (timeline != null && around.adapter != null) {
                final List<TimelineItem> list = timeline.getItems();
                // Only an empty page is treated as the end; any other page is appended.
                if (list.size() > 0) {
                    around.adapter.appendItems(list, around.listView);
                } else {
                    around.endReached = true;
                }
            }
        } else if (res.isError()) {
            ApiErrorHandler.reportApiError(res, around.context);
        }
    }
}
