/*
 * Binds the activity_download layout, whose RelativeLayout root holds a banner container, a
 * button, a preview image, a title and a NumberProgressBar from a library. inflate creates the
 * tree and passes the root to bind, which checks the five children in order and stops at the first
 * absent one. The root is exposed twice: as rootView behind getRoot and as the public field
 * downloadRoot, both the same object.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ActivityDownloadBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout downloadBannerContainer;

  public final Button downloadButton;

  public final ImageView downloadPreview;

  /**
   * Same object as the root returned by getRoot; bind does not look it up by id.
   */
  public final RelativeLayout downloadRoot;

  public final TextView downloadTitle;

  public final NumberProgressBar numberProgressBar;

  private ActivityDownloadBinding(RelativeLayout rootView,
      RelativeLayout downloadBannerContainer, Button downloadButton,
      ImageView downloadPreview, RelativeLayout downloadRoot,
      TextView downloadTitle, NumberProgressBar numberProgressBar) {
    this.rootView = rootView;
    this.downloadBannerContainer = downloadBannerContainer;
    this.downloadButton = downloadButton;
    this.downloadPreview = downloadPreview;
    this.downloadRoot = downloadRoot;
    this.downloadTitle = downloadTitle;
    this.numberProgressBar = numberProgressBar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public View getRootView() {
    return getRoot();
  }

  public static ActivityDownloadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDownloadBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.download_banner_container;
      RelativeLayout downloadBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadBannerContainer == null) {
        break missingId;
      }

      id = R.id.download_button;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_preview;
      ImageView downloadPreview = ViewBindings.findChildViewById(rootView, id);
      if (downloadPreview == null) {
        break missingId;
      }

      // The root is the layout's own top view, so it is taken by casting rootView rather than
      // searched among children. It needs no null check, but a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout downloadRoot = (RelativeLayout) rootView;

      id = R.id.download_title;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      id = R.id.numberProgressBar;
      NumberProgressBar numberProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (numberProgressBar == null) {
        break missingId;
      }

      return new ActivityDownloadBinding((RelativeLayout) rootView, downloadBannerContainer,
          downloadButton, downloadPreview, downloadRoot, downloadTitle, numberProgressBar);
    }
    // Example: if download_button exists but download_preview does not, id holds
    // download_preview's value here, and the title and progress bar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
