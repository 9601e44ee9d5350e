/*
 * Displays one tutorial image in a pager page; the drawable id travels as a fragment argument and
 * is applied once the view is bound.
 */
package com.galberio.galberio.UI.signup.step2;

import android.widget.ImageView;

import com.galberio.galberio.UI.base_activities.BaseGalberioFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(2130903209)
public class FragmentTutorial extends BaseGalberioFragment {

    @FragmentArg Integer imageId;
    @ViewById ImageView imageView;

    @AfterViews
    void setImage() {
        imageView.setImageResource(imageId);
    }

    /**
     * A null id yields a fragment with no arguments, so readArguments leaves imageId unset.
     */
    public static FragmentTutorial newInstance(Integer imageId) {
        if (imageId != null) {
            return FragmentTutorial_.builder().setImageId(imageId).build();
        } else {
            return new FragmentTutorial_();
        }
    }
}
