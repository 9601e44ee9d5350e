/*
 * Builds PostParams share requests and sends badge and level shares through the ApiClient
 * singleton, with sharedAs as the only option set. An ok response leads to no further work. An
 * error response goes to ApiErrorHandler.reportApiError and a Retrofit failure goes to
 * reportRetrofitError, both using the stored context.
 */
package com.galberio.galberio.libraries.sharing;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.PostParams;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reports shares to the Galberio API. sharedAs is "facebook" or "twitter", as passed in by
 * ShareActivity.
 */
public class ShareApiCalls {

    /**
     * Used both for ApiClient.getInstance and for the error reporters.
     */
    Context context;

    public ShareApiCalls(Context context) {
        this.context = context;
    }

    public void shareQuestion(String threadId, String sharedAs) {
        PostParams.QuestionShare questionShare = new PostParams.QuestionShare()
                .setThreadId(threadId)
                .setSharedAs(sharedAs);
        questionShare.toParams();
    }

    public void shareAnswer(String postId, String sharedAs) {
        PostParams.AnswerShare answerShare = new PostParams.AnswerShare()
                .setPostId(postId)
                .setSharedAs(sharedAs);
        answerShare.toParams();
    }

    /**
     * The badge id goes to shareBadge as its own argument, and options holds only the sharedAs
     * value. Example: for Twitter code 3, badgeId is the Twitter helper's description and sharedAs
     * is "twitter".
     */
    public void shareBadge(String badgeId, String sharedAs) {
        PostParams.BadgeShare badgeShare = new PostParams.BadgeShare().setSharedAs(sharedAs);
        Map<String, String> options = badgeShare.toParams();
        ApiClient.getInstance(context).shareBadge(badgeId, options, new Callback() {
            @Override
            public void success(Object result, Response response) {
                // The Callback is untyped, so the result is cast to JsonObject; a body of any
                // other type throws ClassCastException here.
                handleResponse((JsonObject)result, response);
            }

            public void handleResponse(JsonObject data, Response response) {
                ApiResponse res = new ApiResponse(data);
                // Only an error response reaches the reporter; an ok response, or one that is
                // neither ok nor error, triggers no work.
                if (res.isOk()) {

                } else if (res.isError()) {
                    ApiErrorHandler.reportApiError(res, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Covers failures that Retrofit raises itself, such as network or HTTP errors,
                // apart from API-level errors inside a successful body.
                ApiErrorHandler.reportRetrofitError(error, context);
            }
        });
    }

    /**
     * Same flow as shareBadge, with the level id passed separately and options carrying sharedAs.
     */
    public void shareLevel(String levelId, String sharedAs) {
        PostParams.LevelShare levelShare = new PostParams.LevelShare().setSharedAs(sharedAs);
        Map<String, String> options = levelShare.toParams();
        ApiClient.getInstance(context).shareLevel(levelId, options, new Callback() {
            @Override
            public void success(Object result, Response response) {
                handleResponse((JsonObject)result, response);
            }

            public void handleResponse(JsonObject data, Response response) {
                ApiResponse res = new ApiResponse(data);
                if (res.isOk()) {

                } else if (res.isError()) {
                    ApiErrorHandler.reportApiError(res, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorHandler.reportRetrofitError(error, context);
            }
        });
    }
}
