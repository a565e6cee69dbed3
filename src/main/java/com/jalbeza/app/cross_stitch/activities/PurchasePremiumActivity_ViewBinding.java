/*
 * Binds four purchase image buttons, their four price labels and two layouts from a root view into
 * the activity. Each button's click is sent, together with the clicked view, to the matching
 * activity method. The four clickable views are also held here so that unbind can remove their
 * listeners. Unbind nulls the ten activity fields and the four held views, and it throws if called
 * a second time.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.cross_stitch.R;

public class PurchasePremiumActivity_ViewBinding implements Unbinder {
    private PurchasePremiumActivity target;

    /**
     * These hold the views that own listeners for the four purchase buttons. They are set in the
     * constructor and cleared in unbind.
     */
    private View purchaseCategoryView;
    private View purchaseAllView;
    private View purchaseNoAdsView;
    private View purchaseAllNoAdsView;

    /**
     * Searches the window's decor view, so this must run after the activity has set its content
     * view.
     */
    public PurchasePremiumActivity_ViewBinding(PurchasePremiumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each purchase button goes through the same steps: find it, cast it to ImageView, remember
     * it, and attach a click listener. The price label that follows each button is looked up on
     * its own.
     */
    public PurchasePremiumActivity_ViewBinding(final PurchasePremiumActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.purchaseCategory, "field 'purchaseCategory' and method 'purchaseCategory'");
        target.purchaseCategory = Utils.castView(view, R.id.purchaseCategory, "field 'purchaseCategory'", ImageView.class);
        purchaseCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed through, so the activity method receives the image
                // view that was tapped.
                target.purchaseCategory(clickedView);
            }
        });
        target.purchaseCategoryPrice = Utils.findRequiredViewAsType(source, R.id.purchaseCategoryPrice, "field 'purchaseCategoryPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.purchaseAll, "field 'purchaseAll' and method 'purchaseAll'");
        target.purchaseAll = Utils.castView(view, R.id.purchaseAll, "field 'purchaseAll'", ImageView.class);
        purchaseAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.purchaseAll(clickedView);
            }
        });
        target.purchaseAllPrice = Utils.findRequiredViewAsType(source, R.id.purchaseAllPrice, "field 'purchaseAllPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.purchaseNoAds, "field 'purchaseNoAds' and method 'purchaseNoAds'");
        target.purchaseNoAds = Utils.castView(view, R.id.purchaseNoAds, "field 'purchaseNoAds'", ImageView.class);
        purchaseNoAdsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.purchaseNoAds(clickedView);
            }
        });
        target.purchaseNoAdsPrice = Utils.findRequiredViewAsType(source, R.id.purchaseNoAdsPrice, "field 'purchaseNoAdsPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.purchaseAllNoAds, "field 'purchaseAllNoAds' and method 'purchaseAllNoAds'");
        target.purchaseAllNoAds = Utils.castView(view, R.id.purchaseAllNoAds, "field 'purchaseAllNoAds'", ImageView.class);
        purchaseAllNoAdsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.purchaseAllNoAds(clickedView);
            }
        });
        target.purchaseAllNoAdsPrice = Utils.findRequiredViewAsType(source, R.id.purchaseAllNoAdsPrice, "field 'purchaseAllNoAdsPrice'", TextView.class);
        // Both layouts are required, and the constructor throws if either id is missing or the
        // view is not a RelativeLayout.
        target.allNoAdsLayout = Utils.findRequiredViewAsType(source, R.id.allNoAdsLayout, "field 'allNoAdsLayout'", RelativeLayout.class);
        target.noAdsLayout = Utils.findRequiredViewAsType(source, R.id.noAdsLayout, "field 'noAdsLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PurchasePremiumActivity target = this.target;
        // A null target means unbind has already run, and the exception stops the fields from
        // being cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.purchaseCategory = null;
        target.purchaseCategoryPrice = null;
        target.purchaseAll = null;
        target.purchaseAllPrice = null;
        target.purchaseNoAds = null;
        target.purchaseNoAdsPrice = null;
        target.purchaseAllNoAds = null;
        target.purchaseAllNoAdsPrice = null;
        target.allNoAdsLayout = null;
        target.noAdsLayout = null;

        // Detaching the listeners breaks the link from the views back to the activity, which the
        // anonymous listeners hold.
        purchaseCategoryView.setOnClickListener(null);
        purchaseCategoryView = null;
        purchaseAllView.setOnClickListener(null);
        purchaseAllView = null;
        purchaseNoAdsView.setOnClickListener(null);
        purchaseNoAdsView = null;
        purchaseAllNoAdsView.setOnClickListener(null);
        purchaseAllNoAdsView = null;
    }
}
