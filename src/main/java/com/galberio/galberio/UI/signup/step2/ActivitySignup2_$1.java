package com.galberio.galberio.UI.signup.step2;

import android.view.View;

/**
 * Sends continue-button clicks to proceed, which routes to the next incomplete step.
 */
class ActivitySignup2_$1
  implements View.OnClickListener
{
  final ActivitySignup2_ signupActivity;

  ActivitySignup2_$1(ActivitySignup2_ signup)
  {
    signupActivity = signup;
  }

  @Override
  public void onClick(View view)
  {
    signupActivity.proceed();
  }
}
