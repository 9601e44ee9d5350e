/*
 * Holds the ScrollGrid of a saved-place row.
 */
package com.galberio.galberio.UI.components.view_holders;

import com.galberio.galberio.libraries.custom_layout.ScrollGrid;

public class SavedPlaceHolder {
    public ScrollGrid grid;
}
