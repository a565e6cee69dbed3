/*
 * Binds the activity_crosspromo layout: a Button, a ListView and a TextView under a RelativeLayout
 * root. inflate creates the tree and passes it to bind, which resolves each child by id in the
 * fixed order button, list, text, then builds a holder with final fields. getRoot and getRootView
 * return the same root object, the latter typed as plain View.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCrosspromoBinding {
  private final RelativeLayout rootView;

  public final Button buttonCloseAds;

  public final ListView listViewFreeApps;

  public final TextView textView1;

  private ActivityCrosspromoBinding(RelativeLayout rootView,
      Button buttonCloseAds, ListView listViewFreeApps,
      TextView textView1) {
    this.rootView = rootView;
    this.buttonCloseAds = buttonCloseAds;
    this.listViewFreeApps = listViewFreeApps;
    this.textView1 = textView1;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  public static ActivityCrosspromoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCrosspromoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent without
    // adding the view, so attachment happens at most once, in the addView below.
    View root = inflater.inflate(R.layout.activity_crosspromo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCrosspromoBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.buttonCloseAds;
      // The generic lookup infers Button from the variable; a view found under this id but of
      // another class fails with ClassCastException here, not with the missing-view error.
      Button buttonCloseAds = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseAds == null) {
        break missingId;
      }

      id = R.id.listViewFreeApps;
      ListView listViewFreeApps = ViewBindings.findChildViewById(rootView, id);
      if (listViewFreeApps == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      return new ActivityCrosspromoBinding((RelativeLayout) rootView, buttonCloseAds,
          listViewFreeApps, textView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
