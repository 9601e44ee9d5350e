package com.galberio.galberio.UI.screens.settings;

import android.os.Bundle;

/**
 * Builds a FragmentSettings_ with its arguments. The "metricsSource" key written here is the one
 * FragmentSettings_.loadMetricsSource reads back.
 */
public class FragmentSettings_$FragmentBuilder_ {

    private Bundle args;

    FragmentSettings_$FragmentBuilder_() {
        args = new Bundle();
    }

    public FragmentSettings build() {
        // The object created is always the FragmentSettings_ subclass, so view binding and
        // argument loading take place.
        FragmentSettings fragment_ = new FragmentSettings_();
        fragment_.setArguments(args);
        return fragment_;
    }

    public FragmentSettings_$FragmentBuilder_ setMetricsSource(String metricsSource) {
        args.putString("metricsSource", metricsSource);
        return this;
    }
}
