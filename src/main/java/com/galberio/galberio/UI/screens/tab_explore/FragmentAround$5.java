package com.galberio.galberio.UI.screens.tab_explore;

/**
 * Posted by onRefresh during the throttle window. It clears the swipe indicator after 5 s without
 * fetching.
 */
class FragmentAround$5 implements Runnable {
    final FragmentAround around;

    FragmentAround$5(final FragmentAround around) {
        this.around = around;
    }

    @Override
    public void run() {
        around.refreshLayout.setRefreshing(false);
    }
}
