/*
 * Shows a user's profile by adding a profile fragment for the id passed in the launch extras to a
 * container view. After the views are bound, initViews enables up navigation, builds a profile
 * helper for that id and then adds the fragment. start packs the id into a bundle and launches
 * with a slide transition.
 */
package com.galberio.galberio.UI.screens.tab_profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.base_activities.BaseGalberioActionbarActivity;
import com.galberio.galberio.Utilities.FragmentHelper;
import com.galberio.galberio.Utilities.transitions.Transitions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_profile)
public class ActivityProfile extends BaseGalberioActionbarActivity {
    @ViewById
    View fragmentContainer;

    @Extra
    String userId;

    ProfileHelper profileHelper;

    @AfterViews
    void initViews() {
        enableHomeAsUp();
        initHelper();
        showProfileFragment();
    }

    public void showProfileFragment() {
        FragmentHelper.addFragment(getSupportFragmentManager(), FragmentProfile.newInstance(userId), fragmentContainer.getId());
    }

    public void initHelper() {
        profileHelper = new ProfileHelper(context, userId);
    }

    public static void start(Activity context, String user) {
        Transitions transitions = new Transitions(context, ActivityProfile_.class);
        // With a null user no bundle is attached, so userId stays null in the started screen and
        // FragmentProfile.newInstance receives null.
        if (user != null) {
            Bundle b = new Bundle();
            // This key must match the "userId" key that loadExtras in the subclass reads back.
            b.putString("userId", user);
            transitions.withBundle(b);
        }
        transitions.startWithSlide();

    }
}
