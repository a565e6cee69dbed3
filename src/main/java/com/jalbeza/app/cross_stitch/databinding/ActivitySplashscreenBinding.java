/*
 * Binds the activity_splashscreen layout: one ImageView and two TextViews found beneath the root,
 * plus the root RelativeLayout itself exposed a second time as splashLayout. inflate creates the
 * tree and delegates to bind, which checks the three children in order. A missing child is
 * reported by resource name through a NullPointerException.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySplashscreenBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewCMLogo;

  @NonNull
  public final RelativeLayout splashLayout;

  @NonNull
  public final TextView textViewJalbeZa;

  @NonNull
  public final TextView textViewPresents;

  private ActivitySplashscreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewCMLogo, @NonNull RelativeLayout splashLayout,
      @NonNull TextView textViewJalbeZa, @NonNull TextView textViewPresents) {
    this.rootView = rootView;
    this.imageViewCMLogo = imageViewCMLogo;
    this.splashLayout = splashLayout;
    this.textViewJalbeZa = textViewJalbeZa;
    this.textViewPresents = textViewPresents;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here, because attaching happens
    // in the next step. This keeps the returned root the splash layout itself.
    View root = inflater.inflate(R.layout.activity_splashscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashscreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageViewCMLogo;
      ImageView imageViewCMLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCMLogo == null) {
        break missingId;
      }

      // splashLayout is the root view itself, not a child, so no lookup runs and id is not updated
      // here. If the root is not a RelativeLayout, this cast throws ClassCastException before any
      // remaining child is checked.
      RelativeLayout splashLayout = (RelativeLayout) rootView;

      id = R.id.textViewJalbeZa;
      TextView textViewJalbeZa = ViewBindings.findChildViewById(rootView, id);
      if (textViewJalbeZa == null) {
        break missingId;
      }

      id = R.id.textViewPresents;
      TextView textViewPresents = ViewBindings.findChildViewById(rootView, id);
      if (textViewPresents == null) {
        break missingId;
      }

      // rootView and splashLayout refer to the same object, so getRoot() and the splashLayout
      // field return one view.
      return new ActivitySplashscreenBinding((RelativeLayout) rootView, imageViewCMLogo,
          splashLayout, textViewJalbeZa, textViewPresents);
    }
    // id still holds the last lookup attempted, which is the one that failed. splashLayout can
    // never be named here, because it is taken from the root rather than looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
