/*
 * Hosts the "Around" and "Following" timelines as two pages of a ViewPager under a tab strip, and
 * starts the add-review screen. It also coordinates paging over the bus: list scroll events become
 * a bottom-reached event for one tab, and paging start and finish events add and remove a single
 * shared loading footer view. That footer doubles as a guard, because a bottom-reached event is
 * posted only when the list has no footer, which stops a second page request while one is loading.
 * Tab selections are reported to metrics.
 */
package com.galberio.galberio.UI.screens.tab_explore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.BrowseListviewScrollingEvent;
import com.galberio.galberio.UI.BusObjects.OnAroundBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.OnFollowingBottomReachedEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingCallStartEvent;
import com.galberio.galberio.UI.BusObjects.OnPagingLoadFinishEvent;
import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;
import com.galberio.galberio.UI.screens.microreview.ActivityAddReview;
import com.galberio.galberio.Utilities.ViewHelper;
import com.galberio.galberio.Utilities.conversions.UnitConverter;
import com.galberio.galberio.libraries.Animations.listview.TabbedFooterReturn;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tab_explore_layout)
public class TabbedFragmentExplore extends BaseGalberioFragment {

    LayoutInflater layoutInflater;
    /**
     * One inflated view shared by both lists; it is added when a page call starts and removed when
     * it ends.
     */
    View footerView;
    /**
     * Created only when tabContainer is prepared for the first time; it receives every list scroll
     * position.
     */
    TabbedFooterReturn footer;

    MyPagerAdapter pagerAdapter;
    @ViewById
    PagerSlidingTabStrip tabStrip;
    @ViewById
    ViewPager viewPager;
    @ViewById
    View tabContainer;

    @Click
    void onAddReviewClicked() {
        GlobalState.getMetrics().trackAddReview("circle_button");
        ActivityAddReview.startForResult(activity, null, 444);
    }

    @AfterViews
    public void setUpViews() {
        setUpTabs();
        setUpFooter();
    }

    public void setUpTabs() {
        layoutInflater = activity.getLayoutInflater();
        // Inflated once, with no parent, so the same instance can be attached to either list.
        footerView = layoutInflater.inflate(R.layout.listview_loading_indicator, null);

        tabStrip.setShouldExpand(true);
        // Indicator height and text size are given in dp and converted to pixels for this device.
        tabStrip.setIndicatorHeight(UnitConverter.dpToPx(3, context));
        tabStrip.setTextSize(UnitConverter.dpToPx(20, context));
        tabStrip.setTextColor(-6181453);
        tabStrip.setIndicatorColor(-1683371);

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is Following, as in MyPagerAdapter.getItem; any other position counts
                // as Around.
                if (position == 1) {
                    GlobalState.getMetrics().trackFollowingTab();
                } else {
                    GlobalState.getMetrics().trackAroundTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Subscribe
    public void onListViewScroll(BrowseListviewScrollingEvent event) {
        footer.onScroll(event.firstVisibleItem, event.visibleItemCount, event.totalItemCount);

        // Example: first visible 10 plus 5 visible equals a total of 15, so the last row shows; if
        // the paging footer is already attached, no new event is posted.
        if (event.visibleItemCount + event.firstVisibleItem == event.totalItemCount && event.listView.getFooterViewsCount() == 0) {
            // end of the list reached and no paging footer is showing yet
            notifyBottomReached(event.scrollUp);
        }
    }

    /**
     * @param isAroundTab determines which timeline is visible.
     */
    public void notifyBottomReached(boolean isAroundTab) {
        // The caller passes the event's scrollUp flag here: true posts to the Around tab, false to
        // Following.
        if (isAroundTab) {
            GlobalState.getBus().post(new OnAroundBottomReachedEvent());
        } else {
            GlobalState.getBus().post(new OnFollowingBottomReachedEvent());
        }
    }

    @Subscribe
    public void onPagingCallStartEvent(OnPagingCallStartEvent callStartEvent) {
        // The shared footer goes on whichever list started the page call.
        callStartEvent.listView.addFooterView(footerView);
    }

    @Subscribe
    public void onPagingLoadFinish(OnPagingLoadFinishEvent loadFinishEvent) {
        // Removes the footer only when the list exists and has a footer, so a finish with nothing
        // attached does nothing.
        if (loadFinishEvent.listView != null && loadFinishEvent.listView.getFooterViewsCount() > 0) {
            loadFinishEvent.listView.removeFooterView(footerView);
        }
    }

    private void setUpFooter() {
        // Prepares the container and creates the footer only once per tabContainer.
        if (!ViewHelper.isPrepared(tabContainer)) {
            ViewHelper.prepareView(tabContainer, 400);
            footer = new TabbedFooterReturn(tabContainer);
        }
    }

    /**
     * *************************  INNER CLASSES                     ***********
     */


    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order of these titles fixes the pages: 0 is Around and 1 is Following, and getCount
         * returns 2.
         */
        private final String[] titles = new String[]{"Around", "Following"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager does not already hold
            // the page's fragment.
            if (position == 1) {
                return FragmentFollowing.newInstance();
            }
            return FragmentAround.newInstance();
        }
    }

}
