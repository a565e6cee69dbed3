/*
 * Common base for the app's Android screens: it creates the ads manager and a billing manager in
 * onCreate, and releases billing in onDestroy. Once billing is ready, it looks up every product in
 * PRICE_KEYS and caches each formatted price in preferences under that product's key, so screens
 * can show prices without a fresh query. New flows and the inventory query both pass their
 * purchases to saveBought. It sets per-product bought flags, turns off ads for the ad-removing
 * products and acknowledges each purchase with a verified product. Subclasses also get the click
 * animation, banner loading and the Play services check.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.iab.BillingManager;
import com.tellato.android.ads.AdsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the menu, content and purchase screens: ads, in-app billing, the button click animation
 * and the Play services check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code for the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /** The store's licence key is not in the sources; without it no purchase verifies. */
    private static final String BASE64_PUBLIC_KEY = "";
    /** Each in-app product sold by these screens and the pref key caching its price. */
    private static final Map<String, String> PRICE_KEYS = new LinkedHashMap<>();

    static {
        // Each category id maps to the preference key buy_ followed by the id, e.g. animals to
        // buy_animals; the LinkedHashMap keeps this order in the query list.
        for (String category : new String[]{"valentines", "animals", "children", "autumn", "winter", "fruits",
                "christmas", "flowers", "easter", "food", "flowers2"})
            PRICE_KEYS.put(category, "buy_" + category);
        // The premium and ad-removal products cache their prices under their own preference keys.
        PRICE_KEYS.put("full_premium", Preferences.Keys.SKU_full_premium_price);
        PRICE_KEYS.put("full_premium_no_ads", Preferences.Keys.SKU_full_premium_no_ads_price);
        PRICE_KEYS.put("remove_ads_10", Preferences.Keys.SKU_no_ads_price);
    }

    protected AdsManager adsManager;
    protected BillingManager billingManager;
    private RelativeLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before billing, since saveBought saves premium through it.
        adsManager = new AdsManager(this, false);
        setupInAppPaymentNew();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before billing was set up.
        if (billingManager != null)
            billingManager.destroy();
        super.onDestroy();
    }

    protected void setupInAppPaymentNew() {
        billingManager = new BillingManager(this, BASE64_PUBLIC_KEY, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                // Queries every product in PRICE_KEYS as a one-time product.
                billingManager.querySkuDetailsAsync(BillingClient.ProductType.INAPP, new ArrayList<>(PRICE_KEYS.keySet()),
                        (result, details) -> {
                            for (ProductDetails d : details) {
                                billingManager.getSkuDetailsMap().put(d.getProductId(), d);
                                // A product without one-time offer details is still kept in the
                                // map but gets no cached price.
                                if (d.getOneTimePurchaseOfferDetails() != null)
                                    Preferences.putString(BaseActivity.this, PRICE_KEYS.get(d.getProductId()),
                                            d.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            }
                        });
            }

            @Override
            public void onConsumeFinished(Purchase purchase, BillingResult result) {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {
                // Only a successful flow that verified at least one product sets the
                // premium-purchase flag.
                if (resultCode == BillingClient.BillingResponseCode.OK && saveBought(purchases))
                    Preferences.putBoolean(BaseActivity.this, Preferences.Keys.PREMIUM_PURCHASE, true);
            }

            @Override
            public void onQueryInventoryCompleted(int resultCode, List<Purchase> purchases) {
                // Restored purchases set the bought flags but never the premium-purchase flag.
                saveBought(purchases);
            }
        });
    }

    /** Marks the verified purchases among these as bought; true if there was one. */
    private boolean saveBought(List<Purchase> purchases) {
        boolean any = false;
        for (Purchase purchase : purchases) {
            boolean bought = false;
            // Every product in a purchase is checked, and the purchase is acknowledged once if any
            // of them verifies.
            for (String sku : purchase.getProducts()) {
                if (!billingManager.checkPurchase(sku))
                    continue;
                bought = true;
                Preferences.putBoolean(this, sku + "_is_bought", true);
                // Only these two ids remove ads; other products just get their bought flag.
                if (sku.equals("remove_ads_10") || sku.equals("full_premium_no_ads"))
                    adsManager.savePremium(this, true);
            }
            if (bought)
                billingManager.acknowledgePurchase(purchase);
            any |= bought;
        }
        return any;
    }

    /** Plays the click animation on v, then runs the action (if any) when it ends. */
    protected void clickWithAnimation(View v, final ActionInterface action) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action != null)
                    action.startAction();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim);
    }

    protected void setBannerLayout(RelativeLayout layout) {
        bannerLayout = layout;
    }

    protected void enableAdmob(RelativeLayout layout) {
        // Loads a banner into the given layout with a listener that overrides nothing.
        adsManager.loadAdmobBanner(this, layout, new AdListener() {
        });
    }

    /**
     * Returns false whenever Play services are unavailable; only a user-resolvable problem also
     * shows the system dialog.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }

    protected void consumeAllPurchasesDebug() {
        billingManager.consumeAllPurchasesDebug();
    }
}
