/*
 * Wraps the content_list_item layout, a RelativeLayout root holding two ImageViews, badge and
 * thumbnail, and a downloadButton. inflate builds one such tree, optionally adding it to a parent,
 * and bind checks for all three children before building the binding. The first child not found
 * stops bind with a NullPointerException carrying its resource name.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ContentListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final ImageView thumbnail;

  private ContentListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView badge,
      @NonNull Button downloadButton, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.badge = badge;
    this.downloadButton = downloadButton;
    this.thumbnail = thumbnail;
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
  public static ContentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params while
    // keeping the returned view the layout's own root. Attaching happens below only on request.
    View root = inflater.inflate(R.layout.content_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the order badge, downloadButton, thumbnail. When several are missing, only
      // badge's or the earliest missing name is reported.
      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The root is cast only after the three children are found, so a non-RelativeLayout root
      // throws ClassCastException.
      return new ContentListItemBinding((RelativeLayout) rootView, badge, downloadButton,
          thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
