/*
 * Bus message with a year picked as a string.
 */
package com.galberio.galberio.UI.BusObjects;

public class YearPickerEvent {
    String year;

    public YearPickerEvent(String year) {
        this.year = year;
    }

    public String getYear() {
        // A null year gives "1980".
        if (year == null) {
            return "1980";
        }
        return year;
    }
}
