/*
 * Gives typed access to the views of the activity_purchase_premium layout: two RelativeLayout
 * groups, four ImageViews and four price TextViews. The ImageViews and TextViews form four pairs:
 * all, all-no-ads, category and no-ads. inflate builds the tree from the layout resource and
 * passes its root to bind. bind looks up all ten children in a fixed order and constructs the
 * binding only when each one is present. Because every field is final and checked for null first,
 * code holding a binding can use any field without its own null checks.
 */
package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPurchasePremiumBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout allNoAdsLayout;

  @NonNull
  public final RelativeLayout noAdsLayout;

  @NonNull
  public final ImageView purchaseAll;

  @NonNull
  public final ImageView purchaseAllNoAds;

  @NonNull
  public final TextView purchaseAllNoAdsPrice;

  @NonNull
  public final TextView purchaseAllPrice;

  @NonNull
  public final ImageView purchaseCategory;

  @NonNull
  public final TextView purchaseCategoryPrice;

  @NonNull
  public final ImageView purchaseNoAds;

  @NonNull
  public final TextView purchaseNoAdsPrice;

  private ActivityPurchasePremiumBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout allNoAdsLayout, @NonNull RelativeLayout noAdsLayout,
      @NonNull ImageView purchaseAll, @NonNull ImageView purchaseAllNoAds,
      @NonNull TextView purchaseAllNoAdsPrice, @NonNull TextView purchaseAllPrice,
      @NonNull ImageView purchaseCategory, @NonNull TextView purchaseCategoryPrice,
      @NonNull ImageView purchaseNoAds, @NonNull TextView purchaseNoAdsPrice) {
    this.rootView = rootView;
    this.allNoAdsLayout = allNoAdsLayout;
    this.noAdsLayout = noAdsLayout;
    this.purchaseAll = purchaseAll;
    this.purchaseAllNoAds = purchaseAllNoAds;
    this.purchaseAllNoAdsPrice = purchaseAllNoAdsPrice;
    this.purchaseAllPrice = purchaseAllPrice;
    this.purchaseCategory = purchaseCategory;
    this.purchaseCategoryPrice = purchaseCategoryPrice;
    this.purchaseNoAds = purchaseNoAds;
    this.purchaseNoAdsPrice = purchaseNoAdsPrice;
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
  public static ActivityPurchasePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container's layout params are applied to the root, and nothing is
    // attached, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchasePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so that inflate returns the layout's root and not the parent.
    // Attaching is done separately below when the caller asks for it.
    View root = inflater.inflate(R.layout.activity_purchase_premium, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchasePremiumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The ten lookups run in field order. A layout missing several of these views reports only
      // the first, so supplying one id may expose the next missing one on the following run.
      id = R.id.allNoAdsLayout;
      RelativeLayout allNoAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (allNoAdsLayout == null) {
        break missingId;
      }

      id = R.id.noAdsLayout;
      RelativeLayout noAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noAdsLayout == null) {
        break missingId;
      }

      id = R.id.purchaseAll;
      ImageView purchaseAll = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAll == null) {
        break missingId;
      }

      id = R.id.purchaseAllNoAds;
      ImageView purchaseAllNoAds = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAllNoAds == null) {
        break missingId;
      }

      id = R.id.purchaseAllNoAdsPrice;
      TextView purchaseAllNoAdsPrice = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAllNoAdsPrice == null) {
        break missingId;
      }

      id = R.id.purchaseAllPrice;
      TextView purchaseAllPrice = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAllPrice == null) {
        break missingId;
      }

      id = R.id.purchaseCategory;
      ImageView purchaseCategory = ViewBindings.findChildViewById(rootView, id);
      if (purchaseCategory == null) {
        break missingId;
      }

      id = R.id.purchaseCategoryPrice;
      TextView purchaseCategoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (purchaseCategoryPrice == null) {
        break missingId;
      }

      id = R.id.purchaseNoAds;
      ImageView purchaseNoAds = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNoAds == null) {
        break missingId;
      }

      id = R.id.purchaseNoAdsPrice;
      TextView purchaseNoAdsPrice = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNoAdsPrice == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after all ten lookups succeed, so a wrong root
      // type surfaces as ClassCastException, not as a missing-id message.
      return new ActivityPurchasePremiumBinding((RelativeLayout) rootView, allNoAdsLayout,
          noAdsLayout, purchaseAll, purchaseAllNoAds, purchaseAllNoAdsPrice, purchaseAllPrice,
          purchaseCategory, purchaseCategoryPrice, purchaseNoAds, purchaseNoAdsPrice);
    }
    // Suppose purchaseCategory were absent. The first six lookups succeed, id is left at
    // R.id.purchaseCategory, and getResourceName turns it into the package:type/entry name placed
    // after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
