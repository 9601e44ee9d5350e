/*
 * Pager adapter that builds one SmileFragment per layout id in smileIds. useDefaultSmiles swaps in
 * a two-page list, and because getItemPosition always reports POSITION_NONE, the pager rebuilds
 * every page after the change.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galberio.galberio.R;

public class SmileAdapter extends FragmentStatePagerAdapter
{
    /**
     * Set only as a side effect of getItem: 1 for the grow layout, 2 for the leaf layout,
     * otherwise unchanged. It reflects the last page built, not necessarily the page on screen.
     */
    public int smileType = 0;
    public Integer[] smileIds = {
            R.layout.smile_fragment_grow,
            R.layout.smile_fragment_default,
            R.layout.smile_fragment_leaf
    };

    public SmileAdapter(FragmentManager fm)
    {
        super(fm);

    }

    @Override
    public Fragment getItem(int position)
    {
        if(smileIds[position] == R.layout.smile_fragment_grow)
        {
            smileType = 1;
        }
        else if(smileIds[position] == R.layout.smile_fragment_leaf)
        {
            smileType = 2;
        }

        return SmileFragment.newInstance(smileIds[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to recreate all fragments on
        // notifyDataSetChanged, which the list swap in useDefaultSmiles relies on.
        return POSITION_NONE;
    }

    @Override
    public int getCount()
    {
        return smileIds.length;
    }
    /**
     * Holds the grow and leaf layouts without the default layout, so getCount drops from 3 to 2
     * once it is in use.
     */
    public static final Integer[] defaultSmileIds = {
            R.layout.smile_fragment_grow,
            R.layout.smile_fragment_leaf
    };
    public void useDefaultSmiles()
    {
        smileIds = defaultSmileIds;
        notifyDataSetChanged();
    }
}
