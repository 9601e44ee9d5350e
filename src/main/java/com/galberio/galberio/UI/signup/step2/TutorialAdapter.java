/*
 * Feeds the tutorial pager one FragmentTutorial per entry in IMAGE_IDS, so the count is three and
 * valid positions run from 0 to 2.
 */
package com.galberio.galberio.UI.signup.step2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialAdapter extends FragmentPagerAdapter {

    public static final Integer[] IMAGE_IDS =
            { 2130838101, 2130838102, 2130838103 };

    public TutorialAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentTutorial.newInstance(IMAGE_IDS[position]);
    }

    @Override
    public int getCount() {
        return IMAGE_IDS.length;
    }
}
