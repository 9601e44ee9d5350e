package com.galberio.galberio.libraries.foursquare;

public abstract interface FoursquareHelper$OnCompleteConnect
{
  /**
   * Receives the value of codeResponse.getCode(), the one connectAccount sends through setCode.
   */
  public abstract void onConnected(String foursquareToken);
}
