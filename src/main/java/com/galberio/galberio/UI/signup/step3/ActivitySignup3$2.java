package com.galberio.galberio.UI.signup.step3;

import com.galberio.galberio.libraries.contacts.ContactsPermissionHelper.ContactsPermissionCallBack;

/**
 * Handles the contacts permission outcome. Contacts due an update sync at once; contacts not given
 * yet show a dialog whose answer arrives as ContactPermissionDialogEvent.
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
  public void onContactsUpdateNeeded()
  {
    signupActivity.syncContacts();
  }

  @Override
  public void onContactsCurrent()
  {
    signupActivity.statusManager.setFoursquareDone(true);
  }

  @Override
  public void onContactsNotGiven()
  {
    signupActivity.permissionHelper.showPermissionDialog(signupActivity.getSupportFragmentManager());
  }
}
