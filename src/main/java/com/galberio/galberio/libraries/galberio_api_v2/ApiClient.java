/*
 * Holds one shared Retrofit client for the API and forwards each ApiModel call to the proxy that
 * Retrofit generates. getInstance builds that proxy lazily from the base URL in ApiConstants, with
 * 15-second connect and read timeouts. It adds one of two interceptors: one appends the user's
 * token and the build date to each request, the other adds nothing. The static authenticated flag
 * records which kind of client is cached, and asking for the other kind calls reset and rebuilds.
 * The follow and invite calls also track analytics events before forwarding.
 */
package com.galberio.galberio.libraries.galberio_api_v2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.sdks.adjust.AdjustHelper;
import com.galberio.galberio.libraries.storage.UserSession;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public class ApiClient implements ApiModel {

	/**
	 * Cached client shared by both getInstance overloads. When it is null, the next getInstance
	 * call rebuilds it.
	 */
	private static ApiClient instance;
	/**
	 * Cleared together with instance by reset. The single-argument getInstance builds an
	 * interceptor only when this is null, while the two-argument form replaces it on every
	 * rebuild.
	 */
	private static RequestInterceptor interceptor;

	/**
	 * Full request and response logging happens only when this is true and AppSettings does not
	 * mark the build as a release build.
	 */
	public static boolean loggingEnabled = true;
	/**
	 * Both timeouts are read by createHttpClient, so they apply to each client built after a
	 * change.
	 */
	private static int connectTimeoutSeconds = 15;
	private static int readTimeoutSeconds = 15;
	/**
	 * True when the cached client sends the token. It starts false, so the first single-argument
	 * getInstance call runs reset and then builds an authenticated client.
	 */
	private static boolean authenticated = false;
	/**
	 * Token cache filled from UserSession when it is empty. reset clears it, so the next rebuild
	 * reads the session again.
	 */
	private static String accessToken = "";

	/**
	 * The Retrofit proxy to which every ApiModel method below forwards.
	 */
	private ApiModel delegate;

	/**
	 * getInstance only ever uses this constructor, so the cached instance always wraps a proxy.
	 */
	private ApiClient(ApiModel delegate) {
		this.delegate = delegate;
	}

	private ApiClient() {
	}

	/**
	 * Returns the authenticated client, switching away from a public one if that is what is
	 * cached. For example, after getInstance(ctx, false) the flag is false, so this call resets
	 * and builds a client with the token. A second call then finds the flag true and returns the
	 * cached instance.
	 */
	public static ApiClient getInstance(Context context) {

		// A client built without authentication is dropped before an authenticated one is created
		if (authenticated == false) {
			reset();
			// Set right after reset, so later calls to this overload skip the reset and reuse the
			// cached client.
			authenticated = true;
			log.debug("switching instances - authenticated? " + authenticated);
		}

		if (instance == null) {

			if (interceptor == null) {

				// The session is read only when no token is cached, so a token read earlier is
				// kept until reset clears it.
				if (accessToken.isEmpty()) {
					UserSession userSession = new UserSession(context);
					if (userSession.hasUserSession()) {
						accessToken = userSession.getUser().getToken();
					}
				}

				// The token is captured at this point, so later changes to accessToken do not
				// reach this interceptor until reset forces a new one.
				interceptor = createAuthInterceptor(accessToken);

			}

			RestAdapter restAdapter;
			if (loggingEnabled && !AppSettings.releaseBuild) {
				restAdapter = new RestAdapter.Builder()
						.setEndpoint(ApiConstants.getBaseUrl())
						.setLog(new RestAdapter.Log() {
							@Override
							public void log(String message) {
								// Keep the OAuth token out of the request logs
								log.retrofitDebug(message == null ? null
										: message.replaceAll("oauth_token=[^&\\s]*", "oauth_token=***"));
							}
						})
						.setLogLevel(RestAdapter.LogLevel.FULL)
						.setClient(new OkClient(createHttpClient()))
						.setRequestInterceptor(interceptor)
						.build();
			} else {
				restAdapter = new RestAdapter.Builder()
						.setEndpoint(ApiConstants.getBaseUrl())
						.setClient(new OkClient(createHttpClient()))
						.setRequestInterceptor(interceptor)
						.build();
			}

			// Retrofit builds the proxy from the ApiModel interface. The two branches above differ
			// only in the logger and the log level.
			ApiModel api = restAdapter.create(ApiModel.class);

			instance = new ApiClient(api);

		}

		return instance;

	}

	/**
	 * Lets the caller choose the kind of client. A forceAuth that differs from the cached kind
	 * discards the instance, interceptor and token, so alternating true and false rebuilds the
	 * client on each call.
	 */
	public static ApiClient getInstance(Context context, boolean forceAuth) {

		if (authenticated != forceAuth) {
			reset();
			authenticated = forceAuth;
			log.debug("switching instances - authenticated? " + authenticated);
		}

		if (instance == null) {
			// Here the interceptor is replaced on every rebuild, and the cached interceptor is
			// never reused.
			if (forceAuth) {
				if (accessToken.isEmpty()) {
					UserSession userSession = new UserSession(context);
					accessToken = userSession.getUser().getToken();
				}
				interceptor = createAuthInterceptor(accessToken);
			} else {
				// The public interceptor leaves requests unchanged, so neither the token nor the
				// build date is sent.
				interceptor = createPublicInterceptor();
			}

			RestAdapter restAdapter;
			if (loggingEnabled && !AppSettings.releaseBuild) {
				restAdapter = new RestAdapter.Builder()
						.setEndpoint(ApiConstants.getBaseUrl())
						.setLog(new RestAdapter.Log() {
							@Override
							public void log(String message) {
								// Keep the OAuth token out of the request logs
								log.retrofitDebug(message == null ? null
										: message.replaceAll("oauth_token=[^&\\s]*", "oauth_token=***"));
							}
						})
						.setLogLevel(RestAdapter.LogLevel.FULL)
						.setClient(new OkClient(createHttpClient()))
						.setRequestInterceptor(interceptor)
						.build();
			} else {
				restAdapter = new RestAdapter.Builder()
						.setEndpoint(ApiConstants.getBaseUrl())
						.setClient(new OkClient(createHttpClient()))
						.setRequestInterceptor(interceptor)
						.build();
			}

			ApiModel api = restAdapter.create(ApiModel.class);

			instance = new ApiClient(api);
		}

		return instance;

	}

	/**
	 * Builds a new OkHttpClient on each rebuild, using the two timeout fields as they are at that
	 * moment.
	 */
	private static OkHttpClient createHttpClient() {

		OkHttpClient httpClient = new OkHttpClient();
		httpClient.setConnectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
		httpClient.setReadTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

		return httpClient;

	}

	/**
	 * Adds oauth_token and v, the build date, to every request made through this client. Both are
	 * added as already-encoded query parameters, so their values are inserted without URL
	 * escaping.
	 */
	private static RequestInterceptor createAuthInterceptor(final String token) {

		return new RequestInterceptor() {

			// Copy of the token taken when the interceptor is created, and it shadows the static
			// field of the same name.
			final String accessToken = token;

			@Override
			public void intercept(RequestFacade request) {
				request.addEncodedQueryParam("oauth_token", accessToken);
				request.addEncodedQueryParam("v", AppSettings.buildDate);
			}

		};
	}

	private static RequestInterceptor createPublicInterceptor() {

		return new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
			}
		};
	}

	/**
	 * Clears the cached client, interceptor and token but not the authenticated flag. The next
	 * getInstance call therefore rebuilds the same kind of client as before, unless the caller
	 * asks for the other kind.
	 */
	public static void reset() {
		instance = null;
		interceptor = null;
		accessToken = "";
	}

	@Override
	public void createThread(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.createThread(params, callback);
	}

	@Override
	public void getUser(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getUser(path, callback);
	}

	@Override
	public void connectFacebook(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.connectFacebook(params, callback);
	}

	@Override
	public void signUp(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.signUp(params, callback);
	}

	@Override
	public void signIn(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.signIn(params, callback);
	}

	@Override
	public void authenticateUser(@Path("lat") String lat, @Path("lng") String lng, @Path("long_version") String longVersion, Callback<JsonObject> callback) {
		// The three values fill the lat, lng and long_version path placeholders.
		delegate.authenticateUser(lat, lng, longVersion, callback);
	}

	@Override
	public void resetPassword(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.resetPassword(params, callback);
	}

	@Override
	public void foursquareConnect(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.foursquareConnect(params, callback);
	}

	@Override
	public void getRecommendations(@Query("limit") String filters, @Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getRecommendations(filters, path, callback);
	}

	@Override
	public void getSavedPlaces(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getSavedPlaces(path, callback);
	}

	@Override
	public void getNotifications(@Path("USER_ID") String path, @Query("datetime") String date, Callback<JsonObject> callback) {
		delegate.getNotifications(path, date, callback);
	}

	@Override
	public void getFollowers(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getFollowers(path, callback);
	}

	@Override
	public void getFollowing(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getFollowing(path, callback);
	}

	@Override
	public void getTimeline(@Path("USER_ID") String path, @Query("mode") String mode, @Query("datetime") String datetime, @Query("dev_request") String devRequest, Callback<JsonObject> callback) {
		// Sends mode, datetime and dev_request as query parameters alongside the user path.
		delegate.getTimeline(path, mode, datetime, devRequest, callback);
	}

	@Override
	public void getSuggestionsToFollow(@Path("USER_ID") String path, @Query("type") String type, Callback<JsonObject> callback) {
		delegate.getSuggestionsToFollow(path, type, callback);
	}

	@Override
	public void getSocialFriends(@Path("USER_ID") String path, @Query("network") String network, @Query("is_galberio_user") String isGalberioUser, Callback<JsonObject> callback) {
		delegate.getSocialFriends(path, network, isGalberioUser, callback);
	}

	@Override
	public void changePassword(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.changePassword(path, params, callback);
	}

	@Override
	public void updateUser(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.updateUser(path, params, callback);
	}

	@Override
	public void uploadAvatar(@Path("USER_ID") String path, @Part("avatar") TypedFile avatar, Callback<JsonObject> callback) {
		// The avatar file is marked here as a multipart part named avatar.
		delegate.uploadAvatar(path, avatar, callback);
	}

	@Override
	public void checkFoursquare(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.checkFoursquare(path, callback);
	}

	@Override
	public void fourSquareConnect(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.fourSquareConnect(path, params, callback);
	}

	@Override
	public void contactsConnect(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.contactsConnect(path, params, callback);
	}

	@Override
	public void facebookConnect(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.facebookConnect(path, params, callback);
	}

	/**
	 * The follow event is tracked only when "follow" equals "1". Tracking happens before the
	 * request is sent, whatever its outcome.
	 */
	@Override
	public void follow(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		// Track Adjust events
		if (params != null && params.containsKey("follow") && params.get("follow").equals("1")) {
			AdjustHelper.trackFollow();
		}

		// The same params map is forwarded whether or not an event was tracked.
		delegate.follow(path, params, callback);
	}

	/**
	 * Every invite call tracks the social invite event before sending, regardless of params or result.
	 */
	@Override
	public void inviteSocialFriends(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		// Track Adjust events
		AdjustHelper.trackSocialInvite();

		delegate.inviteSocialFriends(path, params, callback);
	}

	@Override
	public void getFoursquareLists(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getFoursquareLists(path, callback);
	}

	@Override
	public void fourSquareImport(@Path("USER_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.fourSquareImport(path, params, callback);
	}

	@Override
	public void getUnreadNotifications(@Path("USER_ID") String path, Callback<JsonObject> callback) {
		delegate.getUnreadNotifications(path, callback);
	}

	@Override
	public void getPlace(@Query("source") String source, @Path("PLACE_ID") String placeId, Callback<JsonObject> callback) {
		delegate.getPlace(source, placeId, callback);
	}

	@Override
	public JsonObject searchPlaces(@Query("term") String term, @Query("lat") String lat, @Query("lng") String lng) {
		// Synchronous: it runs the request on the calling thread and returns the parsed body.
		// Retrofit reports failures by throwing a RetrofitError, and Android does not allow
		// network calls on its main thread.
		return delegate.searchPlaces(term, lat, lng);
	}

	@Override
	public void fetchPlaces(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.fetchPlaces(params, callback);
	}

	@Override
	public void getPlacePosts(@Path("PLACE_ID") String path, Callback<JsonObject> callback) {
		delegate.getPlacePosts(path, callback);
	}

	@Override
	public void savePlace(@Path("PLACE_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.savePlace(path, params, callback);
	}

	@Override
	public void getPlacesBugsBunny(@Query("type") String type, @Query("term") String term, @Query("lat") String lat, @Query("lng") String lng, Callback<JsonObject> callback) {
		delegate.getPlacesBugsBunny(type, term, lat, lng, callback);
	}

	@Override
	public void getPost(@Path("POST_ID") String path, Callback<JsonObject> callback) {
		delegate.getPost(path, callback);
	}

	@Override
	public void getPostLikes(@Path("POST_ID") String path, Callback<JsonObject> callback) {
		delegate.getPostLikes(path, callback);
	}

	@Override
	public void getPostComments(@Path("POST_ID") String path, Callback<JsonObject> callback) {
		delegate.getPostComments(path, callback);
	}

	@Override
	public void likePost(@Path("POST_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.likePost(path, params, callback);
	}

	@Override
	public void reportPost(@Path("POST_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.reportPost(path, params, callback);
	}

	@Override
	public void addComment(@Path("POST_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.addComment(path, params, callback);
	}

	@Override
	public void deletePost(@Path("POST_ID") String path, Callback<JsonObject> callback) {
		delegate.deletePost(path, callback);
	}

	@Override
	public void editPost(@Path("POST_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.editPost(path, params, callback);
	}

	@Override
	public void getSystem(Callback<JsonObject> callback) {
		// Takes no path or fields, so any auth parameters come only from the interceptor.
		delegate.getSystem(callback);
	}

	@Override
	public void logEvent(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.logEvent(params, callback);
	}

	@Override
	public void track(@FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.track(params, callback);
	}

	@Override
	public void shareBadge(@Path("BADGE_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.shareBadge(path, params, callback);
	}

	@Override
	public void shareLevel(@Path("LEVEL_ID") String path, @FieldMap Map<String, String> params, Callback<JsonObject> callback) {
		delegate.shareLevel(path, params, callback);
	}

	/**
	 * Blocking like searchPlaces; the city adapter calls it from its filter worker thread.
	 */
	@Override
	public JsonObject searchCities(@Query("term") String term) {
		return delegate.searchCities(term);
	}

	@Override
	public void engageNotification(@Path("NOTIFICATION_ID") String path, @Field("type") String type, Callback<JsonObject> callback) {
		// type is marked as a single form field rather than a field map.
		delegate.engageNotification(path, type, callback);
	}
}
