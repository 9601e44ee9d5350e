/*
 * Connects ActivityPlaceHours to its layout and intent through AndroidAnnotations' view-change
 * notifications. onCreate registers this activity with its own notifier and copies the
 * "hoursAsJsonString" extra into hoursJson. It then sets the layout, which fires onViewChanged to
 * bind hoursList and run initViews.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlaceHours_ extends ActivityPlaceHours implements HasViews, OnViewChangedListener {
	/**
	 * The notifier that each setContentView overload fires; the listener registered in initBundle
	 * is held here.
	 */
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration goes to the static current notifier, so this one is swapped in first and
		// the previous one is restored after the base onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		initBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after the restore, but it still fires this instance's notifier, so onViewChanged
		// and initViews run here, after hoursJson has been read.
		setContentView(R.layout.activity_place_hours);
	}

	private void initBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readIntentExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		notifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		notifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		notifier.notifyViewChanged(this);
	}

	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 5 the first back-key press (repeat count 0) calls onBackPressed; super still
		// handles the key afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (SdkVersionHelper.getSdkInt() < 5)) {
			if (event.getRepeatCount() == 0) {
				this.onBackPressed();
			}
    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Bound before initViews because initViews sets the adapter on this list.
		hoursList = (ListView) hasViews.findViewById(R.id.hours_list);
		initViews();
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra key differs from the field name; a launcher must use "hoursAsJsonString".
			if (extras.containsKey("hoursAsJsonString")) {
				hoursJson = extras.getString("hoursAsJsonString");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Only hoursJson is refreshed here; initViews is not re-run, so the list already shown
		// does not change.
		readIntentExtras();
	}

	@Override
	@Subscribe
	public void showProgressDialog(ProgressDialogEvent progressDialogEvent) {
		// Delegates Otto ProgressDialogEvents to the base handler.
		super.showProgressDialog(progressDialogEvent);
	}
}
