package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_feedback. A click calls openSocialSettings.
 */
class FragmentSettings_$5 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$5(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openSocialSettings();
    }
}
