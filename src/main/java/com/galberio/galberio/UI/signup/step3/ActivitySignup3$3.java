package com.galberio.galberio.UI.signup.step3;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Keeps the session captured when the request was made, so the connect call uses that session's
 * token.
 */
class ActivitySignup3$3
  implements Request.GraphUserCallback
{
  final ActivitySignup3 signupActivity;
  final Session session;

  ActivitySignup3$3(ActivitySignup3 signup, Session activeSession)
  {
    signupActivity = signup;
    session = activeSession;
  }

  @Override
  public void onCompleted(GraphUser user, Response response)
  {
    ActivitySignup3.forwardConnectFacebookUser(signupActivity, user, session);
  }
}
