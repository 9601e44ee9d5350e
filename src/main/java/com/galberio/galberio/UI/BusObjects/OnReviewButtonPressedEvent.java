/*
 * Bus message carrying the place whose review button was pressed, as PlaceAsJson.
 */
package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

public class OnReviewButtonPressedEvent {

    public PlaceAsJson place;

    public OnReviewButtonPressedEvent(PlaceAsJson place) {
        this.place = place;
    }
}
