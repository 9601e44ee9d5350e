/*
 * Subclass through which AndroidAnnotations runs ActivityUserBadges. onCreate reads the
 * "badgesAsString" and "userId" extras into badgesJson and userId, then sets the badges layout.
 * The view-changed notice binds the grid and empty view, hooks item clicks to onBadgeClicked and
 * calls setupScreen. Every setContentView variant fires that notice.
 */
package com.galberio.galberio.UI.screens.tab_profile.profile_details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUserBadges_
    extends ActivityUserBadges
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that init_ registers this activity on it. The previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user_badges);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route the back key to onBackPressed, so the
        // first press is forwarded here.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = hasViews.findViewById(R.id.badges_empty_view);
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        // The gridView id is looked up again as an AdapterView so the click listener can be
        // attached. The null check skips this if the layout lacks that id.
        AdapterView adapterView_gridView = ((AdapterView) hasViews.findViewById(R.id.gridView));
        if (adapterView_gridView!= null) {
            adapterView_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is forwarded; onBadgeClicked picks the badge by that
                    // index.
                    onBadgeClicked(position);
                }
            });
        }
        // Called after the click listener is attached, so the grid is fully wired before its
        // adapter is set.
        setupScreen();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("badgesAsString")) {
                badgesJson = extras_.getString("badgesAsString");
            }
            if (extras_.containsKey("userId")) {
                userId = extras_.getString("userId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates badgesJson and userId, but the grid is not rebuilt.
        readExtras();
    }

    @Override
    @Subscribe
    public void showProgressDialog(ProgressDialogEvent event) {
        super.showProgressDialog(event);
    }

}
