package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_social. A click calls openEditProfile.
 */
class FragmentSettings_$3 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$3(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openEditProfile();
    }
}
