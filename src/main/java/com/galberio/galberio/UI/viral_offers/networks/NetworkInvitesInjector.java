/*
 * Keeps a context and a layout inflater handed in by its creator, and does nothing more with them.
 */
package com.galberio.galberio.UI.viral_offers.networks;

import android.content.Context;
import android.view.LayoutInflater;

public class NetworkInvitesInjector {

    Context context;
    LayoutInflater inflater;



    public NetworkInvitesInjector(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }
}
