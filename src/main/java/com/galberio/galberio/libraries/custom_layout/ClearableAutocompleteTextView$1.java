package com.galberio.galberio.libraries.custom_layout;

class ClearableAutocompleteTextView$1
  implements ClearableAutocompleteTextView$OnClearListener
{
  final ClearableAutocompleteTextView view;

  ClearableAutocompleteTextView$1(ClearableAutocompleteTextView view)
  {
    this.view = view;
  }

  @Override
  public void onClear()
  {
    // Clears by setting empty text, so text watchers and the autocomplete filter see the change.
    this.view.setText("");
  }
}
