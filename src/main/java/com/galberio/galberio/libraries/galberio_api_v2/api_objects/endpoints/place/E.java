package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.BasicModule;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItem;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.TimelineItemPost;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.place.bugs_bunny.RabitItem;

import java.util.ArrayList;
import java.util.List;

public class E {

    public static class BugsBunny extends BaseApiObject
    {
        public BugsBunny(JsonObject e)
        {
            super(e);
        }

        /**
         * Wraps each entry of "items" as a RabitItem, keeping array order; a new list is built per
         * call.
         */
        public List<RabitItem> getItems()
        {
            List<RabitItem> items = new ArrayList<>();

            JsonArray array = getArray("items");

            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject object = getObjectAt(array, i);
                items.add(new RabitItem(object));
            }

            return items;
        }

    }

    public static class Place extends BaseApiObject
    {
        public Place(JsonObject m)
        {
            super(m);
        }

        /**
         * Wraps the nested "place" object; a new PlaceAsJson is built on each call.
         */
        public PlaceAsJson getPlace()
        {
            return new PlaceAsJson(getObject("place"));
        }
    }

    public static class PlacePosts extends BaseApiObject
    {
        public PlacePosts(JsonObject array)
        {
            super(array);
        }

        /**
         * Wrapped as TimelineItemPost because this object is the post itself; check isSavedFromPost()
         * before calling.
         */
        public TimelineItem getSavedFromPost()
        {
            JsonObject obj = getObject("savedFromPost");
            return new TimelineItemPost(obj);
        }

        public boolean isSavedFromPost()
        {
            return hasKey("savedFromPost");
        }

        /**
         * Each entry is wrapped as TimelineItemPost, so isPost() is true and getPost() uses the entry
         * directly.
         */
        public List<TimelineItem> getHappyPosts()
        {
            List<TimelineItem> items = new ArrayList<>();

            JsonArray array = getArray("happyPosts");

            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject arr = getObjectAt(array, i);
                items.add(new TimelineItemPost(arr));
            }

            return items;
        }

        /**
         * Same wrapping as getHappyPosts, read from "unhappyPosts".
         */
        public List<TimelineItem> getUnhappyPosts()
        {
            List<TimelineItem> items = new ArrayList<>();

            JsonArray array = getArray("unhappyPosts");

            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject arr = getObjectAt(array, i);
                items.add(new TimelineItemPost(arr));
            }

            return items;
        }

    }

    public static class PlaceSave extends BaseApiObject
    {
        public PlaceSave(JsonObject m)
        {
            super(m);
        }

        public boolean isSaved()
        {
            // Only the exact string "1" counts as saved; any other string gives false.
            return getString("isSaved").equals("1");
        }

    }

    public static class PlaceUpdate extends BasicModule.Abstract
    {
        public PlaceUpdate(JsonObject e)
        {
            super(e);
        }

        public PlaceAsJson getPlace()
        {
            // This class extends BasicModule.Abstract rather than BaseApiObject, so getObject here
            // comes from that base class.
            return new PlaceAsJson(getObject("place"));
        }

    }
}
