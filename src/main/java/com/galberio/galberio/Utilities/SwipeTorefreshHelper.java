package com.galberio.galberio.Utilities;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galberio.galberio.R;

public class SwipeTorefreshHelper {

    /**
     * Registers the refresh callback, then applies blue and galberio_red colour resources in
     * alternation.
     */
    public static void setup(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener callback) {

        layout.setOnRefreshListener(callback);
        setColors(layout);

    }

    private static void setColors(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.blue, R.color.galberio_red, R.color.blue, R.color.galberio_red);
    }

}
