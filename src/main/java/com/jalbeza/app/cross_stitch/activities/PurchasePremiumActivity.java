/*
 * Shows a purchase screen for four in-app products: one category chosen by the "SKU" intent extra,
 * full premium, ad removal, and full premium without ads. onCreate inflates the view through view
 * binding, wires each button to its handler, applies a bundled bold typeface to the price labels
 * and fills them from prices cached in Preferences. Each handler animates its price label and
 * button, and the button's animation callback logs the click and starts an "inapp" purchase
 * through the inherited billingManager. onResume closes the screen once the stored
 * "premium_purchase" flag is true.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.databinding.ActivityPurchasePremiumBinding;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.Preferences;

public class PurchasePremiumActivity extends BaseActivity {

    /**
     * Starts empty and stays empty when no "SKU" extra arrives, so the switch falls to default and
     * the screen name becomes "PayView_".
     */
    String SKU = "";
    ActivityPurchasePremiumBinding activityPurchasePremiumBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityPurchasePremiumBinding = ActivityPurchasePremiumBinding.inflate(getLayoutInflater());
        setContentView(activityPurchasePremiumBinding.getRoot());

        activityPurchasePremiumBinding.purchaseCategory.setOnClickListener(this::purchaseCategory);
        activityPurchasePremiumBinding.purchaseAll.setOnClickListener(this::purchaseAll);
        activityPurchasePremiumBinding.purchaseNoAds.setOnClickListener(this::purchaseNoAds);
        activityPurchasePremiumBinding.purchaseAllNoAds.setOnClickListener(this::purchaseAllNoAds);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "theboldfont.ttf");
        activityPurchasePremiumBinding.purchaseCategoryPrice.setTypeface(typeface);
        activityPurchasePremiumBinding.purchaseAllPrice.setTypeface(typeface);
        activityPurchasePremiumBinding.purchaseNoAdsPrice.setTypeface(typeface);
        activityPurchasePremiumBinding.purchaseAllNoAdsPrice.setTypeface(typeface);
        // For premium users both ad-removal offers are hidden, leaving only the category and
        // full-premium buttons.
        if (adsManager.isPremium()) {
            activityPurchasePremiumBinding.allNoAdsLayout.setVisibility(View.GONE);
            activityPurchasePremiumBinding.noAdsLayout.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reading only an existing key keeps SKU at "" instead of the null that getString
            // returns for a missing key, since a switch on a null String throws
            // NullPointerException.
            if (extras.containsKey("SKU")) {
                SKU = extras.getString("SKU");
            }
        }

        // Each known category sets its own button drawable and cached price; "flowers" and
        // "flowers2" share drawable button_01_c but read different price keys. Unknown values keep
        // the layout's defaults.
        switch (SKU) {
            case "valentines":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_i);
                // The "" default leaves the label blank when no price has been cached yet.
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_valentines_price, ""));
                break;
            case "animals":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_b);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_animals_price, ""));
                break;
            case "children":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_g);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_children_price, ""));
                break;
            case "autumn":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_d);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_autumn_price, ""));
                break;
            case "winter":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_e);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_winter_price, ""));
                break;
            case "fruits":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_f);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_fruits_price, ""));
                break;
            case "christmas":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_h);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_christmas_price, ""));
                break;
            case "flowers":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_c);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_flowers_price, ""));
                break;
            case "easter":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_easter);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_easter_price, ""));
                break;
            case "food":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_a);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_food_price, ""));
                break;
            case "flowers2":
                activityPurchasePremiumBinding.purchaseCategory.setImageResource(R.drawable.button_01_c);
                activityPurchasePremiumBinding.purchaseCategoryPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_flowers2_price, ""));
                break;
            default:
                break;
        }
        // These three prices are set whatever SKU is, including the no-ads labels whose layouts
        // may have been hidden above.
        activityPurchasePremiumBinding.purchaseAllPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_full_premium_price, ""));
        activityPurchasePremiumBinding.purchaseNoAdsPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_no_ads_price, ""));
        activityPurchasePremiumBinding.purchaseAllNoAdsPrice.setText(Preferences.getString(this, Preferences.Keys.SKU_full_premium_no_ads_price, ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("PAY", "onResume");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("PAY", "onResume");
        // finish() only schedules closing, so the rest of onResume still runs and the screen name
        // is still logged.
        if (Preferences.getBoolean(this, "premium_purchase", false))
            finish();
        super.onResume();
        // The screen name carries the category, e.g. SKU "animals" logs "PayView_animals".
        Analytics.logScreenName(this, "PayView_" + SKU);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Buys the category passed in: with SKU "winter" the click is logged as "winter" and the
     * purchase flow is started for product "winter".
     */
    void purchaseCategory(View v) {
        // The label is animated together with the button, but only the button's call carries the
        // action, so one click starts one purchase.
        clickWithAnimation(activityPurchasePremiumBinding.purchaseCategoryPrice, null);
        clickWithAnimation(v, ()->{
            Analytics.logIABClick(PurchasePremiumActivity.this, SKU);
            // setupInAppPaymentNew is called when billingManager is still null, before
            // initiatePurchaseFlow is called on it.
            if (billingManager == null)
                setupInAppPaymentNew();
            billingManager.initiatePurchaseFlow(PurchasePremiumActivity.this, SKU, "inapp");
        });
    }

    /**
     * Buys the combined product "full_premium_no_ads"; the same id goes to analytics and to
     * billing.
     */
    void purchaseAllNoAds(View v) {
        clickWithAnimation(activityPurchasePremiumBinding.purchaseAllNoAdsPrice, null);
        clickWithAnimation(v, ()->{
            Analytics.logIABClick(PurchasePremiumActivity.this, "full_premium_no_ads");
            if (billingManager == null)
                setupInAppPaymentNew();
            billingManager.initiatePurchaseFlow(PurchasePremiumActivity.this, "full_premium_no_ads", "inapp");
        });
    }

    /**
     * Buys "full_premium", the same lazy billing setup as the other handlers.
     */
    void purchaseAll(View v) {
        clickWithAnimation(activityPurchasePremiumBinding.purchaseAllPrice, null);
        clickWithAnimation(v, ()->{
            Analytics.logIABClick(PurchasePremiumActivity.this, "full_premium");
            if (billingManager == null)
                setupInAppPaymentNew();
            billingManager.initiatePurchaseFlow(PurchasePremiumActivity.this, "full_premium", "inapp");
        });
    }

    /**
     * The ad-removal button logs and purchases product id "remove_ads_10".
     */
    void purchaseNoAds(View v) {
        clickWithAnimation(activityPurchasePremiumBinding.purchaseNoAdsPrice, null);
        clickWithAnimation(v, ()->{
            Analytics.logIABClick(PurchasePremiumActivity.this, "remove_ads_10");
            if (billingManager == null)
                setupInAppPaymentNew();
            billingManager.initiatePurchaseFlow(PurchasePremiumActivity.this, "remove_ads_10", "inapp");
        });
    }

}
