package com.galberio.galberio.UI.screens.settings;

import android.view.View;

/**
 * Attached to item_transitions. A click calls openTransitions.
 */
class FragmentSettings_$6 implements View.OnClickListener {
    final FragmentSettings_ settings;

    FragmentSettings_$6(final FragmentSettings_ settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final View view) {
        settings.openTransitions();
    }
}
