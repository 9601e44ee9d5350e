package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.as_json_arrays.PlacesAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.SegmentItem;

import java.util.ArrayList;
import java.util.List;

public class E$UserPlaces extends BaseApiObject {

    public E$UserPlaces(final JsonObject aRootObject) {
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
