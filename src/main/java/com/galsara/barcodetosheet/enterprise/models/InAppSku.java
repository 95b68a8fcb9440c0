/*
 * Carries one subscription plan from the billing query to the plan list. PaymentFragment fills
 * each one in a single chain of setters, each returning this, and reads the owned flag when a plan
 * is tapped.
 */
package com.galsara.barcodetosheet.enterprise.models;

/**
 * A subscription plan as the billing service lists it.
 */
public class InAppSku {
    private String productId;
    /**
     * Price and trial strings are kept as the service returned them, unparsed, and are null when
     * the plan lacks them.
     */
    private String price;
    private String free_trial_days;
    private String introductory_price;
    /**
     * True when this product id was among the user's owned subscriptions at the time the list
     * loaded.
     */
    private boolean is_purchased;

    public String getProductId() {
        return productId;
    }

    public InAppSku setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public InAppSku setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getFree_trial_days() {
        return free_trial_days;
    }

    public InAppSku setFree_trial_days(String free_trial_days) {
        this.free_trial_days = free_trial_days;
        return this;
    }

    public String getIntroductory_price() {
        return introductory_price;
    }

    public InAppSku setIntroductory_price(String introductory_price) {
        this.introductory_price = introductory_price;
        return this;
    }

    public boolean is_purchased() {
        return is_purchased;
    }

    public InAppSku setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
        return this;
    }
}
