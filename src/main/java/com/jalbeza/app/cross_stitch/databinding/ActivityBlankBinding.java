/*
 * Gives typed access to the activity_blank layout. inflate builds the view tree and hands its root
 * to bind, which finds three required children by id and wraps them with the root in a new binding
 * whose fields are all final. bind can also be called directly on a view inflated elsewhere. The
 * root must be a RelativeLayout because bind casts it.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityBlankBinding {
  private final RelativeLayout rootView;

  public final View icMenuIcon;

  public final View icMoreIcon;

  public final View viewBackground;

  private ActivityBlankBinding(RelativeLayout rootView, View icMenuIcon,
      View icMoreIcon, View viewBackground) {
    this.rootView = rootView;
    this.icMenuIcon = icMenuIcon;
    this.icMoreIcon = icMoreIcon;
    this.viewBackground = viewBackground;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  /**
   * No parent is given, so the returned root is detached and gets no layout params from a parent.
   */
  public static ActivityBlankBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBlankBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and then adds the root by hand, so parent must be non-null
    // whenever attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.activity_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBlankBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ic_menu_icon;
      View icMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (icMenuIcon == null) {
        break missingId;
      }

      id = R.id.ic_more_icon;
      View icMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (icMoreIcon == null) {
        break missingId;
      }

      id = R.id.viewBackground;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      return new ActivityBlankBinding((RelativeLayout) rootView, icMenuIcon, icMoreIcon,
          viewBackground);
    }
    // id still holds the last id assigned before the break. For example, if ic_menu_icon is found
    // but ic_more_icon is not, the message names ic_more_icon and viewBackground is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
