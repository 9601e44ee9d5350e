/*
 * Fills a LinearLayout with suggestion rows for the first followLimit users and, when there are
 * more, a row that opens ActivityFollowMore. setFollowLimit and setFollowUsers must be called
 * before showFollows, which reads both. Tapping the extra row registers this object on the bus.
 * When a RequestMoreViralFollowsEvent then arrives, it answers with the full users list and
 * unregisters. Each toggle in these rows reaches onFollowChanged, which logs the source and sends
 * the follow or unfollow request.
 */
package com.galberio.galberio.UI.viral_offers.follows;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.RequestMoreViralFollowsEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreFollowsEvent;
import com.galberio.galberio.UI.viral_offers.ActivityFollowMore;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows up to followLimit follow suggestions in a table. With more users, a "view more" row opens
 * ActivityFollowMore, which gets the whole list from this injector over the bus.
 */
public class FollowsInjector implements MoreFollowersAdapter.FollowCallback {

    Context context;
    Activity activity;
    LayoutInflater inflater;
    /**
     * "source" ("similartop"/"similarbottom") is logged with every follow.
     */
    Bundle follows;
    List<FollowUserItem> users;
    /**
     * Stays 0 until it is set, which shows no user rows and a "more" row for any non-empty list.
     */
    int followLimit;

    public FollowsInjector(Context context, Activity activity, LayoutInflater inflater, Bundle follows) {
        this.context = context;
        this.activity = activity;
        this.inflater = inflater;
        this.follows = follows;
    }

    public void setFollowLimit(int followLimit) {
        this.followLimit = followLimit;
    }

    public void setFollowUsers(List<FollowUserItem> users) {
        this.users = users;
    }

    public void showFollows(LinearLayout table) {
        // For example, 5 users with a limit of 3 shows users 0 to 2, while 2 users with a limit of
        // 3 shows both.
        MoreFollowersAdapter adapter = new MoreFollowersAdapter(users.subList(0, Math.min(followLimit, users.size())), context, activity, this);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built once with no convertView and added straight to the layout, not to a
            // list view.
            table.addView(adapter.getView(i, null, table));
        }
        // Only strictly more users than the limit adds the row; exactly followLimit users shows
        // none.
        if (users.size() > followLimit) {
            View more = inflater.inflate(R.layout.item_follow_more, table, false);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registered until ActivityFollowMore asks for the list.
                    GlobalState.getBus().register(FollowsInjector.this);
                    ActivityFollowMore.start(activity, true);
                }
            });
            table.addView(more);
        }
    }

    @Subscribe
    public void onMoreFollowsRequested(RequestMoreViralFollowsEvent event) {
        // Replies with the whole list, including the users already shown in the table.
        GlobalState.getBus().post(new ViralMoreFollowsEvent(users));
        // Unregistered after one reply, so a later tap must register again.
        GlobalState.getBus().unregister(this);
    }

    @Override
    public void onFollowChanged(String userId, boolean follow) {
        // The same source is logged as both the follow origin and the viral action, for follows
        // and unfollows alike.
        String source = follows.getString("source");
        GlobalState.getMetrics().logFollowFrom(source);
        GlobalState.getMetrics().logViralAction(source);
        // The row is already toggled by the adapter before this runs; the callbacks here only
        // report errors and do not change the row back.
        ApiClient.getInstance(context).follow(userId, new PostParams.UserFollow().setFollow(follow).toParams(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isError()) {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.handleRetrofitError(error);
            }
        });
    }
}
