package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_logout. A click calls openFeedback.
 */
class FragmentSettings_$4 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$4(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openFeedback();
    }
}
