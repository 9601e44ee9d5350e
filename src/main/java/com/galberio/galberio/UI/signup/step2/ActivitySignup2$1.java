package com.galberio.galberio.UI.signup.step2;

import android.support.v4.view.ViewPager;

import com.galberio.galberio.Utilities.ViewHelper;

/**
 * Page listener tied to the activity. Only the selection callback acts; scrolling and state
 * changes are ignored.
 */
class ActivitySignup2$1
  implements ViewPager.OnPageChangeListener
{
  final ActivitySignup2 signupActivity;

  ActivitySignup2$1(ActivitySignup2 signup)
  {
    signupActivity = signup;
  }

  @Override
  public void onPageScrollStateChanged(int value)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  /**
   * Position 2 is the last of the three tutorial pages, so the button stays hidden until the user
   * reaches it. Nothing hides it again.
   */
  @Override
  public void onPageSelected(int position)
  {
    // the continue button is shown on the third page
    if (position == 2)
      ViewHelper.showView(signupActivity.continueButton, signupActivity.activity);
  }
}
