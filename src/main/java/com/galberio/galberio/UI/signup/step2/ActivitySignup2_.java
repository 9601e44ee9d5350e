/*
 * Subclass of ActivitySignup2 that does the view binding and click wiring its annotations ask for,
 * and is the class ActivitySignup2.start launches. onCreate registers it with a notifier and sets
 * the layout. Each setContentView variant then fires onViewChanged, which looks up the three
 * views, attaches the continue click and runs initViews.
 */
package com.galberio.galberio.UI.signup.step2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.galberio.libraries.viewpager_indicator.CirclePageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySignup2_ extends ActivitySignup2
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    getWindow().setFlags(1024, 1024);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps in this instance's notifier so the registration in init_ lands on it, then restores
    // the previous notifier after super.onCreate so other components keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, so the views are bound and initViews runs before
    // onCreate returns.
    setContentView(2130903111);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // back key handling for SDK levels below 5
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.pageIndicator = ((CirclePageIndicator)hasViews.findViewById(2131361964));
    this.tutorialPager = ((ViewPager)hasViews.findViewById(2131361909));
    this.continueButton = hasViews.findViewById(2131362080);
    // The same id is looked up again for the click listener; if the layout lacks that view, no
    // listener is attached and proceed is not reached from here.
    View view = hasViews.findViewById(2131362080);
    if (view != null)
      view.setOnClickListener(new ProceedClick(this));
    initViews();
  }

  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Forwards continue-button clicks to proceed(), which leads to navigateNext.
   */
  static class ProceedClick
    implements View.OnClickListener
  {
    final ActivitySignup2_ signupActivity;

    ProceedClick(ActivitySignup2_ signup)
    {
      signupActivity = signup;
    }

    @Override
    public void onClick(View view)
    {
      signupActivity.proceed();
    }
  }
}
