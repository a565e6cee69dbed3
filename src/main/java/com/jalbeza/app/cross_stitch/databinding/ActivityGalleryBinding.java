/*
 * Binds the activity_gallery layout, whose LinearLayout root holds one required ListView. inflate
 * creates the tree and hands it to bind, which returns a holder for the root and the list, or
 * throws a NullPointerException naming listGallery when it is absent.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityGalleryBinding {
  private final LinearLayout rootView;

  public final ListView listGallery;

  private ActivityGalleryBinding(LinearLayout rootView, ListView listGallery) {
    this.rootView = rootView;
    this.listGallery = listGallery;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGalleryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attachToParent then decides whether the root is
    // added, and needs a non-null parent when true.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityGalleryBinding bind(View rootView) {
    // The required child is looked up; if it is missing, it is reported by its id.
    int id;
    missingId: {
      id = R.id.listGallery;
      ListView listGallery = ViewBindings.findChildViewById(rootView, id);
      if (listGallery == null) {
        break missingId;
      }

      // This cast ties the binding to a LinearLayout root; a root of another type throws
      // ClassCastException.
      return new ActivityGalleryBinding((LinearLayout) rootView, listGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
