package com.galberio.galberio.UI.signup.step3;

import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.storage.UserSession;

/**
 * Records each connection flag and swaps the matching button to the done icon. completedSteps
 * grows by one per call that finds the views, not once per distinct connection.
 */
public class ActivitySignup3$StatusManager
{
  final ActivitySignup3 activity;
  boolean contactsDone;
  boolean facebookDone;
  public int completedSteps;
  boolean foursquareDone;

  public ActivitySignup3$StatusManager(ActivitySignup3 signup)
  {
    this.activity = signup;
    this.completedSteps = 0;
    this.facebookDone = false;
    this.contactsDone = false;
    this.foursquareDone = false;
  }

  /**
   * onFriendsDialogDismiss compares this count against 3.
   */
  private void advanceStep()
  {
    this.completedSteps = (1 + this.completedSteps);
    // nothing further happens once all three are marked
    if (this.completedSteps >= 3);
  }

  /**
   * Views count as bound once foursquareButton is set. Before that, the setters only store the
   * flag and leave the count unchanged.
   */
  private boolean hasViews()
  {
    return this.activity.foursquareButton != null;
  }

  public void refresh()
  {
    // Reads the stored user so connections made earlier show as done on entry. Each true check
    // also adds one to completedSteps.
    UserAsJson user = UserSession.loadUser(this.activity.activity);
    if (user.isFacebookConnected())
      setContactsDone(true);
    if (user.isFoursquareConnected())
      setFacebookDone(true);
    if (user.hasGivenContacts())
      setFoursquareDone(true);
  }

  public void setContactsDone(boolean isDone)
  {
    this.contactsDone = isDone;
    if (hasViews())
    {
      this.activity.foursquareButton.setBackgroundColor(-1);
      this.activity.foursquareButton.setImageResource(this.activity.doneIcon);
      this.activity.foursquareButton.setEnabled(false);
      advanceStep();
    }
  }

  public void setFacebookDone(boolean isDone)
  {
    this.facebookDone = isDone;
    if (hasViews())
    {
      this.activity.facebookButton.setBackgroundColor(-1);
      this.activity.facebookButton.setImageResource(this.activity.doneIcon);
      this.activity.facebookButton.setEnabled(false);
      advanceStep();
    }
  }

  public void setFoursquareDone(boolean isDone)
  {
    this.foursquareDone = isDone;
    if (hasViews())
    {
      this.activity.contactsButton.setBackgroundColor(-1);
      this.activity.contactsButton.setImageResource(this.activity.doneIcon);
      this.activity.contactsButton.setEnabled(false);
      advanceStep();
    }
  }
}
