package com.galberio.galberio.UI.screens.tab_profile;

import android.os.Bundle;

public class FragmentProfile_$FragmentBuilder_ {

    private Bundle args = new Bundle();

    FragmentProfile_$FragmentBuilder_() {
    }

    public FragmentProfile build() {
        // Always creates FragmentProfile_, so addHeader reads userId during onCreate.
        FragmentProfile_ fragment_ = new FragmentProfile_();
        fragment_.setArguments(args);
        return fragment_;
    }

    public FragmentProfile_$FragmentBuilder_ withUserId(String userId) {
        // The key must match the one addHeader reads.
        args.putString("userId", userId);
        return this;
    }

}
