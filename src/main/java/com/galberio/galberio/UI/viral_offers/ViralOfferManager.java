/*
 * Holds the screen's context, activity and inflater and builds up to three injectors, one for each
 * non-null bundle given to the constructor. bindFollows drives the follows injector: it caps the
 * suggestions, hands over the users and renders them into a supplied layout.
 */
package com.galberio.galberio.UI.viral_offers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galberio.galberio.UI.viral_offers.follows.FollowsInjector;
import com.galberio.galberio.UI.viral_offers.invites.InvitesInjector;
import com.galberio.galberio.UI.viral_offers.networks.NetworkInvitesInjector;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.FollowUserItem;

import java.util.List;

public class ViralOfferManager {

    Context context;
    Activity activity;
    LayoutInflater inflater;

    FollowsInjector followsInjector;
    InvitesInjector invitesInjector;
    NetworkInvitesInjector networkInvitesInjector;

    public ViralOfferManager(Context context, Activity activity, LayoutInflater inflater, Bundle follows, Bundle invites, Bundle networks){
        this.context = context;
        this.activity = activity;
        this.inflater = inflater;

        // An injector stays null when its bundle is null.
        if(follows!=null) {
            followsInjector = new FollowsInjector(context, activity, inflater, follows);
        }

        if(invites!=null) {
            invitesInjector = new InvitesInjector(context, activity, inflater, invites);
        }

        if(networks!=null) {
            networkInvitesInjector = new NetworkInvitesInjector(context, inflater);
        }
    }

    /**
     * Needs a non-null follows bundle at construction, since followsInjector exists only then; the
     * limit is set before the users, so showFollows renders with a cap of three.
     */
    public void bindFollows(List<FollowUserItem> users, LinearLayout table){
        followsInjector.setFollowLimit(3);
        followsInjector.setFollowUsers(users);
        followsInjector.showFollows(table);
    }

    
}
