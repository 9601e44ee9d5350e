package com.galberio.galberio.UI.screens.tab_places.categories;

import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.SegmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One distance segment. addPlace keeps places, lowercase names and root categories in step.
 */
public class PlacesSegmentItem {
	public SegmentItem segmentItem;
	public List<String[]> rootCategories;
	public List<PlaceAsJson> places;
	public List<String> lowerNames;
	int distance;

	public PlacesSegmentItem(SegmentItem segmentItem) {
		this.segmentItem = segmentItem;
		this.places = new ArrayList<PlaceAsJson>();
		this.lowerNames = new ArrayList<String>();
		this.rootCategories = new ArrayList<String[]>();
		// getMaxDistance returns the segment's max distance, so "500" gives a limit of 500.
		setDistance(getMaxDistance());
	}

	/**
	 * Shares the lists of the source. rootCategories is not copied and stays null here.
	 */
	public PlacesSegmentItem(PlacesSegmentItem item) {
		this.segmentItem = item.segmentItem;
		this.places = item.places;
		this.lowerNames = item.lowerNames;
		this.distance = item.distance;
	}

	private void setDistance(String maxDistance) {
		distance = NumberHelper.parseInteger(maxDistance);
	}

	public void addPlace(PlaceAsJson place) {
		places.add(place);
		// getName must not be null.
		addName(place.getName().toLowerCase());
		addRootCategories(place.getFoursquareRootCategories());
	}

	public PlaceAsJson getPlace(int position) {
		return places.get(position);
	}

	public void addName(String name) {
		lowerNames.add(name);
	}

	public void addRootCategories(String[] categories) {
		rootCategories.add(categories);
	}

	/**
	 * Replaces places only, so lowerNames and rootCategories no longer line up with it.
	 */
	public void setPlaces(List<PlaceAsJson> places) {
		this.places = places;
	}

	public String getTitle() {
		return segmentItem.getTitle();
	}

	public String getColor() {
		return segmentItem.getColor();
	}

	public String getMaxDistance() {
		return segmentItem.getMaxDistance();
	}

	public String getDistanceText() {
		String text = "";
		// A limit of 500 gives " 500 meters", with a leading space. Limits of 10000 or more give
		// empty text.
		if (distance < 10000)
			text = " " + distance + " meters";
		return text;
	}

}
