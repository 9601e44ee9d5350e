package com.galberio.galberio.UI.screens.tab_profile;

import android.content.Context;

import com.galberio.galberio.UI.components.base_adapters.BaseListAdapter;

/**
 * Adapter with no rows, so the list shows its header and footer before the timeline arrives.
 */
public class EmptyAdapter extends BaseListAdapter {

    public EmptyAdapter(Context context) {
        super(context);
    }
}
