/*
 * Binds the activity_new_content layout: a RelativeLayout root with a banner container, a
 * TextView, two nested RelativeLayouts and a GridView. inflate builds the tree, then bind finds
 * the five children by id in field order and returns a holder whose fields are all final. A
 * missing child stops the search and raises a NullPointerException naming it.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNewContentBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout bannerContainer;

  public final TextView emptyText;

  public final RelativeLayout gridLayout;

  public final RelativeLayout mainLayout;

  public final GridView mygridview;

  private ActivityNewContentBinding(RelativeLayout rootView,
      RelativeLayout bannerContainer, TextView emptyText,
      RelativeLayout gridLayout, RelativeLayout mainLayout,
      GridView mygridview) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.emptyText = emptyText;
    this.gridLayout = gridLayout;
    this.mainLayout = mainLayout;
    this.mygridview = mygridview;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  /**
   * Passes a null parent and false, so the root comes back unattached and without layout params
   * from a parent.
   */
  public static ActivityNewContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNewContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNewContentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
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

      // Unlike the root-valued fields in the download and launcher bindings, mainLayout is
      // searched for by id like any other child, and its absence fails the bind.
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

      // The root cast comes only after all five lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException only when every child is present.
      return new ActivityNewContentBinding((RelativeLayout) rootView, bannerContainer, emptyText,
          gridLayout, mainLayout, mygridview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
