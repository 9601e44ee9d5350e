package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_followers. A click calls openInviteFriends.
 */
class FragmentSettings_$7 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$7(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openInviteFriends();
    }
}
