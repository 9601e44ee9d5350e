/*
 * Loads the signed-in user's notifications into a list with pull to refresh and paging on scroll.
 * It switches between the loader helper's views A, B and C depending on each result. Setup shows
 * view B and asks for the first page. A refresh asks for it again and replaces what the adapter
 * holds, while reaching the end of the list asks for the page after the adapter's last id and
 * appends it. The pageLoading flag is shared by the scroll listener, the page callbacks and
 * showNotifications, and it keeps at most one next-page request running. A tap marks the row read,
 * then hands the notification to NotificationTypeHandler to open it.
 */
package com.galberio.galberio.UI.notifications;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.SwipeTorefreshHelper;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.array_properties.NotificationsAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.listview_helper.ViewLoaderHelper;
import com.galberio.galberio.libraries.storage.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The user's notifications, newest first. Pull to refresh reloads the first page, reaching the end
 * of the list loads the page after the last row's datetime, and tapping a row's marker marks it
 * read and opens its target.
 */
@EActivity(0x7f030036)
public class ActivityNotifications extends BaseGalberioActionbarActivity
        implements SwipeRefreshLayout.OnRefreshListener, NotificationsAdapter.OnNotificationClicked {

    @ViewById(0x7f0a00e9)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(0x7f0a0088)
    View emptyView;
    @ViewById(0x7f0a008d)
    ProgressBar progressBar;
    @ViewById(0x7f0a008a)
    ListView listView;

    /**
     * Null until the first page succeeds; the scroll listener checks it, so no paging is tried
     * before then.
     */
    NotificationsAdapter adapter;
    ViewLoaderHelper viewLoader;
    /**
     * True while a next page is on its way, so the scroll listener asks only once.
     */
    boolean pageLoading = false;

    @AfterViews
    void setupViews() {
        enableHomeAsUp();
        // The helper is given the list, spinner, empty view and refresh layout. Below, view A is
        // used for rows, view B while the first page loads, and view C for an empty list or an
        // error.
        viewLoader = new ViewLoaderHelper(listView, progressBar, emptyView, swipeRefreshLayout, this);
        SwipeTorefreshHelper.setup(swipeRefreshLayout, this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll frame once the last row is visible. For example, rows
                // 10 to 19 of 20 give 10 + 10 >= 20. totalItemCount > 0 keeps an empty list from
                // paging, and pageLoading turns the repeated calls into a single request.
                if (adapter != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // View B stays up until the first response arrives.
        viewLoader.showViewB();
        loadNotifications();
    }

    @Override
    public void onRefresh() {
        // Asks for the first page again; showNotifications then replaces the rows and clears
        // pageLoading, so paging that stopped at an empty page can start again.
        loadNotifications();
    }

    /**
     * First page: no datetime.
     */
    private void loadNotifications() {
        ApiClient.getInstance(context).getNotifications(UserSession.getUserId(context), null, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Stopped before anything else so the swipe spinner ends on success, API error and
                // failure alike.
                viewLoader.setRefreshing(false);
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    showNotifications(new NotificationsAsJson(jsonObject));
                } else {
                    ApiErrorHandler.reportApiError(apiResponse, context);
                    // An API error leaves the adapter's current rows untouched but switches to
                    // view C.
                    viewLoader.showViewC();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                viewLoader.setRefreshing(false);
                ApiErrorHandler.reportRetrofitError(error, context);
                viewLoader.showViewC();
            }
        });
    }

    private void showNotifications(NotificationsAsJson notifications) {
        // Cleared here so every successful first-page load turns paging back on.
        pageLoading = false;
        // Created once; later loads replace its contents through setNotifications instead of
        // appending.
        if (adapter == null) {
            adapter = new NotificationsAdapter(context, notifications, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setNotifications(notifications);
        }
        // A page with zero notifications shows view C instead of an empty list.
        if (notifications.getNotificationCount() == 0) {
            viewLoader.showViewC();
        } else {
            viewLoader.showViewA();
        }
    }

    /**
     * Next page: the notifications older than the last one shown. An empty page ends paging.
     */
    private void loadNextPage() {
        String lastId = adapter.getLastId();
        // Scroll events arrive over and over, so nothing is sent while a request is in flight or
        // when the last id is empty.
        if (pageLoading || lastId.isEmpty()) {
            return;
        }
        // Set before the request so that scroll events arriving during it return early.
        pageLoading = true;
        ApiClient.getInstance(context).getNotifications(UserSession.getUserId(context), lastId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                ApiResponse apiResponse = new ApiResponse(jsonObject);
                if (apiResponse.isOk()) {
                    NotificationsAsJson page = new NotificationsAsJson(jsonObject);
                    // An empty page leaves pageLoading true, so the scroll listener stops asking
                    // until a refresh clears the flag.
                    if (page.getNotificationCount() > 0) {
                        adapter.appendNotifications(page, listView);
                        pageLoading = false;
                    }
                } else {
                    // An API error clears the flag, so the next scroll retries the same page.
                    pageLoading = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure also clears the flag, so the next scroll retries the same
                // page.
                pageLoading = false;
                ApiErrorHandler.handleRetrofitError(error);
            }
        });
    }

    @Override
    public void onNotificationClick(int position) {
        // The row is marked read in the adapter first. The handler then picks the target from that
        // same notification and starts it with a slide transition.
        adapter.setRead(position, true);
        new NotificationTypeHandler(this).resolveTransition(adapter.getNotification(position)).startWithSlide();
    }
}
