package com.galberio.galberio.libraries.foursquare;

import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.E;

public abstract interface FoursquareHelper$FoursquareCallbacks
{
  /**
   * Called only after an ok response to connectAccount.
   */
  public abstract void onContactsConnected(E.ContactsConnect connect);

  /**
   * Called only after an ok response to checkAccount, once the session has been merged.
   */
  public abstract void onFoursquareChecked(E.FoursquareCheck check);
}
