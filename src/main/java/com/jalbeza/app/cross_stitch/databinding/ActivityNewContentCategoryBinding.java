/*
 * Binds the activity_new_content_category layout: a RelativeLayout root holding a banner
 * container, two nested RelativeLayouts, a GridView, an ImageView and a title RelativeLayout.
 * inflate creates the tree and hands it to bind, which looks up the six children by id in a fixed
 * order and returns a holder with final fields once all are found. The first absent child ends the
 * search with a NullPointerException naming its resource, and later children are not checked. It
 * reuses the ids bannerContainer, gridLayout, mainLayout and mygridview from activity_new_content
 * but inflates its own layout resource.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNewContentCategoryBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout bannerContainer;

  public final RelativeLayout gridLayout;

  public final RelativeLayout mainLayout;

  public final GridView mygridview;

  public final ImageView titleCategory;

  public final RelativeLayout titleLayout;

  private ActivityNewContentCategoryBinding(RelativeLayout rootView,
      RelativeLayout bannerContainer, RelativeLayout gridLayout,
      RelativeLayout mainLayout, GridView mygridview,
      ImageView titleCategory, RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.gridLayout = gridLayout;
    this.mainLayout = mainLayout;
    this.mygridview = mygridview;
    this.titleCategory = titleCategory;
    this.titleLayout = titleLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  public static ActivityNewContentCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNewContentCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater use parent for layout params;
    // the addView below then attaches the root once and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_new_content_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNewContentCategoryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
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

      id = R.id.titleCategory;
      ImageView titleCategory = ViewBindings.findChildViewById(rootView, id);
      if (titleCategory == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new ActivityNewContentCategoryBinding((RelativeLayout) rootView, bannerContainer,
          gridLayout, mainLayout, mygridview, titleCategory, titleLayout);
    }
    // Example: if bannerContainer and gridLayout are found but mainLayout is not, id holds
    // R.id.mainLayout, mygridview and the title views are never searched, and the exception text
    // carries mainLayout's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
