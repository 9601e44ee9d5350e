package com.galberio.galberio.UI.signup.step3;

import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper.ContactsPermissionCallBack;

/**
 * Handles the contacts permission outcome. A grant syncs at once; the not-logged-in case shows a
 * dialog whose answer arrives as ContactPermissionDialogEvent.
 */
class ActivitySignup3$2
  implements ContactsPermissionCallBack
{
  final ActivitySignup3 signupActivity;

  ActivitySignup3$2(ActivitySignup3 signup)
  {
    signupActivity = signup;
  }

  @Override
  public void onPermissionGranted()
  {
    signupActivity.syncContacts();
  }

  @Override
  public void onPermissionNeeded()
  {
    signupActivity.statusManager.setFoursquareDone(true);
  }

  @Override
  public void onUserNotLoggedIn()
  {
    signupActivity.permissionHelper.showPermissionDialog(signupActivity.getSupportFragmentManager());
  }
}
