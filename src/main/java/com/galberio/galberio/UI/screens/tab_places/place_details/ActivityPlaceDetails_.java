/*
 * Hooks the place-details screen into AndroidAnnotations' view-change notifications and keeps its
 * fields in step with the intent. onCreate installs this activity's notifier and reads the intent
 * extras before the base onCreate runs. Each setContentView overload then fires onViewChanged,
 * which binds every view field, attaches the click handlers and finally calls onViewsReady.
 * showMap is re-posted to the main looper, so the base implementation runs on the UI thread
 * whichever thread calls it.
 */
package com.galberio.galberio.UI.screens.tab_places.place_details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galberio.galberio.R;
import com.galberio.galberio.UI.BusObjects.ProgressDialogEvent;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.viewpager_indicator.CirclePageIndicator;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityPlaceDetails_ extends ActivityPlaceDetails implements HasViews, OnViewChangedListener {
	/**
	 * Per-activity notifier that each setContentView overload fires; during onCreate it is the
	 * static current notifier, so this activity's listener registration lands in it.
	 */
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous static notifier is saved and put back after the base onCreate, so the swap
		// only affects registrations made during this onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		// Extras are read before the base onCreate, so placeId, placeJson and the other fields are
		// already set if the layout is inflated there and onViewsReady runs.
		registerViewListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void registerViewListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after the base call means the views already exist when onViewChanged looks
		// them up.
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
		// Below SDK 5 the back key is routed to onBackPressed, and only on the first press (repeat
		// count 0), so holding the key does not fire it repeatedly; the default key handling still
		// runs through super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (SdkVersionHelper.getSdkInt() < 5)) {
			if (event.getRepeatCount() == 0) {
				this.onBackPressed();
			}
    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view id absent from the inflated layout leaves its field null.
		iconImage = (ImageView) hasViews.findViewById(R.id.icon_image);
		distanceText = (TextView) hasViews.findViewById(R.id.distance_text);
		hoursContainer = hasViews.findViewById(R.id.hours_container);
		ratingStars = (ImageView) hasViews.findViewById(R.id.rating_stars);
		descriptionText = (TextView) hasViews.findViewById(R.id.description_text);
		pageIndicator = (CirclePageIndicator) hasViews.findViewById(R.id.page_indicator);
		moreContainer = hasViews.findViewById(R.id.more_container);
		titleText = (TextView) hasViews.findViewById(R.id.title_text);
		imagePager = (ViewPager) hasViews.findViewById(R.id.image_pager);
		progressBar = (ProgressBar) hasViews.findViewById(R.id.progress_bar);
		placeholderView = hasViews.findViewById(R.id.placeholder_view);
		scrollView = (ScrollView) hasViews.findViewById(R.id.scroll_view);
		addressText = (TextView) hasViews.findViewById(R.id.address_text);
		tipsCountText = (TextView) hasViews.findViewById(R.id.tips_count_text);
		websiteContainer = hasViews.findViewById(R.id.website_container);
		saveButtonView = hasViews.findViewById(R.id.save_button);
		reviewsContainer = hasViews.findViewById(R.id.reviews_container);
		photoImage = (ImageView) hasViews.findViewById(R.id.photo_image);
		headerLayout = (RelativeLayout) hasViews.findViewById(R.id.header_layout);
		actionsView = hasViews.findViewById(R.id.actions_view);
		websiteText = (TextView) hasViews.findViewById(R.id.website_text);
		recommendedByContainer = (FrameLayout) hasViews.findViewById(R.id.recommended_by_container);
		errorView = hasViews.findViewById(R.id.error_view);
		ratingContainer = hasViews.findViewById(R.id.rating_container);
		addressContainer = hasViews.findViewById(R.id.address_container);
		mapContainer = hasViews.findViewById(R.id.map_container);
		headerView = hasViews.findViewById(R.id.header_view);
		loadingView = hasViews.findViewById(R.id.loading_view);
		scoreText = (TextView) hasViews.findViewById(R.id.score_text);
		reviewsCountText = (TextView) hasViews.findViewById(R.id.reviews_count_text);
		shadowView = hasViews.findViewById(R.id.shadow_view);
		priceImage = (ImageView) hasViews.findViewById(R.id.price_image);
		scoreContainer = hasViews.findViewById(R.id.score_container);
		tipsContainer = hasViews.findViewById(R.id.tips_container);
		phoneContainer = hasViews.findViewById(R.id.phone_container);
		photoContainer = hasViews.findViewById(R.id.photo_container);
		// Click listeners are attached only to views that were found: more_container opens the
		// hours, share_button shares, the website and phone rows open or call, and the header
		// opens the map.
		View view_moreContainer = hasViews.findViewById(R.id.more_container);
		if (view_moreContainer != null) {
			view_moreContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onHoursClick();
				}
			});
		}
		View view_shareButtonView = hasViews.findViewById(R.id.share_button);
		if (view_shareButtonView != null) {
			view_shareButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sharePlace();
				}
			});
		}
		View view_websiteContainer = hasViews.findViewById(R.id.website_container);
		if (view_websiteContainer != null) {
			view_websiteContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openWebsite();
				}
			});
		}
		View view_phoneContainer = hasViews.findViewById(R.id.phone_container);
		if (view_phoneContainer != null) {
			view_phoneContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callPlace();
				}
			});
		}
		View view_headerView = hasViews.findViewById(R.id.header_view);
		if (view_headerView != null) {
			view_headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openMap();
				}
			});
		}
		// Runs last, so all view fields and listeners are in place before the base class uses
		// them.
		onViewsReady();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		// Each field is assigned only when its key is present, so a missing key keeps the previous
		// value; for example, after setIntent with a bundle lacking "postId", sourceId keeps its
		// old value.
		if (extras != null) {
			if (extras.containsKey("placeId")) {
				placeId = extras.getString("placeId");
			}
			if (extras.containsKey("extraPlace")) {
				placeJson = extras.getString("extraPlace");
			}
			if (extras.containsKey("metricsSource")) {
				// Launchers must use these exact keys: "metricsSource" fills savedPlaceFlag,
				// "source" fills placeSlug and "postId" fills sourceId.
				savedPlaceFlag = extras.getString("metricsSource");
			}  if (extras.containsKey("source")) {
				placeSlug = extras.getString("source");
			}  if (extras.containsKey("postId")) {
				sourceId = extras.getString("postId");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// The extras are re-read whenever the intent is replaced, so the fields follow the newest
		// intent.
		readExtras();
	}

	@Override
	@Subscribe
	public void showProgressDialog(ProgressDialogEvent progressDialogEvent) {
		// Carries Otto's @Subscribe so ProgressDialogEvents on the bus reach the base handler
		// through this class.
		super.showProgressDialog(progressDialogEvent);
	}

	@Override
	public void showMap(final PlaceAsJson place) {
		// The work is queued rather than run inline, so the method returns before the map is
		// shown, even when it is called on the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ActivityPlaceDetails_.super.showMap(place);
			}
		});
	}
}
