/*
 * Drives the premium purchase screens under Robolectric and checks what a purchase writes to
 * Preferences. The first test installs no shadows; it only checks that reaching the purchase
 * screen and tapping buy stores nothing. The other two install PaidStore, which prices every
 * queried product at PRICE and turns each billing flow into a purchase, and Tester, which fixes
 * what CMTools.isCMTestDevice returns. Both shadows post their listener calls to the main looper,
 * so nothing arrives until purchaseScreen or tap idles it. Tester.tester is static state shared by
 * every test, so each test that installs Tester sets it first.
 */
package com.jalbeza.app.cross_stitch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.tellato.android.common.tools.CMTools;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Put by PaidStore into every offer, then expected back both in the cached price preferences
     * and in the price TextView.
     */
    private static final String PRICE = "1,99 €";
    /**
     * The Robolectric application; the activities and the assertions read the same Preferences
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Test-only paid store: every product is on sale at PRICE and every flow buys it. */
    @Implements(BillingClient.class)
    public static class PaidStore {
        /**
         * The shadowed client; launchBillingFlow reads its listener field so the purchase reaches
         * the listener this client was built with.
         */
        @RealObject BillingClient real;

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            List<ProductDetails> details = new ArrayList<>();
            // One ProductDetails per requested product, built by reflection with the product's id
            // and a one-time offer at PRICE; a query for two products gives two details, both at
            // PRICE.
            for (Object product : ReflectionHelpers.<List<?>>getField(params, "productList")) {
                ProductDetails d = ReflectionHelpers.callConstructor(ProductDetails.class);
                ProductDetails.OneTimePurchaseOfferDetails offer = new ProductDetails.OneTimePurchaseOfferDetails();
                ReflectionHelpers.setField(offer, "formattedPrice", PRICE);
                ReflectionHelpers.setField(d, "productId", ReflectionHelpers.getField(product, "productId"));
                ReflectionHelpers.setField(d, "oneTimePurchaseOfferDetails", offer);
                details.add(d);
            }
            // Posted instead of called inline, so the response lands only when the test idles the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> listener.onProductDetailsResponse(ok(), details));
        }

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws JSONException {
            // Only the first product of the flow is bought; its id is used for productId and as
            // the token suffix, so sku animals gives purchaseToken t-animals.
            Object first = ReflectionHelpers.<List<?>>getField(params, "productDetailsParamsList").get(0);
            String sku = ReflectionHelpers.<ProductDetails>getField(first, "productDetails").getProductId();
            List<Purchase> bought = new ArrayList<>();
            // The signature argument is the literal string unsigned; the second and third tests
            // show the purchase is marked bought only when Tester.tester is true.
            bought.add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}", "unsigned"));
            PurchasesUpdatedListener listener = ReflectionHelpers.getField(real, "listener");
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(ok(), bought));
            // Success is returned at once, while the purchase itself reaches the listener later
            // through the looper.
            return ok();
        }

        private static BillingResult ok() {
            // Response code 0 is BillingResponseCode.OK; the constructor is not public, hence
            // reflection.
            return ReflectionHelpers.callConstructor(BillingResult.class, ClassParameter.from(int.class, 0));
        }
    }

    /** Unsigned purchases verify only on a tester device. */
    @Implements(CMTools.class)
    public static class Tester {
        /**
         * Static, so a value outlives the test that set it.
         */
        static boolean tester;

        @Implementation
        protected static boolean isCMTestDevice(Context context) {
            return tester;
        }
    }

    /**
     * setup() runs create, start and resume; idling the main looper then delivers any product
     * details the billing client posted.
     */
    private ActivityController<PurchasePremiumActivity> purchaseScreen(String sku) {
        ActivityController<PurchasePremiumActivity> screen = Robolectric.buildActivity(PurchasePremiumActivity.class,
                new Intent(context, PurchasePremiumActivity.class).putExtra("SKU", sku)).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing one second of looper time runs the purchase callback PaidStore posts, plus any
        // task due within that second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void premiumContentLeadsToAPurchaseThatStaysUnpaid() {
        // Without shadows, the test follows the click on emptyText to the purchase screen and
        // checks that a tap there marks nothing bought.
        Activity premium = Robolectric.buildActivity(PremiumContentActivity.class,
                new Intent().putExtra("SKU", "animals").putExtra("categoryName", "Animals")).setup().get();
        premium.findViewById(R.id.emptyText).performClick();
        Intent buy = shadowOf(premium).getNextStartedActivity();
        assertEquals(PurchasePremiumActivity.class.getName(), buy.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is built into a new
        // controller by hand.
        ActivityController<PurchasePremiumActivity> screen = Robolectric.buildActivity(PurchasePremiumActivity.class, buy).setup();
        ShadowLooper.idleMainLooper();
        tap(screen.get(), R.id.purchaseCategory);
        // Pausing and resuming gives the screen its chance to finish; it stays open because
        // nothing was bought.
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        assertFalse(Preferences.getBoolean(context, "animals_is_bought", false));
        assertEquals("", Preferences.getString(context, "buy_animals", ""));
    }

    @Test
    @Config(shadows = {PaidStore.class, Tester.class})
    public void paidPricesAreCachedAndVerifiedPurchasesMarkedBought() {
        // The first screen only fills the cache: opening it stores PRICE for both the category and
        // the no-ads product. The second screen then shows PRICE in purchaseCategoryPrice.
        Tester.tester = true;
        purchaseScreen("animals");
        assertEquals(PRICE, Preferences.getString(context, Preferences.Keys.SKU_animals_price, ""));
        assertEquals(PRICE, Preferences.getString(context, Preferences.Keys.SKU_no_ads_price, ""));
        ActivityController<PurchasePremiumActivity> screen = purchaseScreen("animals");
        assertEquals(PRICE, ((TextView) screen.get().findViewById(R.id.purchaseCategoryPrice)).getText().toString());
        tap(screen.get(), R.id.purchaseCategory);
        // Buying the category sets only its own flag; Premium stays false until the no-ads product
        // is bought next.
        assertTrue(Preferences.getBoolean(context, Preferences.Keys.animals_is_bought, false));
        assertFalse(Preferences.getBoolean(context, Preferences.Keys.Premium, false));
        tap(screen.get(), R.id.purchaseNoAds);
        assertTrue(Preferences.getBoolean(context, Preferences.Keys.Premium, false));
        // Once Premium is set, a pause and resume makes the screen finish.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    @Config(shadows = {PaidStore.class, Tester.class})
    public void anUnverifiedPurchaseIsNotMarkedBought() {
        // With tester false, the same unsigned purchase from PaidStore leaves the category
        // unbought and the screen open.
        Tester.tester = false;
        ActivityController<PurchasePremiumActivity> screen = purchaseScreen("animals");
        tap(screen.get(), R.id.purchaseCategory);
        assertFalse(Preferences.getBoolean(context, Preferences.Keys.animals_is_bought, false));
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
    }
}
