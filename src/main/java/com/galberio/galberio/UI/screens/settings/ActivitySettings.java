/*
 * Settings screen that turns on up navigation and places a settings fragment, created with
 * "notifications", into its content frame.
 */
package com.galberio.galberio.UI.screens.settings;

import android.widget.FrameLayout;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.FragmentHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.settings_activity)
public class ActivitySettings extends BaseGalberioActionbarActivity {

    @ViewById FrameLayout contentFrame;

    @AfterViews
    public void initFragment() {
        enableHomeAsUp();
        // The fragment is added to contentFrame, located by that frame's view id.
        FragmentHelper.addFragment(getSupportFragmentManager(), FragmentSettings.newInstance("notifications"), contentFrame.getId());
    }
}
