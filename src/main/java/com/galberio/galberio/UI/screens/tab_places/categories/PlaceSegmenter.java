/*
 * Sorts places into distance segments around a location. segmentPlaces builds one empty
 * PlacesSegmentItem per segment, then measures each place's distance in whole meters. A place goes
 * into the first segment whose limit it does not exceed, and its distance is stored on it. Places
 * beyond every limit end up in no segment and keep their old distance.
 */
package com.galberio.galberio.UI.screens.tab_places.categories;

import android.location.Location;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.SegmentItem;

import java.util.ArrayList;
import java.util.List;

public class PlaceSegmenter {
	private List<SegmentItem> segments;
	private List<PlaceAsJson> places;
	private Location location;

	public PlaceSegmenter(List<SegmentItem> segments,
			List<PlaceAsJson> places, Location location) {
		this.segments = segments;
		this.places = places;
		this.location = location;
	}

	private List<PlacesSegmentItem> buildSegmentItems() {
		List<PlacesSegmentItem> segmentItems = new ArrayList<PlacesSegmentItem>();
		for (SegmentItem segment : segments)
			segmentItems.add(new PlacesSegmentItem(segment));
		return segmentItems;
	}

	public List<PlacesSegmentItem> segmentPlaces() {
		List<PlacesSegmentItem> segmentItems = buildSegmentItems();
		int segsize = segmentItems.size();

		for (PlaceAsJson place : places) {
			// distanceTo gives meters as a float; the cast drops the fraction, so 499.9 counts as
			// 499.
			int distance = (int) location.distanceTo(place.getLocation());

			// Segments are tried in list order and the first match wins: with limits 500 then
			// 2000, a place at 800 meters goes to the second.
			for (int i = 0; i < segsize; i++) {
				PlacesSegmentItem item = segmentItems.get(i);
				if (distance <= item.distance) {
					place.setDistance(distance);
					item.addPlace(place);
					segmentItems.set(i, item);
					break;
				}
			}

		}

		return segmentItems;
	}

}
