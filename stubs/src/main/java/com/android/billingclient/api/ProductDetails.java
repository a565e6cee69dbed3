// Stand-in for Play Billing's ProductDetails: a product on sale (the stand-in store offers none).
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {

    private String productId;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * Nothing here builds one, so every getter would give null, where Play Billing fills them from
     * the store.
     */
    private ProductDetails() {
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {

        private String formattedPrice;

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {

        private String offerToken;

        public String getOfferToken() {
            return offerToken;
        }
    }
}
