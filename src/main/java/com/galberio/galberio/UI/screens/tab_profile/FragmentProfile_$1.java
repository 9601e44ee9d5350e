package com.galberio.galberio.UI.screens.tab_profile;

import android.view.View;
import android.widget.AdapterView;

class FragmentProfile_$1
        implements AdapterView.OnItemClickListener
{

    final FragmentProfile_ fragment;

    FragmentProfile_$1(FragmentProfile_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the position is passed on, and the row id is dropped. ListView positions count any
        // header rows.
        fragment.onTimelineItemClick(position);
    }

}
