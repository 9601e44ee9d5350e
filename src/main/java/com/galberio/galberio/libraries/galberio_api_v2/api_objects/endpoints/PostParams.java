/*
 * Builds the string-to-string parameter maps sent with POST requests, one nested builder per
 * request kind. Each builder collects values through chained setters (the invitation builder
 * through addFriend), then its toParams copies every non-null value under a snake_case wire key
 * into a map held in a static ThreadLocal and returns that map. A builder's constructor installs a
 * fresh map for its thread, so the calls must run as construct, set, toParams on one thread before
 * any other builder is constructed there. Boolean setters turn their flag into a string, mostly
 * "1" or "0", and the invitation builder serializes a Gson array into a single JSON string value.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members live here; the nested builders share nothing but the per-thread map, and
 * each keeps its own field values until toParams copies them.
 */
public class PostParams {

    // One map per thread; every builder's constructor replaces its thread's map with a fresh one.
    static ThreadLocal<Map<String, String>> params = new ThreadLocal<>();


    /**
     * Writes into the map made by the most recently constructed builder of any nested class on
     * this thread, not into the caller's own. A builder must therefore call toParams before
     * another builder is constructed on its thread, or its values land in the newer builder's
     * map. A map already returned keeps its entries, because constructors swap the reference
     * rather than clearing it.
     */
    static void putParam(String key, String value){
        // Skipping a null key or value means an unset field produces no entry at all rather than
        // the text "null", while an empty string is still sent. If no builder has been constructed
        // on the current thread and both arguments are non-null, params.get() returns null and the
        // put throws NullPointerException, because the ThreadLocal is created without an initial
        // value.
        if(value != null && key != null) params.get().put(key, value);
    }



    /** USERS ---------------------------------------------------------------------------------- **/

    public static class FacebookConnect {

        /**
         * Each field stays null until its setter runs, and null fields are left out of the
         * request, so every setter here is optional as far as this code is concerned.
         */
        private String fbId;
        private String fbToken;
        private String lat, lng, os, device, appVersion;

        public FacebookConnect setFbId(String fbId) {
            this.fbId = fbId;
            return this;
        }

        public FacebookConnect setFbToken(String fbToken) {
            this.fbToken = fbToken;
            return this;
        }

        public FacebookConnect setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public FacebookConnect setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public FacebookConnect setOs(String os) {
            this.os = os;
            return this;
        }

        public FacebookConnect setDevice(String device) {
            this.device = device;
            return this;
        }

        public FacebookConnect setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Every builder constructor starts a new map for its thread like this one. Keys left over
         * from an earlier builder therefore never carry into this one's request.
         */
        public FacebookConnect() {
            params.set(new HashMap<>());
        }

        /**
         * Fills the map the constructor installed: with only setFbId("7") and setOs("android") the
         * result is {fb_id=7, os=android}. The order of the putParam calls has no effect because a
         * HashMap keeps no insertion order. Calling toParams again before another builder is
         * constructed rewrites the same keys in the same map.
         */
        public Map<String, String> toParams(){
            putParam("fb_id", fbId);
            putParam("fb_token", fbToken);
            putParam("lat", lat);
            putParam("lng", lng);
            putParam("os", os);
            putParam("device", device);
            putParam("app_version", appVersion);
            return params.get();
        }
    }

    /**
     * Nine fields map one-to-one onto the nine keys written by toParams; the setters return this,
     * so they can be chained in any order before toParams.
     */
    public static class FoursquareConnectWelcome {
        private String code, lat, lng, deviceToken, os, osVersion, device, appVersion, android;


        public FoursquareConnectWelcome setCode(String code) {
            this.code = code;
            return this;
        }
        public FoursquareConnectWelcome setLat(String lat) {
            this.lat = lat;
            return this;
        }
        public FoursquareConnectWelcome setLng(String lng) {
            this.lng = lng;
            return this;
        }
        public FoursquareConnectWelcome setOs(String os) {
            this.os = os;
            return this;
        }
        public FoursquareConnectWelcome setDevice(String device) {
            this.device = device;
            return this;
        }
        public FoursquareConnectWelcome setAndroid(String android) {
            this.android = android;
            return this;
        }
        public FoursquareConnectWelcome setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public FoursquareConnectWelcome() {
            params.set(new HashMap<>());
        }

        /**
         * A field set twice keeps only its last value, since setters overwrite and toParams reads
         * each field once: setLat("1") then setLat("2") yields lat=2.
         */
        public Map<String, String> toParams(){
            putParam("code", code);
            putParam("lat", lat);
            putParam("lng", lng);
            putParam("device_token", deviceToken);
            putParam("os", os);
            putParam("os_version", osVersion);
            putParam("device", device);
            putParam("app_version", appVersion);
            putParam("android", android);
            return params.get();
        }
    }


    /**
     * Every value is a plain string, so coordinates go out as text exactly as the caller formatted
     * them.
     */
    public static class PlaceUpdate {
        private String placeId, name, foursquareId, yelpId, lat, lng, address;

        public PlaceUpdate setName(String name) {
            this.name = name;
            return this;
        }

        public PlaceUpdate setFoursquareId(String foursquareId) {
            this.foursquareId = foursquareId;
            return this;
        }

        public PlaceUpdate setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public PlaceUpdate setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public PlaceUpdate setAddress(String address) {
            this.address = address;
            return this;
        }

        public PlaceUpdate() {
            params.set(new HashMap<>());
        }

        /**
         * Keys differ from the field names, e.g. foursquareId goes out as foursquare_id; renaming
         * a field changes only the Java side, while editing a key string changes what is sent.
         */
        public Map<String, String> toParams(){
            putParam("place_id", placeId);
            putParam("name", name);
            putParam("foursquare_id", foursquareId);
            putParam("yelp_id", yelpId);
            putParam("lat", lat);
            putParam("lng", lng);
            putParam("address", address);
            return params.get();
        }
    }

    public static class FoursquareConnect {

        private String code, android, flag;

        /**
         * Encodes true as "1" and false as "0". Before this setter runs the field is null and the
         * flag key is absent, so the request carries one of three states: omitted, "0" or "1".
         */
        public FoursquareConnect setFlag(boolean flag) {
            this.flag = flag ? "1" : "0";
            return this;
        }
        public FoursquareConnect setCode(String code) {
            this.code = code;
            return this;
        }

        public FoursquareConnect setAndroid(String android) {
            this.android = android;
            return this;
        }

        public FoursquareConnect() {
            params.set(new HashMap<>());
        }

        /**
         * With setCode("abc") and setFlag(false) the result is {code=abc, flag=0}; android is left
         * out while it is still null.
         */
        public Map<String, String> toParams(){
            putParam("code", code);
            putParam("android", android);
            putParam("flag", flag);
            return params.get();
        }
    }

    public static class PasswordChange{
        private String oldPassword;
        private String newPassword;

        public PasswordChange() {
            params.set(new HashMap<>());
        }

        /**
         * Each password goes out only when set; setting just the new one yields a map holding
         * new_password alone, with no old_password key.
         */
        public Map<String, String> toParams(){
            putParam("old_password", oldPassword);
            putParam("new_password", newPassword);
            return params.get();
        }

        public PasswordChange setNewPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public PasswordChange setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
            return this;
        }
    }

    public static class ServerLog {
        private String data, os, error;

        public ServerLog() {
            params.set(new HashMap<>());
        }

        /**
         * Puts os first, but a HashMap iterates in no fixed order, so code that builds a body from
         * the returned map must not rely on key order.
         */
        public Map<String, String> toParams(){
            putParam("os", os);
            putParam("data", data);
            putParam("error", error);
            return params.get();
        }

        public ServerLog setOs(String os) {
            this.os = os;
            return this;
        }

        public ServerLog setData(String data) {
            this.data = data;
            return this;
        }

        public ServerLog setError(String error) {
            this.error = error;
            return this;
        }
    }


    public static class ReportPost{
        private String type;

        public ReportPost() {
            params.set(new HashMap<>());
        }

        /**
         * Returns a map with at most one entry; an unset type yields an empty map, not one holding
         * a null value.
         */
        public Map<String, String> toParams(){
            putParam("type", type);
            return params.get();
        }

        public ReportPost setType(String type) {
            this.type = type;
            return this;
        }
    }

    public static class UserFoursquareImport{
        private String type, foursquareId;

        public UserFoursquareImport() {
            params.set(new HashMap<>());
        }

        public Map<String, String> toParams(){
            putParam("type", type);
            putParam("foursquare_id", foursquareId);
            return params.get();
        }

        /**
         * True selects "addAll" and false "addOne"; unlike the other boolean setters in this class
         * this one does not send "1" or "0".
         */
        public UserFoursquareImport setType(boolean type) {
            this.type = type ? "addAll" : "addOne";
            return this;
        }

        public UserFoursquareImport setFoursquareId(String foursquareId) {
            this.foursquareId = foursquareId;
            return this;
        }
    }

    public static class UserFollow{
        private String follow;

        public UserFollow() {
            params.set(new HashMap<>());
        }

        public Map<String, String> toParams(){
            putParam("follow", follow);
            return params.get();
        }

        /**
         * setFollow(true) gives follow=1 and setFollow(false) gives follow=0, so the false case is
         * sent explicitly rather than by leaving the key out.
         */
        public UserFollow setFollow(boolean follow) {
            this.follow = follow ? "1" : "0";
            return this;
        }
    }

    public static class ResetPassword{
        private String email;

        public ResetPassword() {
            params.set(new HashMap<>());
        }

        /**
         * The map has a single possible key, email, whose value is passed on as given, with no
         * trimming or checking here.
         */
        public Map<String, String> toParams(){
            putParam("email", email);
            return params.get();
        }

        public ResetPassword setEmail(String Email) {
            this.email = Email;
            return this;
        }
    }

    public static class UserSignup{
        private String email, password, firstName, lastName, lat, lng, os, osVersion, device;

        public UserSignup() {
            params.set(new HashMap<>());
        }

        /**
         * Builds up to nine entries; setting only email and password gives a two-entry map, with
         * every location and device key missing.
         */
        public Map<String, String> toParams(){
            putParam("email", email);
            putParam("password", password);
            putParam("first_name", firstName);
            putParam("last_name", lastName);
            putParam("lat", lat);
            putParam("lng", lng);
            putParam("os", os);
            putParam("os_version", osVersion);
            putParam("device", device);
            return params.get();
        }

        public UserSignup setEmail(String email) {
            this.email = email;
            return this;
        }

        public UserSignup setPassword(String password) {
            this.password = password;
            return this;
        }

        public UserSignup setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserSignup setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public UserSignup setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public UserSignup setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public UserSignup setOs(String os) {
            this.os = os;
            return this;
        }

        public UserSignup setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public UserSignup setDevice(String device) {
            this.device = device;
            return this;
        }
    }

    public static class UserSignin{
        private String email, password, os, osVersion, device, lat, lng;

        public UserSignin() {
            params.set(new HashMap<>());
        }

        /**
         * Uses the same key names as the signup builder for os_version, device, lat and lng, so
         * both requests carry device and location details under identical keys.
         */
        public Map<String, String> toParams(){
            putParam("email", email);
            putParam("password", password);
            putParam("os", os);
            putParam("os_version", osVersion);
            putParam("device", device);
            putParam("lat", lat);
            putParam("lng", lng);
            return params.get();
        }

        public UserSignin setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public UserSignin setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public UserSignin setEmail(String email) {
            this.email = email;
            return this;
        }

        public UserSignin setPassword(String password) {
            this.password = password;
            return this;
        }

        public UserSignin setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public UserSignin setDevice(String device) {
            this.device = device;
            return this;
        }
    }

    public static class UserFacebookConnect{
        private String fbId, fbToken, autofollow;

        public UserFacebookConnect setFbId(String fbId) {
            this.fbId = fbId;
            return this;
        }

        public UserFacebookConnect setFbToken(String fbToken) {
            this.fbToken = fbToken;
            return this;
        }

        /**
         * Turns the autofollow choice into "1" or "0", the same encoding the follow, like and push
         * setters use.
         */
        public UserFacebookConnect setAutofollow(boolean autofollow) {
            this.autofollow = autofollow ? "1" : "0";
            return this;
        }

        public UserFacebookConnect() {
            params.set(new HashMap<>());
        }

        /**
         * With setFbId("7") alone the map is {fb_id=7}; autofollow appears only once its setter
         * has run, since the field starts out null.
         */
        public Map<String, String> toParams(){
            putParam("fb_id", fbId);
            putParam("fb_token", fbToken);
            putParam("autofollow", autofollow);
            return params.get();
        }
    }



    public static class UserInviteToGalberio{
        
        /**
         * The payload object and friends array belong to the instance, not to the thread's map, so
         * constructing another builder on the same thread swaps the map but leaves this instance's
         * friend list intact.
         */
        JsonObject payload = new JsonObject();
        JsonArray friends = new JsonArray();

        /**
         * Appends in call order and keeps duplicates: adding "a" twice puts "a" twice in the
         * array.
         */
        public UserInviteToGalberio addFriend(String friendId){
            friends.add(new JsonPrimitive(friendId));
            return this;
        }

        public UserInviteToGalberio() {
            params.set(new HashMap<>());
        }

        /**
         * Wraps the array in an object and sends its JSON text as one value: after addFriend("a")
         * and addFriend("b") the map is {socialfriends={"socialfriends":["a","b"]}}. With no
         * friends the value is {"socialfriends":[]}, so this key is always present. Calling
         * toParams again replaces the object's member rather than adding a second one, because
         * JsonObject.add stores members by name.
         */
        public Map<String, String> toParams(){
            payload.add("socialfriends", friends);
            putParam("socialfriends", payload.toString());
            return params.get();
        }
    }


    public static class UserUpdate{
        /**
         * Holds every optional profile value as a string; each boolean-backed field stores "1" or
         * "0" after its setter runs and stays null, and so unsent, until then.
         */
        private String
                pushCommented,
                pushFollowed,
                pushMentioned,
                pushSaved,
                pushLoved,
                pushReplyWhereIJoined,
                pushReplyInMyDiscussion,
                longVersion,
                email,
                firstName,
                lastName,
                bio,
                website,
                cityId,
                os,
                device,
                deviceToken,
                fbId,
                fbToken,
                foursquareId,
                foursquareName,
                foursquareToken,
                gender,
                birthyear,
                infoSubmitted,
                notificationLimit;


        public UserUpdate() {
            params.set(new HashMap<>());
        }

        /**
         * A push setter that is never called leaves its key out, while passing false sends "0", so
         * the request can either omit a preference or send it as off.
         */
        public UserUpdate setPushCommented(boolean pushCommented) {
            this.pushCommented = pushCommented ? "1" : "0";
            return this;
        }

        public UserUpdate setPushFollowed(boolean pushFollowed) {
            this.pushFollowed = pushFollowed ? "1" : "0";
            return this;
        }

        public UserUpdate setPushSaved(boolean pushSaved) {
            this.pushSaved = pushSaved ? "1" : "0";
            return this;
        }

        public UserUpdate setPushLoved(boolean pushLoved) {
            this.pushLoved = pushLoved ? "1" : "0";
            return this;
        }

        /**
         * Same "1"/"0" encoding as the push setters; without a call, long_version is absent from
         * the map.
         */
        public UserUpdate setLongVersion(boolean longVersion) {
            this.longVersion = longVersion ? "1" : "0";
            return this;
        }

        public UserUpdate setEmail(String email) {
            this.email = email;
            return this;
        }

        public UserUpdate setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserUpdate setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public UserUpdate setBio(String bio) {
            this.bio = bio;
            return this;
        }

        public UserUpdate setWebsite(String website) {
            this.website = website;
            return this;
        }

        public UserUpdate setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public UserUpdate setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }


        public UserUpdate setGender(String gender) {
            this.gender = gender;
            return this;
        }
        public UserUpdate setBirthyear(String birthyear) {
            this.birthyear = birthyear;
            return this;
        }

        /**
         * Reads every field once and copies the non-null ones: setPushLoved(true) and setBio("hi")
         * with nothing else set yield {push_loved=1, bio=hi}, and every other key is skipped
         * because its field is null.
         */
        public Map<String, String> toParams(){
            putParam("notification_limit", notificationLimit);
            putParam("long_version", longVersion);
            putParam("email", email);
            putParam("first_name", firstName);
            putParam("last_name", lastName);
            putParam("bio", bio);
            putParam("website", website);
            putParam("device", device);
            putParam("device_token", deviceToken);
            putParam("fb_id", fbId);
            putParam("city_id", cityId);
            putParam("fb_token", fbToken);
            putParam("foursquare_id", foursquareId);
            putParam("foursquare_name", foursquareName);
            putParam("foursquare_token", foursquareToken);
            putParam("gender", gender);
            putParam("birthyear", birthyear);
            putParam("info_submitted", infoSubmitted);
            putParam("os", os);
            putParam("push_reply_in_my_discussion", pushReplyInMyDiscussion);
            putParam("push_reply_where_i_joined", pushReplyWhereIJoined);
            putParam("push_loved", pushLoved);
            putParam("push_saved", pushSaved);
            putParam("push_mentioned", pushMentioned);
            putParam("push_followed", pushFollowed);
            putParam("notification_limit", notificationLimit);
            putParam("push_commented", pushCommented);
            return params.get();
        }
    }







    /** SOCIAL --------------------------------------------------------------------------------- **/

    public static class ThreadPost{

        /**
         * Nine string fields map one-to-one onto the nine keys written by toParams; any that is
         * still null is skipped.
         */
        private String lat, lng, text, placeId, address, giveRewards, createFacebookStory, createFoursquareTip, bias;
        JsonArray items;

        public ThreadPost setBias(String bias) {
            this.bias = bias;
            return this;
        }

        public ThreadPost setText(String text) {
            this.text = text;
            return this;
        }

        public ThreadPost setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        /**
         * Resets the thread's map like every other builder, and also gives this instance its own
         * empty items array.
         */
        public ThreadPost() {
            params.set(new HashMap<>());
            items = new JsonArray();
        }

        /**
         * With setText("hello") and setPlaceId("12") the result is {text=hello, place_id=12}; bias
         * appears only after setBias has run.
         */
        public Map<String, String> toParams() {
            putParam("lat", lat);
            putParam("lng", lng);
            putParam("text", text);
            putParam("place_id", placeId);
            putParam("address", address);
            putParam("give_rewards", giveRewards);
            putParam("create_facebook_story", createFacebookStory);
            putParam("create_foursquare_tip", createFoursquareTip);
            putParam("bias", bias);
            return params.get();
        }
    }

    public static class SavePlace{

        private String postId, save;

        public SavePlace() {
            params.set(new HashMap<>());
        }

        /**
         * Private, so only toParams reads it; it returns the raw field, null included, and
         * putParam does the null filtering.
         */
        private String getPostId() {
            return postId;
        }

        public SavePlace setPostId(String postId) {
            this.postId = postId;
            return this;
        }

        private String getSave() {
            return save;
        }

        /**
         * Encodes true as "1" and false as "0", so both saving and unsaving send an explicit save
         * key.
         */
        public SavePlace setSave(boolean save) {
            this.save = save ? "1" : "0";
            return this;
        }

        /**
         * With setPostId("5") and setSave(true) the map is {post_id=5, save=1}.
         */
        public Map<String, String> toParams() {
            putParam("post_id", getPostId());
            putParam("save", getSave());
            return params.get();
        }
    }

    public static class EditMicroReview{

        private String text, bias;


        public EditMicroReview setText(String text) {
            this.text = text;
            return this;
        }

        public EditMicroReview setBias(String bias){
            this.bias = bias;
            return this;
        }

        public EditMicroReview() {
            params.set(new HashMap<>());
        }

        /**
         * Sends text and bias only when set, so an edit that changes just the bias yields a map
         * without a text key.
         */
        public Map<String, String> toParams() {
            putParam("text", text);
            putParam("bias", bias);
            return params.get();
        }
    }

    public static class QuestionShare{

        private String threadId, sharedAs, giveRewards;


        private String getThreadId() {
            return threadId;
        }

        public QuestionShare setThreadId(String threadId) {
            this.threadId = threadId;
            return this;
        }

        private String getSharedAs() {
            return sharedAs;
        }

        public QuestionShare setSharedAs(String sharedAs) {
            this.sharedAs = sharedAs;
            return this;
        }

        private String getGiveRewards() {
            return giveRewards;
        }

        public QuestionShare() {
            params.set(new HashMap<>());
        }

        /**
         * Reads through the private getters; each of thread_id, shared_as and give_rewards appears
         * only when its field is non-null.
         */
        public Map<String, String> toParams() {
            putParam("thread_id", getThreadId());
            putParam("shared_as", getSharedAs());
            putParam("give_rewards", getGiveRewards());
            return params.get();
        }
    }


    public static class PostComment{

        private String text;

        public PostComment setText(String text) {
            this.text = text;
            return this;
        }

        public PostComment() {
            params.set(new HashMap<>());
        }

        /**
         * With setText("nice") the map is {text=nice}; without that call the returned map is
         * empty.
         */
        public Map<String, String> toParams() {
            putParam("text", text);
            return params.get();
        }
    }

    public static class PostLike{

        private String like;

        /**
         * true sends like=1 and false sends like=0, so undoing a like is an explicit value rather
         * than an empty request.
         */
        public PostLike setLike(boolean like) {
            this.like = like ? "1" : "0";
            return this;
        }

        public PostLike() {
            params.set(new HashMap<>());
        }

        public Map<String, String> toParams() {
            putParam("like", like);
            return params.get();
        }
    }

    public static class BadgeShare{

        private String badgeId, sharedAs;


        private String getSharedAs() {
            return sharedAs;
        }

        public BadgeShare setSharedAs(String sharedAs) {
            this.sharedAs = sharedAs;
            return this;
        }

        private String getBadgeId() {
            return badgeId;
        }

        public BadgeShare() {
            params.set(new HashMap<>());
        }

        /**
         * badge_id is read through getBadgeId and added only when non-null; with just
         * setSharedAs("x") the map is {shared_as=x}.
         */
        public Map<String, String> toParams() {
            putParam("badge_id", getBadgeId());
            putParam("shared_as", getSharedAs());
            return params.get();
        }
    }

    public static class LevelShare{

        private String levelId, sharedAs;

        private String getLevelId() {
            return levelId;
        }


        private String getSharedAs() {
            return sharedAs;
        }

        public LevelShare setSharedAs(String sharedAs) {
            this.sharedAs = sharedAs;
            return this;
        }

        public LevelShare() {
            params.set(new HashMap<>());
        }

        /**
         * The keys level_id and shared_as each appear only for a non-null field, so the returned
         * map holds zero, one or two entries.
         */
        public Map<String, String> toParams() {
            putParam("level_id", getLevelId());
            putParam("shared_as", getSharedAs());
            return params.get();
        }
    }

    public static class AnswerShare{

        private String postId, sharedAs, giveRewards;


        private String getPostId() {
            return postId;
        }

        public AnswerShare setPostId(String postId) {
            this.postId = postId;
            return this;
        }

        private String getSharedAs() {
            return sharedAs;
        }

        public AnswerShare setSharedAs(String sharedAs) {
            this.sharedAs = sharedAs;
            return this;
        }

        private String getGiveRewards() {
            return giveRewards;
        }

        public AnswerShare() {
            params.set(new HashMap<>());
        }

        /**
         * Follows the same pattern as the question-share builder but keys on post_id instead of
         * thread_id: setPostId("9") and setSharedAs("x") give {post_id=9, shared_as=x}.
         */
        public Map<String, String> toParams() {
            putParam("post_id", getPostId());
            putParam("shared_as", getSharedAs());
            putParam("give_rewards", getGiveRewards());
            return params.get();
        }
    }
}
