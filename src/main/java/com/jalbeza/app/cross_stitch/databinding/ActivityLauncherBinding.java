/*
 * Binds the activity_launcher layout: a RelativeLayout root holding buttons, several nested
 * layouts and a text view, sixteen children that must each be present. inflate builds the tree and
 * passes it to bind, which searches for the children in a fixed order and gives up at the first
 * one missing. The root is kept both as rootView and as the public field main, so code using
 * either touches the same view. Every field is final, so a binding is fixed once built, and
 * another call to bind makes a new one.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityLauncherBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout bannerContainer;

  public final Button buttonGallery;

  public final Button buttonNoAds;

  public final Button buttonShareApp;

  public final Button buttonStart;

  public final Button buttonSuperApps;

  public final RelativeLayout buttonsFunctionsLayout;

  public final LinearLayout first;

  public final LinearLayout linearLayout;

  public final RelativeLayout listViewBox;

  /**
   * Same object as the root; bind fills it by cast, not by id lookup.
   */
  public final RelativeLayout main;

  public final LinearLayout progressLayout;

  public final LinearLayout second;

  public final Button testButton;

  public final TextView textView1;

  /**
   * Holds a RelativeLayout, not a TextView; bind expects that type under this id.
   */
  public final RelativeLayout textViewRecommendedAppsHelper;

  public final LinearLayout three;

  /**
   * Takes the root first, then seventeen views in the same order as the fields; main receives the
   * root again.
   */
  private ActivityLauncherBinding(RelativeLayout rootView,
      RelativeLayout bannerContainer, Button buttonGallery,
      Button buttonNoAds, Button buttonShareApp, Button buttonStart,
      Button buttonSuperApps, RelativeLayout buttonsFunctionsLayout,
      LinearLayout first, LinearLayout linearLayout,
      RelativeLayout listViewBox, RelativeLayout main,
      LinearLayout progressLayout, LinearLayout second,
      Button testButton, TextView textView1,
      RelativeLayout textViewRecommendedAppsHelper, LinearLayout three) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.buttonGallery = buttonGallery;
    this.buttonNoAds = buttonNoAds;
    this.buttonShareApp = buttonShareApp;
    this.buttonStart = buttonStart;
    this.buttonSuperApps = buttonSuperApps;
    this.buttonsFunctionsLayout = buttonsFunctionsLayout;
    this.first = first;
    this.linearLayout = linearLayout;
    this.listViewBox = listViewBox;
    this.main = main;
    this.progressLayout = progressLayout;
    this.second = second;
    this.testButton = testButton;
    this.textView1 = textView1;
    this.textViewRecommendedAppsHelper = textViewRecommendedAppsHelper;
    this.three = three;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  /**
   * Shortcut for a detached root: with no parent, no layout params are generated from one.
   */
  public static ActivityLauncherBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLauncherBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached first so that bind sees the same root either way. When attachToParent is
    // true the root is added to parent before binding, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLauncherBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.buttonGallery;
      Button buttonGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonGallery == null) {
        break missingId;
      }

      id = R.id.buttonNoAds;
      Button buttonNoAds = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoAds == null) {
        break missingId;
      }

      id = R.id.buttonShareApp;
      Button buttonShareApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareApp == null) {
        break missingId;
      }

      id = R.id.buttonStart;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.buttonSuperApps;
      Button buttonSuperApps = ViewBindings.findChildViewById(rootView, id);
      if (buttonSuperApps == null) {
        break missingId;
      }

      id = R.id.buttons_functions_layout;
      RelativeLayout buttonsFunctionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsFunctionsLayout == null) {
        break missingId;
      }

      // first, second and three are LinearLayouts found by separate lookups, so any one of them
      // can be the missing view named in the error.
      id = R.id.first;
      LinearLayout first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.list_view_box;
      RelativeLayout listViewBox = ViewBindings.findChildViewById(rootView, id);
      if (listViewBox == null) {
        break missingId;
      }

      // main is not searched: it is the root itself, taken by cast, so it can never cause the
      // missing-view error. The search continues with progressLayout.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.second;
      LinearLayout second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.testButton;
      Button testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textViewRecommendedAppsHelper;
      RelativeLayout textViewRecommendedAppsHelper = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecommendedAppsHelper == null) {
        break missingId;
      }

      id = R.id.three;
      LinearLayout three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts yield the same object, so rootView and
      // main are identical.
      return new ActivityLauncherBinding((RelativeLayout) rootView, bannerContainer, buttonGallery,
          buttonNoAds, buttonShareApp, buttonStart, buttonSuperApps, buttonsFunctionsLayout, first,
          linearLayout, listViewBox, main, progressLayout, second, testButton, textView1,
          textViewRecommendedAppsHelper, three);
    }
    // Example: if every view up to testButton is present but textView1 is absent, id holds
    // R.id.textView1 here, the last two lookups never run, and the message carries that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
