/*
 * Wraps the views of the activity_premium_content layout in one object, so callers reach them
 * through typed final fields instead of repeated id lookups. A caller either calls inflate, which
 * builds the view tree and hands its root to bind, or calls bind directly on a tree it already
 * has. bind resolves every required child before it runs the constructor, so a binding that bind
 * returns never holds a null field. The first child it cannot find stops the process with a
 * NullPointerException that names that view's id.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPremiumContentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RelativeLayout gridLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final GridView mygridview;

  private ActivityPremiumContentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerContainer, @NonNull TextView emptyText,
      @NonNull RelativeLayout gridLayout, @NonNull RelativeLayout mainLayout,
      @NonNull GridView mygridview) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.emptyText = emptyText;
    this.gridLayout = gridLayout;
    this.mainLayout = mainLayout;
    this.mygridview = mygridview;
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
  public static ActivityPremiumContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller wants attaching, so the parent only
    // supplies layout params for the root. The view is added by hand below, which lets bind
    // receive the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_premium_content, parent, false);
    // An attachToParent of true needs a non-null parent, or addView throws. The one-argument
    // inflate passes null with false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      RelativeLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.mygridview;
      GridView mygridview = ViewBindings.findChildViewById(rootView, id);
      if (mygridview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a tree whose root is not a
      // RelativeLayout; a missing child is reported before this point.
      return new ActivityPremiumContentBinding((RelativeLayout) rootView, bannerContainer,
          emptyText, gridLayout, mainLayout, mygridview);
    }
    // This line is reached only through a break, so id holds the lookup that failed. For example,
    // if emptyText is absent, bannerContainer is found first, and the message names emptyText's
    // resource, not bannerContainer's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
