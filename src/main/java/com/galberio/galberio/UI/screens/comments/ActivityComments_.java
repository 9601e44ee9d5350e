/*
 * Binds ActivityComments' views and extras and runs its thread-annotated methods on the main
 * thread. onCreate registers this object with its notifier and reads the intent extras before the
 * parent's onCreate, then sets the layout. Each setContentView overload fires the notifier, whose
 * onViewChanged assigns the view fields, attaches the send click and calls setup. addComment and
 * scrollToPosition are rerouted through a main-looper handler, the latter with a 500 ms delay.
 */
package com.galberio.galberio.UI.screens.comments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.CommentAsJson;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityComments_
    extends ActivityComments
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread the API
     * callback uses.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the static notifier is restored; notification goes through this
        // instance's own notifier field, so onViewChanged still runs.
        setContentView(R.layout.activity_comments);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so postId is already set when setup later uses it.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below Eclair does a first, non-repeated back key call onBackPressed;
        // the event still goes on to super.
        if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentInput = ((EditText) hasViews.findViewById(R.id.commentInput));
        sendButton = hasViews.findViewById(R.id.btnSend);
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        loadingView = hasViews.findViewById(R.id.wrap_loading);
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress));
        // btnSend is looked up a second time for its click listener; if the layout lacks it, no
        // listener is attached.
        View view_View = hasViews.findViewById(R.id.btnSend);
        if (view_View!= null) {
            view_View.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitComment();
                }

            }
            );
        }
        // setup runs after every field is assigned, since it uses listView, progressBar and
        // postId.
        setup();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("postId")) {
                this.postId = extras_.getString("postId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a new intent's postId replaces the old one; without the key the old
        // value stays.
        injectExtras();
    }

    @Subscribe
    @Override
    public void showProgressDialog(final ProgressDialogEvent progressDialogEvent) {
        // Re-declared with @Subscribe so the Otto event bus finds this handler on the concrete
        // class.
        super.showProgressDialog(progressDialogEvent);
    }

    @Override
    public void addComment(final CommentAsJson comment) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ActivityComments_.super.addComment(comment);
            }
        });
    }

    @Override
    public void scrollToPosition(final int position) {
        // The 500 ms delay matches the delay = 500 on the parent's @UiThread annotation.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityComments_.super.scrollToPosition(position);
            }
        }, 500);
    }

}
