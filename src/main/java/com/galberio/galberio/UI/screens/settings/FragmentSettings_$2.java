package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_profile. A click calls logout.
 */
class FragmentSettings_$2 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$2(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.logout();
    }
}
