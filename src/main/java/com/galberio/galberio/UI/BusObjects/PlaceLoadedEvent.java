/*
 * Bus message carrying a loaded place, which the constructor sets and getPlace returns.
 */
package com.galberio.galberio.UI.BusObjects;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;

public class PlaceLoadedEvent {


    PlaceAsJson place;

    public PlaceLoadedEvent(PlaceAsJson place) {
        this.place = place;
    }

    public PlaceAsJson getPlace() {
        return place;
    }
}
