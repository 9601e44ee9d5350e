package com.galberio.galberio.UI.screens.tab_explore;

/**
 * Posted by setLoading(true). It clears the swipe indicator 15 s later, whatever state the request
 * is in.
 */
class FragmentAround$3 implements Runnable {
    final FragmentAround around;

    FragmentAround$3(final FragmentAround around) {
        this.around = around;
    }

    @Override
    public void run() {
        around.refreshLayout.setRefreshing(false);
    }
}
