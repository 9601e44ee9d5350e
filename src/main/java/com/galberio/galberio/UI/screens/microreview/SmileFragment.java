/*
 * Shows one smile layout, given by id, as a pager page. Only the default layout gets extra
 * behaviour: its left and right images slide in one after the other. Its positive and negative
 * buttons post an OnSmilePressedEvent carrying true or false on the global bus.
 */
package com.galberio.galberio.UI.screens.microreview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.galberio.galberio.GlobalState;
import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.OnSmilePressedEvent;

public class SmileFragment extends Fragment
{
    Activity activity;
    Context context;
    int viewId;

    /**
     * The layout id travels in the argument bundle, so a fragment recreated from saved state still
     * knows which layout to inflate.
     */
    public static SmileFragment newInstance(int viewId)
    {
        SmileFragment fragment = new SmileFragment();

        Bundle args = new Bundle();
        args.putInt("viewId", viewId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getActivity must be non-null here; the application context is kept rather than the
        // activity itself.
        context = activity.getApplicationContext();
        viewId = getArguments().getInt("viewId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        View smileFragment = inflater.inflate(viewId, null);
        if(viewId == R.layout.smile_fragment_default)
        {
            View leftImage = smileFragment.findViewById(R.id.leftImage);
            View rightImage = smileFragment.findViewById(R.id.rightImage);
            View positiveButton = smileFragment.findViewById(R.id.positiveButton);
            View negativeButton = smileFragment.findViewById(R.id.negativeButton);
            // The zero-duration call puts the left image 200 px to the left at once; the next call
            // asks it to slide back to 0 over 300 ms after a 1000 ms delay.
            leftImage.animate().translationX(-200).setInterpolator(new LinearInterpolator()).setDuration(0).start();
            leftImage.animate().translationX(0).setInterpolator(new LinearInterpolator()).setDuration(300).setStartDelay(1000).start();
            // The right image starts 200 px to the right and returns after a 2000 ms delay, so it
            // arrives about a second after the left one.
            rightImage.animate().translationX(200).setInterpolator(new LinearInterpolator()).setDuration(0).start();
            rightImage.animate().translationX(0).setInterpolator(new LinearInterpolator()).setDuration(300).setStartDelay(2000).start();

            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Positive press posts true and negative press posts false; any bus subscriber
                    // decides what each means.
                    GlobalState.getBus().post(new OnSmilePressedEvent(true));
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GlobalState.getBus().post(new OnSmilePressedEvent(false));
                }
            });
        }

        return smileFragment;
    }
}
