/*
 * Declares the HTTP endpoints of the app's JSON API as a Retrofit interface, from which Retrofit
 * builds a client that turns each method call into a request. Every method except the last two is
 * asynchronous: it returns void and hands either the parsed JsonObject or the failure to the
 * Callback passed as its final argument. The last two return the JsonObject directly, so they run
 * on the calling thread and block until the response arrives. Paths are relative to the endpoint
 * the client is built with. @Path values fill the braces, @Query values go into the query string,
 * and @Field/@FieldMap values form a url-encoded POST body.
 */
package com.galberio.galberio.libraries.galberio_api_v2;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ApiModel {


    /*
     * USERS AREA
     */

    @FormUrlEncoded
    @POST("/users/facebookconnect")
    void connectFacebook(@FieldMap Map<String, String> parameters, Callback<JsonObject> callback);

    /**
     * Retrofit substitutes the userId argument into {USER_ID}. A null value is rejected with an
     * exception before any request is made, and this holds for every path-templated method here.
     */
    @GET("/users/{USER_ID}/foursquarecheck")
    void checkFoursquare(@Path("USER_ID") String userId,
                              Callback<JsonObject> callback);

    @GET("/users/{USER_ID}")
    void getUser(@Path(value="USER_ID") String userId, Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/followers")
    void getFollowers(@Path(value="USER_ID") String userId, Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/following")
    void getFollowing(@Path(value="USER_ID") String userId, Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/foursquarelists")
    void getFoursquareLists(@Path(value="USER_ID") String userId, Callback<JsonObject> callback);

    /**
     * datetime is sent as a query value exactly as given. If it is null, Retrofit leaves it out,
     * so the URL carries only the user id.
     */
    @GET("/users/{USER_ID}/notifications")
    void getNotifications(@Path(value="USER_ID") String userId,
                          @Query("datetime") String datetime, Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/savedplaces")
    void getSavedPlaces(@Path(value="USER_ID") String userId, Callback<JsonObject> callback);

    /**
     * network and is_galberio_user are sent exactly as given. Nothing here restricts their values.
     */
    @GET("/users/{USER_ID}/socialfriends")
    void getSocialFriends(@Path(value="USER_ID") String userId,
                              @Query("network") String network,
                              @Query("is_galberio_user") String galberioUser,
                              Callback<JsonObject> callback);

    /**
     * Each of the three query values is optional at the client because nulls are dropped, so
     * getTimeline(id, "m", null, null) requests /users/{id}/timeline?mode=m.
     */
    @GET("/users/{USER_ID}/timeline")
    void getTimeline(@Path(value="USER_ID") String userId,
                      @Query("mode") String mode,
                      @Query("datetime") String datetime,
                      @Query("dev_request") String devRequest,
                      Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/suggestionstofollow")
    void getSuggestionsToFollow(@Path("USER_ID") String uId,
                                 @Query("similar_to_user_id") String similarToUserId,
                                 Callback<JsonObject> callback);

    /**
     * Parameter order does not matter to Retrofit. The query value comes first here and in
     * getPlace, but the annotations alone decide where each value lands in the URL.
     */
    @GET("/users/{USER_ID}/recommendations")
    void getRecommendations(@Query("limit") String limit,
                            @Path("USER_ID") String userId,
                            Callback<JsonObject> callback);

    @GET("/users/{USER_ID}/unreadnotifications")
    void getUnreadNotifications(@Path("USER_ID") String userId, Callback<JsonObject> callback);

    /**
     * This route has no path id. lat, lng and long_version all go in the query string, and any
     * that is null is simply omitted.
     */
    @GET("/users/authenticate")
    void authenticateUser(@Query("lat") String lat, @Query("lng") String lng,
                          @Query("long_version") String longVersion, Callback<JsonObject> callback);


    /**
     * Posts to the route without a user id, while fourSquareConnect posts to
     * /users/{USER_ID}/foursquareconnect. The two names differ only in case, so the signature is
     * what tells them apart.
     */
    @FormUrlEncoded
    @POST("/users/foursquareconnect")
    void foursquareConnect(@FieldMap Map<String, String> parameters, Callback<JsonObject> callback);

    /**
     * Each map entry becomes one url-encoded form field, with its key as the name. The interface
     * does not check the keys, so they must match what the server reads.
     */
    @FormUrlEncoded
    @POST("/users/{USER_ID}/changepassword")
    void changePassword(@Path(value="USER_ID") String userId,
                        @FieldMap Map<String, String> parameters, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/users/{USER_ID}/contactsconnect")
    void contactsConnect(@Path(value="USER_ID") String userId,
                       @FieldMap Map<String, String> parameters, Callback<JsonObject> callback);

    /**
     * Per-user counterpart of connectFacebook, which posts to /users/facebookconnect with no id in
     * the path.
     */
    @FormUrlEncoded
    @POST("/users/{USER_ID}/facebookconnect")
    void facebookConnect(@Path(value="USER_ID") String userId, @FieldMap Map<String, String> fields,
                         Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/users/{USER_ID}/follow")
    void follow(@Path(value="USER_ID") String userId,
                @FieldMap Map<String, String> parameters, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/users/{USER_ID}/foursquareconnect")
    void fourSquareConnect(@Path(value="USER_ID") String userId, @FieldMap Map<String, String> field,
                           Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/users/{USER_ID}/foursquareimport")
    void fourSquareImport(@Path(value="USER_ID") String userId, @FieldMap Map<String, String> field,
                           Callback<JsonObject> callback);


    @FormUrlEncoded
    @POST("/users/{USER_ID}/invitesocialfriends")
    void inviteSocialFriends(@Path(value="USER_ID") String userId,
                 @FieldMap Map<String, String> fields, Callback<JsonObject> callback);


    @FormUrlEncoded
    @POST("/users/{USER_ID}/update")
    void updateUser(@Path(value="USER_ID") String userId,
                    @FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    /**
     * Sent as multipart/form-data with the file as a part named avatar. The TypedFile supplies the
     * bytes and the content type that part is labelled with.
     */
    @Multipart
    @POST("/users/{USER_ID}/uploadavatar")
    void uploadAvatar(@Path(value="USER_ID") String userId,
                      @Part("avatar") TypedFile image, Callback<JsonObject> callback);


    /*
     * AUTHENTICATION AREA
     */


    @FormUrlEncoded
    @POST("/users/signin")
    void signIn(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);


    /**
     * signIn, signUp and resetPassword have no path id, so every input, credentials included,
     * travels in the form body built from the map.
     */
    @FormUrlEncoded
    @POST("/users/signup")
    void signUp(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/users/resetpassword")
    void resetPassword(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);


    /*
     * FEED AREA
     */

    @GET("/posts/{POST_ID}")
    void getPost(@Path("POST_ID") String postId, Callback<JsonObject> callback);

    @GET("/posts/{POST_ID}/comments")
    void getPostComments(@Path("POST_ID") String postId, Callback<JsonObject> callback);


    @GET("/posts/{POST_ID}/likes")
    void getPostLikes(@Path("POST_ID") String postId, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/posts/{POST_ID}/addcomment")
    void addComment(@Path("POST_ID") String postId, @FieldMap Map<String, String> fields, Callback<JsonObject> callback);


    /**
     * The only POST under /posts that is not form-encoded. It sends no fields, so the post id in
     * the path is its whole input.
     */
    @POST("/posts/{POST_ID}/delete")
    void deletePost(@Path("POST_ID") String postId, Callback<JsonObject> callback);


    /**
     * Shares go to /badges/{id}/share and, below, to the singular /level/{id}/share, not to the
     * /posts routes.
     */
    @FormUrlEncoded
    @POST("/badges/{BADGE_ID}/share")
    void shareBadge(@Path("BADGE_ID") String badgeId, @FieldMap Map<String, String> fields,
                    Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/level/{LEVEL_ID}/share")
    void shareLevel(@Path("LEVEL_ID") String levelId, @FieldMap Map<String, String> fields,
                    Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/posts/{POST_ID}/edit")
    void editPost(@Path("POST_ID") String postId, @FieldMap Map<String, String> fields,
                   Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/posts/{POST_ID}/like")
    void likePost(@Path("POST_ID") String postId, @FieldMap Map<String, String> fields,
                  Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/posts/{POST_ID}/report")
    void reportPost(@Path("POST_ID") String postId, @FieldMap Map<String, String> fields,
                  Callback<JsonObject> callback);

    /*
    * PLACES AREA
    */


    @GET("/places/{PLACE_ID}")
    void getPlace(@Query("source") String source, @Path("PLACE_ID") String placeId,
                  Callback<JsonObject> callback);

    @GET("/places/{PLACE_ID}/posts")
    void getPlacePosts(@Path("PLACE_ID") String placeId, Callback<JsonObject> callback);

    /**
     * type, term, lat and lng are all query values, so any passed as null is dropped from the URL
     * rather than sent empty.
     */
    @GET("/places/bugsbunny")
    void getPlacesBugsBunny(@Query("type") String type, @Query("term") String term,
                            @Query("lat") String lat, @Query("lng") String lng,
                            Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/places/{PLACE_ID}/save")
    void savePlace(@Path("PLACE_ID") String placeId,
                        @FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/places/fetch")
    void fetchPlaces(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);



    /**
     * OTHER
     */

    @FormUrlEncoded
    @POST("/notification/{NOTIFICATION_ID}/engage")
    void engageNotification(@Path("NOTIFICATION_ID") String notificationId,
                            @Field("type") String type, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/threads/create")
    void createThread(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/track")
    void track(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    @GET("/system")
    void getSystem(Callback<JsonObject> callback);

    @FormUrlEncoded
    @POST("/log")
    void logEvent(@FieldMap Map<String, String> fields, Callback<JsonObject> callback);

    /**
     * SYNCHRONOUS REQUESTS
     */

    @GET("/places/search")
    JsonObject searchPlaces(@Query("term") String term, @Query("lat") String lat, @Query("lng") String lng);

    /**
     * Like searchPlaces, this runs on the calling thread and returns the parsed body. With no
     * callback, a failed request surfaces as an exception thrown from the call.
     */
    @GET("/cities/search")
    JsonObject searchCities(@Query("term") String term);

}
