/*
 * Wraps a Play Billing BillingClient. The constructor builds the client with this object as its
 * purchase listener, connects, then tells the updates listener that setup finished and queries
 * owned purchases. Every request passes through executeServiceRequest, which runs it at once when
 * connected or reconnects first and runs it on success. Purchases from both the update callback
 * and the inventory query go through handlePurchase, which checks the signature and caches them in
 * mPurchases; checkPurchase reads that cache, and the consume callback removes consumed entries
 * from it. Acknowledge-then-consume chaining relies on the shared consume flag and tempPurchase.
 */
package com.jalbeza.app.cross_stitch.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;
    /**
     * stop() sets this to null and setmBillingUpdatesListener replaces it. Some callbacks check it
     * for null and others call it directly.
     */
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * initiatePurchaseFlow looks up ProductDetails here by product id. This class only reads the
     * map; getSkuDetailsMap hands out the live map, so callers are the ones who fill it.
     */
    private Map<String, ProductDetails> skuDetailsMap = new HashMap<>();

    /**
     * True if billing service is connected now.
     */
    private boolean mIsServiceConnected;
    /**
     * Passed to Security.verifyPurchase for every purchase signature check.
     */
    private String mBase64EncodedPublicKey;
    private Activity mActivity;

    /**
     * Cache of purchases that passed verification. It is cleared and refilled on each successful
     * inventory query, appended to on successful updates, and shrunk when a consume succeeds.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    private static final String TAG = "BillingManager";

    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    /**
     * Stays -1 until the first onBillingSetupFinished; after that it holds the last setup response
     * code, whether OK or not.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Set to true only by acknowledgePurchaseAndConsume, and reset by acknowledgePurchase and
     * consumeAsync. Because the flag is shared, the ack callback acts on whichever of those calls
     * ran last.
     */
    private boolean consume = false;
    /**
     * Created lazily by consumeAsync and checked there for tokens that are already scheduled.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * The purchase that the ack callback consumes when consume is true.
     */
    private Purchase tempPurchase;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(Purchase purchase, BillingResult result);
        /**
         * resultCode is the raw BillingResponseCode from the update callback.
         */
        void onPurchasesUpdated(List<Purchase> purchases, int resultCode);
        void onQueryInventoryCompleted(int resultCode, List<Purchase> purchases);
    }

    /**
     * Listener for the Billing client state to become connected
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(BillingResult resultCode);
    }

    private ConsumeResponseListener onConsumeListener;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    /**
     * Constructor. Creates BillingClient object and establishes connection
     * to Google Play.
     *
     * @param activity Activity that will be used to initiate purchase flows
     * @param base64PublicKey Application license key, used for signature verification
     * @param updatesListener Listener for in-app billing updates
     */
    public BillingManager(final Activity activity, final String base64PublicKey,
                          final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mBase64EncodedPublicKey = base64PublicKey;
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Registering this object as the listener routes every purchase result to
        // onPurchasesUpdated. Pending purchases must be enabled before build().
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        // The listeners are built before connecting, because acknowledge and consume calls are
        // silently skipped while their listener is null.
        setupConsumeListener();

        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(() -> {
            // The connection runs this only on an OK setup. If the listener is already null, no
            // inventory query starts.
            if(mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    /**
     * Builds the ack and consume callbacks. resume() calls this again to restore onConsumeListener
     * after stop() has cleared it.
     */
    public void setupConsumeListener(){
        acknowledgePurchaseResponseListener = billingResult -> {
            CMLog.d(TAG, "Acknowledge purchase finished: " + billingResult.getResponseCode());
            // Runs after the acknowledgement whatever its response code, and consumes tempPurchase
            // only when the last call was acknowledgePurchaseAndConsume.
            if(consume){
                consumeAsync(tempPurchase);
            }
        };

        onConsumeListener = (billingResult, purchaseToken) -> {
            // Non-OK consume results are dropped without notifying anyone.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchases = new ArrayList<>();
                // Collects every cached purchase that carries the consumed token. A consumed
                // purchase that is not in mPurchases produces no callback.
                for(Purchase p : mPurchases){
                    if(p.getPurchaseToken().equals(purchaseToken)){
                        purchases.add(p);
                    }
                }
                if(!purchases.isEmpty()) {
                    // The listener gets the first match, and only after that are all matches
                    // removed from the cache.
                    mBillingUpdatesListener.onConsumeFinished(purchases.get(0), billingResult);
                    mPurchases.removeAll(purchases);
                }
            }
        };
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        Log.d(TAG, "onPurchasesUpdated");

        int rc = result.getResponseCode();

        // In both branches the listener receives the full list and the code. Only on OK are
        // purchases verified and cached first, so the cache is already updated when the listener
        // runs. Purchases that fail verification still reach the listener.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(purchases, rc);
                Log.d(TAG, "onPurchasesUpdated, billing ok");
            }
        } else {
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(purchases, rc);
                Log.d(TAG, "onPurchasesUpdated result: " + rc);
            }
        }
    }

    public void acknowledgePurchase(final Purchase purchase) {
        if(acknowledgePurchaseResponseListener != null) {
            executeServiceRequest(() -> {
                // Clearing the flag stops the ack callback from consuming a leftover tempPurchase.
                consume = false;
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            });
        }
    }

    public void acknowledgePurchaseAndConsume(final Purchase purchase){
        if(acknowledgePurchaseResponseListener != null) {
            executeServiceRequest(() -> {
                // Both values are set inside the runnable, so they take effect only when the
                // request actually runs, which may be after a reconnect.
                consume = true;
                tempPurchase = purchase;
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            });
        }
    }

    /**
     * Check if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        // Reads the current client directly with no reconnect, so a disconnected client yields a
        // non-OK code and false.
        final int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    public boolean checkPurchase(String p){
        for(int i = 0; i < mPurchases.size(); i++) {
            // Only the first product id of each purchase is compared. For example, p="x" matches
            // products ["x","y"] but not ["y","x"].
            if (mPurchases.get(i).getProducts().get(0).equals(p)) {
                return true;
            }
        }
        return false;
    }

    public void consumeAllPurchases(){
        Log.d(TAG, "Purchase list: " + mPurchases.size());
    }

    public void consumeAllPurchasesDebug(){
        Log.d(TAG, "Purchase list: " + mPurchases.size());
        for(Purchase p : mPurchases){
            Log.d(TAG, "Trying to consume purchase: " + p.getProducts());
            consumeAsync(p);
        }
    }

    /**
     * Consumes the given purchase
     */
    public void consumeAsync(final Purchase purchase) {
        // Resets the chaining flag so that a later ack callback does not trigger a second consume.
        consume = false;

        // On the first call the set is only created, so the duplicate check applies from the
        // second call on.
        if(mTokensToBeConsumed == null){
            mTokensToBeConsumed = new HashSet<>();
        }else if(mTokensToBeConsumed.contains(purchase.getPurchaseToken())){
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        if(onConsumeListener != null) {
            executeServiceRequest(() -> {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            });
        }
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended only if the client is ready. Setting the field to null is what
        // onQueryPurchasesFinished and querySkuDetailsAsync treat as disposed.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mIsServiceConnected = false;
            mBillingClient = null;
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public Map<String, ProductDetails> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public BillingClient getmBillingClient() {
        return mBillingClient;
    }

    public BillingUpdatesListener getmBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }

    /**
     * Passes null for the old products. productType is compared against
     * BillingClient.ProductType.INAPP, and any other value takes the subscription path.
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId, String productType) {
        initiatePurchaseFlow(activity, skuId, null, productType);
    }

    private void handlePurchase(Purchase purchase) {
        // Devices for which CMTools.isCMTestDevice returns true skip the check. On other devices,
        // a purchase whose JSON and signature fail verification against mBase64EncodedPublicKey is
        // not cached.
        if (!CMTools.isCMTestDevice(mActivity) && !verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Log.d(TAG, "Got a verified purchase: " + purchase);

        mPurchases.add(purchase);
    }

    /**
     * Start a purchase flow
     */
    private void initiatePurchaseFlow(final Activity activity, final String skuId, final ArrayList<String> oldSkus,
                                      final String billingType) {
        executeServiceRequest(() -> {
            Log.d(TAG, "Launching in-app purchase flow. Sku: " + skuId);
            ProductDetails skuDetails = skuDetailsMap.get(skuId);

            // A product id missing from skuDetailsMap launches nothing and reports nothing.
            if(skuDetails != null){
                ImmutableList pd;
                if(billingType.equals(BillingClient.ProductType.INAPP)){
                    pd = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .build());
                }else {
                    // Subscriptions use the token of the first offer, so the product needs at
                    // least one offer details entry.
                    String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    pd = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .setOfferToken(offerToken)
                            .build());
                }

                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(pd)
                        .build();

                mBillingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }

    /**
     * Handles the response from Play Billing library, updates cache and notifies the UI.
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
        mBillingUpdatesListener.onQueryInventoryCompleted(BillingClient.BillingResponseCode.OK, new ArrayList<>(mPurchases));
    }

    private void executeServiceRequest(Runnable runnable) {
        // Only one reconnect is attempted. If that setup is not OK, the runnable never runs and
        // the caller is not told.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Any exception, such as an IOException from an invalid key, counts as a failed verification.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(mBase64EncodedPublicKey, signedData, signature);
        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Issues an in-app query and, when subscriptions are supported, a subscription query. The
     * subscription callback collects its OK results in l, and the in-app callback appends l's
     * contents to its own list before handing the combined list to onQueryPurchasesFinished.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            long time = System.currentTimeMillis();
            List<Purchase> l = new ArrayList<>();
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult result,
                                                     List<Purchase> purchasesList) {
                    int responseCode = result.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                    } else {
                        Log.w(TAG, "queryPurchases() got an error response code: " +
                                responseCode);
                    }

                    purchasesList.addAll(l);
                    onQueryPurchasesFinished(result, purchasesList);
                }
            });

            // This measures only the time to issue the async call, not the time until the
            // response.
            Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                    + "ms");
            // If there are subscriptions supported, we add subscription rows as well

            if (areSubscriptionsSupported()) {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchasesList) {
                        try {
                            Log.i("BillingManager", "Querying purchases and subscriptions elapsed time: "
                                    + (System.currentTimeMillis() - time) + "ms");
                            Log.i("BillingManager", "Querying subscriptions result code: "
                                    + result.getResponseCode() + " res: " +
                                    purchasesList.size());
                        } catch (Exception e) {
                            Log.e("BillingManager", "error", e);
                        }


                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            l.addAll(purchasesList);
                        } else {
                            Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one Product entry per id, all with the same itemType, and forwards the raw result to
     * the caller without filling skuDetailsMap. If the client has been destroyed, the service is
     * marked disconnected and the listener is never called.
     */
    public void querySkuDetailsAsync(@BillingClient.ProductType final String itemType,
                                     final List<String> skuList,
                                     final ProductDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String product : skuList) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product)
                        .setProductType(itemType)
                        .build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            if(mBillingClient != null) {
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        listener.onProductDetailsResponse(billingResult, list);
                    }
                });
            }else{
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * On an OK setup the service is marked connected and the runnable runs. A disconnect clears
     * the flag, so the next executeServiceRequest reconnects.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // The code is recorded after the runnable has run, so during the runnable
                // getBillingClientResponseCode still returns the previous value.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Restores only the ack and consume callbacks; the updates listener must be set again through
     * setmBillingUpdatesListener.
     */
    public void resume(){
        setupConsumeListener();
    }

    public void setmBillingUpdatesListener(
        BillingUpdatesListener mBillingUpdatesListener) {
        this.mBillingUpdatesListener = mBillingUpdatesListener;
    }

    /**
     * Once onConsumeListener is null, consumeAsync no longer sends requests, including the consume
     * step chained after an acknowledgement.
     */
    public void stop(){
        onConsumeListener = null;
        mBillingUpdatesListener = null;
    }

}
