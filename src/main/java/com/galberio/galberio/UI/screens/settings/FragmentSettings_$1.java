package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_invite_friends. A click calls openNotificationSettings.
 */
class FragmentSettings_$1 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$1(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openNotificationSettings();
    }
}
