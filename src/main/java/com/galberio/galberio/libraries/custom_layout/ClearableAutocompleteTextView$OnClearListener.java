package com.galberio.galberio.libraries.custom_layout;

/**
 * Invoked on release over the clear icon. The implementation decides what clearing means.
 */
public abstract interface ClearableAutocompleteTextView$OnClearListener
{
  public abstract void onClear();
}
