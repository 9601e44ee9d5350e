/*
 * Two-page pager adapter: page 0 holds the happy recommendations list and page 1 the unhappy one.
 * Both fragments are created once, with the adapter, and getItem hands out those same instances.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RecommendationPagerAdapter extends FragmentPagerAdapter {

    /**
     * Created in field initializers, so they exist as soon as the adapter is constructed.
     */
    Fragment happyFragment = FragmentPlaceRecommendations.newInstance(true);
    Fragment unhappyFragment = FragmentPlaceRecommendations.newInstance(false);


    public RecommendationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns unhappyFragment.
        return position == 0 ? happyFragment : unhappyFragment;
    }
    @Override
    public int getCount() {
        // Fixed at two, matching the two fragments above.
        return 2;
    }


}
