package com.galberio.galberio.UI.signup.step2;

import android.os.Bundle;

public class FragmentTutorial_$FragmentBuilder_
{
  private Bundle arguments_ = new Bundle();

  FragmentTutorial_$FragmentBuilder_()
  {
  }

  /**
   * Every fragment built here receives this builder's bundle instance, so later setImageId calls
   * would change it too.
   */
  public FragmentTutorial build()
  {
    FragmentTutorial_ fragment = new FragmentTutorial_();
    fragment.setArguments(this.arguments_);
    return fragment;
  }

  public FragmentTutorial_$FragmentBuilder_ setImageId(Integer imageId)
  {
    // "imageId" must match the key readArguments looks up.
    this.arguments_.putSerializable("imageId", imageId);
    return this;
  }
}
