package com.galberio.galberio.UI.signup.step3;

import com.galberio.galberio.libraries.sharing.facebook.FacebookPermissionHelper_.PermissionsCallback;

import java.util.List;

/**
 * Facebook permission result. On grant it fetches the user profile and then clears the awaiting
 * flag. The bare token callback is ignored.
 */
class ActivitySignup3$1
  implements PermissionsCallback
{
  final ActivitySignup3 signupActivity;

  ActivitySignup3$1(ActivitySignup3 signup)
  {
    signupActivity = signup;
  }

  @Override
  public void onAccessToken(String token)
  {
  }

  @Override
  public void onPermissionsGranted(List<String> permissions)
  {
    signupActivity.requestFacebookMe();
    signupActivity.awaitingPermissions = false;
  }
}
