package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.contacts.SocialContact;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.SocialFriendAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays.PlacesAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FoursquareListItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FriendsFound;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.SegmentItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;

import java.util.ArrayList;
import java.util.List;

public class E {

    public static class Connect extends BaseApiObject {

        public Connect(JsonObject rootObject) {
            super(rootObject);
        }

        public boolean isNewUser() {
            // Only the exact string "1" marks a new user; any other value gives false.
            return getString("newUser").equals("1");
        }

    }

    public static class ContactsConnect extends BaseApiObject {

        public ContactsConnect(JsonObject rootObject) {
            super(rootObject);
        }

        public FriendsFound getFriendsFound() {
            // Wraps the "friendsFound" object; a new FriendsFound is made on every call, none cached.
            return new FriendsFound( getObject("friendsFound") );
        }

    }

    public static class Followers extends BaseApiObject{

        public Followers(JsonObject rootObject) {
            super(rootObject);
        }

        /**
         * Users come back in array order, one UserAsJson per element.
         */
        public ArrayList<UserAsJson> getUsers() {
            ArrayList<UserAsJson> users = new ArrayList<>();
            final JsonArray jsonArray_Users = getArray("users");
            // A missing "users" array yields an empty list, never null, so callers need no null check.
            if( jsonArray_Users != null ) {
                final int jsonArray_Users_Len = jsonArray_Users.size();
                for (int i = 0; i < jsonArray_Users_Len; i++) {
                    JsonObject userAsJson = getObjectAt(jsonArray_Users, i);
                    users.add( new UserAsJson(userAsJson) );
                }
            }
            return users;
        }

    }

    public static class FoursquareCheck extends BaseApiObject {

        public FoursquareCheck(JsonObject rootObject) {
            super(rootObject);
        }

        public boolean isConnected() {
            // Only the exact string "1" means connected; "0" or any other value reads as not
            // connected.
            return getString("isConnected").equals("1");
        }

        public String getFirstName() {
            return getString("firstName");
        }

        public String getLastName() {
            return getString("lastName");
        }

    }

    public static class FoursquareLists extends BaseApiObject {

        public FoursquareLists(JsonObject rootObject) {
            super(rootObject);
        }

        /**
         * One FoursquareListItem per element, in array order; a fresh list is built on each call, so
         * edits to it leave the JSON as it is.
         */
        public List<FoursquareListItem> getLists() {
            List<FoursquareListItem> foursquareLists = new ArrayList<>();
            final JsonArray jsonArray_Lists = getArray("lists");
            // Without a "lists" array the result is an empty list, not null.
            if (jsonArray_Lists != null) {
                final int jsonArray_Lists_Len = jsonArray_Lists.size();
                for (int i = 0; i < jsonArray_Lists_Len; i++) {
                    JsonObject listAsJson = getObjectAt(jsonArray_Lists, i);
                    foursquareLists.add(new FoursquareListItem(listAsJson));
                }
            }
            return foursquareLists;
        }

    }

    public static class Recommendations extends BaseApiObject {

        public Recommendations(JsonObject rootObject) {
            super(rootObject);
        }

        /**
         * The result follows the order of the "posts" array; an empty array gives an empty list.
         */
        public List<TimelineItem> getPosts() {
            List<TimelineItem> posts = new ArrayList<>();
            final JsonArray jsonArray_Posts = getArray("posts");
            final int jsonArray_Posts_Len = jsonArray_Posts.size();
            for (int i = 0; i < jsonArray_Posts_Len; i++) {
                JsonObject postAsJson = getObjectAt(jsonArray_Posts, i);
                // Every element is read as a post, so all entries are TimelineItemPost; E.Timeline
                // builds plain TimelineItem objects instead.
                posts.add(new TimelineItemPost(postAsJson));
            }
            return posts;
        }

        public String getCursor() {
            return getString("cursor");
        }

    }

    public static class SocialFriends extends BaseApiObject {

        public SocialFriends(final JsonObject aRootObject) {
            super(aRootObject);
        }

        /**
         * Contacts come back in the order of the "socialfriends" array, a new list on each call.
         */
        public List<SocialContact> getSocialFriends() {
            List<SocialContact> socialFriends = new ArrayList<>();
            // The key is the all-lowercase "socialfriends".
            final JsonArray jsonArray_SocialFriends = getArray("socialfriends");
            final int jsonArray_SocialFriends_Len = jsonArray_SocialFriends.size();
            for (int i = 0; i < jsonArray_SocialFriends_Len; i++) {
                JsonObject socialFriendAsJson = getObjectAt(jsonArray_SocialFriends, i);
                // Each element is turned into a SocialContact at once, so callers get contact objects,
                // not JSON wrappers.
                socialFriends.add( new SocialFriendAsJson(socialFriendAsJson).toSocialContact() );
            }
            return socialFriends;
        }

    }

    public static class SuggestionsFollow extends BaseApiObject {

        public SuggestionsFollow(final JsonObject aRootObject) {
            super(aRootObject);
        }

        /**
         * One FollowUserItem per "items" element, in array order; a new list on each call, so callers
         * may change it without touching the JSON.
         */
        public List<FollowUserItem> getItems() {
            List<FollowUserItem> items = new ArrayList<>();
            final JsonArray jsonArray_Items = getArray("items");
            final int jsonArray_Items_Len = jsonArray_Items.size();
            for (int i = 0; i < jsonArray_Items_Len; i++) {
                JsonObject itemAsJson = getObjectAt(jsonArray_Items, i);
                items.add( new FollowUserItem(itemAsJson) );
            }
            return items;
        }

    }

    public static class Timeline extends BaseApiObject {

        public Timeline(final JsonObject aRootObject) {
            super(aRootObject);
        }

        /**
         * Order follows the "items" array; an empty array gives an empty list.
         */
        public List<TimelineItem> getItems() {
            List<TimelineItem> items = new ArrayList<>();
            final JsonArray jsonArray_Items = getArray("items");
            final int jsonArray_Items_Len = jsonArray_Items.size();
            for (int i = 0; i < jsonArray_Items_Len; i++) {
                JsonObject itemAsJson = getObjectAt(jsonArray_Items, i);
                // Each element becomes a plain TimelineItem; unlike E.Recommendations, none is built
                // as TimelineItemPost here.
                items.add(new TimelineItem(itemAsJson));
            }
            return items;
        }

        public static class DevRequest {


            /**
             * The trailing comments give each name's index.
             */
            private static final String[] variantNames = {
                    "empty_followSomeUsers",        // 0
                    "empty_inviteSomeFriends",      // 1
                    "empty_inviteFromNetworks",     // 2
                    "normal_followSomeUsers",       // 3
                    "normal_inviteSomeFriends",     // 4
                    "normal_inviteFromNetworks"     // 5
            };

            /**
             * Always returns null, so no name from variantNames is chosen.
             */
            public static String getVariant() {
                return null;
            }

        }

    }

    public static class UnreadNotifications extends BaseApiObject {

        public UnreadNotifications(final JsonObject aRootObject) {
            super(aRootObject);
        }

        /**
         * The count stays a string as sent; callers parse it if they need a number.
         */
        public String getUnreadNotifications() {
            return getString("unreadNotifications");
        }
    }

    public static class User extends BaseApiObject{

        public User(JsonObject rootObject) {
            super(rootObject);
        }

        public UserAsJson getUser() {
            // A new UserAsJson over the "user" object on every call; nothing is cached.
            return new UserAsJson( getObject("user") );
        }

    }

    public static class UserPlaces extends BaseApiObject {

        public UserPlaces(final JsonObject aRootObject) {
            super(aRootObject);
        }

        public ArrayList<PlaceAsJson> getPlaces() {
            // PlacesAsJson converts the "places" array; this class adds no filtering.
            return new PlacesAsJson(getArray("places")).toList();
        }

        public List<SegmentItem> getSegments() {
            // Segments keep array order, one SegmentItem per element, in a new list each call.
            List<SegmentItem> segments = new ArrayList<>();
            final JsonArray jsonArray_Segments = getArray("segments");
            final int jsonArray_Segments_Len = jsonArray_Segments.size();
            for (int i = 0; i < jsonArray_Segments_Len; i++) {
                JsonObject segmentAsJson = getObjectAt(jsonArray_Segments, i);
                segments.add( new SegmentItem(segmentAsJson) );
            }
            return segments;
        }

        public String[] getCategories() {
            // Categories come back as a plain String array, built by the inherited getStringArray.
            JsonArray jsonArray_Categories = getArray("categories");
            return getStringArray(jsonArray_Categories);
        }

    }
}
