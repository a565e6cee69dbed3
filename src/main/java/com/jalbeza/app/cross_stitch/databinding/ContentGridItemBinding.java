/*
 * Binds content_grid_item, whose root is a ScaleImageView, so the root and the thumbnail field are
 * the same view. inflate creates that single view and bind wraps it without any child lookups.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.ScaleImageView;

public final class ContentGridItemBinding {
  @NonNull
  private final ScaleImageView rootView;

  @NonNull
  public final ScaleImageView thumbnail;

  private ContentGridItemBinding(@NonNull ScaleImageView rootView,
      @NonNull ScaleImageView thumbnail) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public ScaleImageView getRoot() {
    return rootView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static ContentGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGridItemBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this check is what stops a null root from producing a binding whose
    // fields are null; casting null would not throw by itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // thumbnail is the root itself. If the layout root is not a ScaleImageView, the cast throws
    // ClassCastException.
    ScaleImageView thumbnail = (ScaleImageView) rootView;

    return new ContentGridItemBinding((ScaleImageView) rootView, thumbnail);
  }
}
