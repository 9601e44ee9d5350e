/*
 * Subclass of FragmentTutorial that reads its arguments and binds its image view. Arguments are
 * read in onCreate, and the view is inflated and kept in onCreateView. onViewCreated then notifies
 * onViewChanged, which finds the ImageView and calls setImage, so imageId is already read when the
 * image is applied. FragmentBuilder_ packs the id into the Bundle that is read later.
 */
package com.galberio.galberio.UI.signup.step2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTutorial_ extends FragmentTutorial
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }

  public static FragmentTutorial_.FragmentBuilder_ builder()
  {
    return new FragmentTutorial_.FragmentBuilder_();
  }

  /**
   * Searches only inside the inflated content; before onCreateView has run, every lookup returns
   * null.
   */
  @Override
  public View findViewById(int id)
  {
    return this.contentView_ == null ? null : this.contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the fragment's own layout when the parent class returns no view.
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(2130903209, container, false);
    return this.contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.imageView = ((ImageView)hasViews.findViewById(2131361929));
    setImage();
  }

  /**
   * Reads imageId only when arguments exist and contain the key; otherwise the field keeps its
   * current value.
   */
  private void readArguments()
  {
    Bundle arguments = getArguments();
    if (arguments != null && arguments.containsKey("imageId"))
      this.imageId = ((Integer)arguments.getSerializable("imageId"));
  }

  public static class FragmentBuilder_
  {
    private Bundle arguments_ = new Bundle();

    FragmentBuilder_()
    {
    }

    /**
     * Creates the fragment with the builder's bundle as its arguments, the same bundle setImageId
     * wrote into.
     */
    public FragmentTutorial build()
    {
      FragmentTutorial_ fragment = new FragmentTutorial_();
      fragment.setArguments(this.arguments_);
      return fragment;
    }

    public FragmentBuilder_ setImageId(Integer imageId)
    {
      this.arguments_.putSerializable("imageId", imageId);
      return this;
    }
  }

  static class Empty
  {
  }
}
