/*
 * Wires the launcher screen's layouts and buttons from a root view into the activity's fields, and
 * sends clicks on five buttons to activity methods. Each clickable view is also held in a field
 * here so that unbind can detach its listener. Unbind nulls every activity field the constructor
 * set and throws if it is called twice. A missing or wrongly typed view makes construction throw,
 * so a finished binding has every field set.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.cross_stitch.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  /**
   * There is one field per clickable button. These are held apart from the activity's own fields
   * so that listeners can still be removed after those fields are nulled.
   */
  private View buttonShareAppView;
  private View buttonSuperAppsView;
  private View buttonGalleryView;
  private View buttonStartView;
  private View buttonNoAdsView;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's layout
   * are found. The activity must already have set its content view.
   */
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    target.list_view_box = Utils.findRequiredViewAsType(source, R.id.list_view_box, "field 'list_view_box'", RelativeLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    // The view variable is reused for each clickable button: the button is found, cast into the
    // activity field, remembered here, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.buttonShareApp, "field 'buttonShareApp' and method 'buttonShare'");
    // castView throws if the found view is not a Button, and the error message names the field.
    target.buttonShareApp = Utils.castView(view, R.id.buttonShareApp, "field 'buttonShareApp'", Button.class);
    buttonShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.buttonShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSuperApps, "field 'buttonSuperApps' and method 'superApps'");
    target.buttonSuperApps = Utils.castView(view, R.id.buttonSuperApps, "field 'buttonSuperApps'", Button.class);
    buttonSuperAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.superApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonGallery, "field 'buttonGallery' and method 'gallery'");
    target.buttonGallery = Utils.castView(view, R.id.buttonGallery, "field 'buttonGallery'", Button.class);
    buttonGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStart, "field 'buttonStart' and method 'start'");
    target.buttonStart = Utils.castView(view, R.id.buttonStart, "field 'buttonStart'", Button.class);
    buttonStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.start();
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.textViewRecommendedAppsHelper = Utils.findRequiredViewAsType(source, R.id.textViewRecommendedAppsHelper, "field 'textViewRecommendedAppsHelper'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonNoAds, "field 'buttonNoAds' and method 'buttonNoAds'");
    target.buttonNoAds = Utils.castView(view, R.id.buttonNoAds, "field 'buttonNoAds'", Button.class);
    buttonNoAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.buttonNoAds();
      }
    });
    // testButton and progressLayout are only stored. No click handler is attached to testButton
    // here.
    target.testButton = Utils.findRequiredViewAsType(source, R.id.testButton, "field 'testButton'", Button.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind fail at the null check
    // instead of touching the activity again.
    this.target = null;

    target.list_view_box = null;
    target.main = null;
    target.buttonShareApp = null;
    target.buttonSuperApps = null;
    target.buttonGallery = null;
    target.buttonStart = null;
    target.bannerContainer = null;
    target.textViewRecommendedAppsHelper = null;
    target.buttonNoAds = null;
    target.testButton = null;
    target.progressLayout = null;

    // The anonymous listeners hold the activity. Removing them stops the views from keeping the
    // activity reachable after unbind.
    buttonShareAppView.setOnClickListener(null);
    buttonShareAppView = null;
    buttonSuperAppsView.setOnClickListener(null);
    buttonSuperAppsView = null;
    buttonGalleryView.setOnClickListener(null);
    buttonGalleryView = null;
    buttonStartView.setOnClickListener(null);
    buttonStartView = null;
    buttonNoAdsView.setOnClickListener(null);
    buttonNoAdsView = null;
  }
}
