// Stand-in for the old Segment.io Android library's Props: event properties as key/value pairs.
package com.segment.android.models;

import java.util.HashMap;

public class Props extends HashMap<String, Object> {
    public Props(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
    }
}
