/*
 * Gives typed access to the custom_item_ad layout: a FrameLayout root containing two
 * RelativeLayouts, adsBox and layoutList, two ImageViews and an ad-title TextView. inflate builds
 * the tree from the resource and sends its root through bind. bind checks for all five children,
 * in declaration order, before creating the binding. The first child absent stops bind with a
 * NullPointerException that names its resource.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class CustomItemAdBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout adsBox;

  @NonNull
  public final ImageView imageAdIcon;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RelativeLayout layoutList;

  @NonNull
  public final TextView textViewAdTitle;

  private CustomItemAdBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout adsBox,
      @NonNull ImageView imageAdIcon, @NonNull ImageView imageView2,
      @NonNull RelativeLayout layoutList, @NonNull TextView textViewAdTitle) {
    this.rootView = rootView;
    this.adsBox = adsBox;
    this.imageAdIcon = imageAdIcon;
    this.imageView2 = imageView2;
    this.layoutList = layoutList;
    this.textViewAdTitle = textViewAdTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static CustomItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root, not the parent, because attachToRoot is false. The optional
    // attach is done by hand afterwards.
    View root = inflater.inflate(R.layout.custom_item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The five lookups run in a fixed order. A layout lacking several of these views reports
      // only the earliest one in this sequence.
      id = R.id.adsBox;
      RelativeLayout adsBox = ViewBindings.findChildViewById(rootView, id);
      if (adsBox == null) {
        break missingId;
      }

      id = R.id.imageAdIcon;
      ImageView imageAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageAdIcon == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.layoutList;
      RelativeLayout layoutList = ViewBindings.findChildViewById(rootView, id);
      if (layoutList == null) {
        break missingId;
      }

      id = R.id.textViewAdTitle;
      TextView textViewAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdTitle == null) {
        break missingId;
      }

      // Unlike most layouts here, this root is cast to FrameLayout. A root of another type throws
      // ClassCastException.
      return new CustomItemAdBinding((FrameLayout) rootView, adsBox, imageAdIcon, imageView2,
          layoutList, textViewAdTitle);
    }
    // For example, if only textViewAdTitle is missing, the four earlier lookups pass, id ends as
    // R.id.textViewAdTitle, and that name follows the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
