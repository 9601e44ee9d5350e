package com.galberio.galberio.UI.screens.tab_profile;

import android.os.Bundle;

public class FragmentProfileHeader_$FragmentBuilder_ {

    private Bundle args = new Bundle();

    FragmentProfileHeader_$FragmentBuilder_() {
    }

    public FragmentProfileHeader build() {
        // Always creates the subclass, so the argument is read and views are bound. The declared
        // return type is only the parent.
        FragmentProfileHeader_ fragment_ = new FragmentProfileHeader_();
        fragment_.setArguments(args);
        return fragment_;
    }

    public FragmentProfileHeader_$FragmentBuilder_ withProfileHelper(ProfileHelper profileHelper) {
        // The key must match the one readProfileHelper looks up.
        args.putParcelable("profileHelper", profileHelper);
        return this;
    }

}
