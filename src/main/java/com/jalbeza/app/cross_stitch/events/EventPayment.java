/*
 * Wraps a single SKU string, set at construction and replaceable through setSKU.
 */
package com.jalbeza.app.cross_stitch.events;

public class EventPayment {
    private String SKU;

    public EventPayment(String sku) {
        SKU = sku;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }
}
