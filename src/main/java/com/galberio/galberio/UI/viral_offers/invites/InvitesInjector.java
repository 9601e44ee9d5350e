/*
 * Answers one request for more viral invites over the global Otto bus. The constructor registers
 * the object, so it starts listening as soon as it is built. When a RequestMoreViralInvitesEvent
 * arrives, the handler posts a ViralMoreInviteEvent carrying the current invites list and then
 * unregisters. Each instance therefore replies to at most one request. The reply goes out at once
 * when timer is null, and about 700 ms later otherwise.
 */
package com.galberio.galberio.UI.viral_offers.invites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.UI.BusObjects.RequestMoreViralInvitesEvent;
import com.galberio.galberio.UI.BusObjects.ViralMoreInviteEvent;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects.InviteUserItem;
import com.squareup.otto.Subscribe;

import java.util.List;

public class InvitesInjector {

    Context context;
    List<InviteUserItem> invites;
    Activity activity;
    LayoutInflater inflater;
    private Bundle savedState;
    CountDownTimer timer;
    int retryCount = 0;

    public InvitesInjector(Context context, Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        this.context = context;
        this.inflater = inflater;
        this.activity = activity;
        savedState = savedInstanceState;
        // Answers the next RequestMoreViralInvitesEvent, then unregisters.
        GlobalState.getBus().register(this);
    }


    /**
     * Otto calls this for each RequestMoreViralInvitesEvent posted while the object is registered.
     */
    @Subscribe
    public void onMoreInvitesRequested(RequestMoreViralInvitesEvent event) {

        if (timer != null) {
            // The total of 700 ms is shorter than the 1000 ms tick interval, so the only callback
            // that does anything is onFinish.
            new CountDownTimer(700L, 1000L) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    GlobalState.getBus().post(new ViralMoreInviteEvent(invites));
                    // Uses the outer instance because inside the anonymous timer, this refers to
                    // the CountDownTimer.
                    GlobalState.getBus().unregister(InvitesInjector.this);
                }

            }.start();
        } else {
            GlobalState.getBus().post(new ViralMoreInviteEvent(invites));
            // Unregistering right after posting stops a later request from getting a second reply
            // from this object.
            GlobalState.getBus().unregister(this);
        }
    }
}
