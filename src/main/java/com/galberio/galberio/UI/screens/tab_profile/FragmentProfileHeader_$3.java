package com.galberio.galberio.UI.screens.tab_profile;

import android.view.View;

class FragmentProfileHeader_$3
        implements View.OnClickListener
{

    /**
     * Keeps the fragment reachable while the view holds this listener.
     */
    final FragmentProfileHeader_ fragment;

    FragmentProfileHeader_$3(FragmentProfileHeader_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onFollowClicked();
    }

}
