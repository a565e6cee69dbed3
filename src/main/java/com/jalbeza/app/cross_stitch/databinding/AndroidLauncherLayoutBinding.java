/*
 * Holds the views of the android_launcher_layout layout: the root RelativeLayout, exposed both
 * through getRoot and as launcherMainLayout, and two child RelativeLayouts, bannerContainer and
 * layoutGdxHelper. inflate turns the layout resource into a tree and passes it to bind. bind
 * checks the two children in order and throws a NullPointerException naming the first one missing.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class AndroidLauncherLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final RelativeLayout launcherMainLayout;

  @NonNull
  public final RelativeLayout layoutGdxHelper;

  private AndroidLauncherLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerContainer, @NonNull RelativeLayout launcherMainLayout,
      @NonNull RelativeLayout layoutGdxHelper) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.launcherMainLayout = launcherMainLayout;
    this.layoutGdxHelper = layoutGdxHelper;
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
  public static AndroidLauncherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndroidLauncherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. attachToRoot stays false
    // so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.android_launcher_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndroidLauncherLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // launcherMainLayout is the root itself, so it needs no lookup and cannot be missing. A root
      // of another type throws ClassCastException here instead.
      RelativeLayout launcherMainLayout = (RelativeLayout) rootView;

      id = R.id.layoutGdxHelper;
      RelativeLayout layoutGdxHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutGdxHelper == null) {
        break missingId;
      }

      return new AndroidLauncherLayoutBinding((RelativeLayout) rootView, bannerContainer,
          launcherMainLayout, layoutGdxHelper);
    }
    // With bannerContainer present and layoutGdxHelper absent, id was last set to
    // R.id.layoutGdxHelper, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
