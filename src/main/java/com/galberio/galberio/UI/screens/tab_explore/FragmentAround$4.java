package com.galberio.galberio.UI.screens.tab_explore;

import android.os.CountDownTimer;

/**
 * Refresh throttle: it lasts 15000 ms and ticks every 1000 ms, with the ticks unused.
 */
class FragmentAround$4 extends CountDownTimer {
    final FragmentAround around;

    FragmentAround$4(final FragmentAround around, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.around = around;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // allows refreshing again once the timer has run out
        around.recentlyRefreshed = false;
        // Clearing the field lets the next onRefresh start a new timer.
        around.refreshTimer = null;
    }
}
