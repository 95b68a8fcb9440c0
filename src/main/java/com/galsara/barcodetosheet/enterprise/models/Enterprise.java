/*
 * Holds one enterprise record, built with chained setters that each return this and turned into a
 * key-value map by toMap. The map keys are string literals that match the field names as declared,
 * so renaming a field leaves its stored key unchanged unless toMap changes too.
 */
package com.galsara.barcodetosheet.enterprise.models;

import java.util.HashMap;
import java.util.Map;

/**
 * An enterprise as stored under enterprises/{id}.
 */
public class Enterprise {
    private String id;
    private String enterprise_name;
    private String unique_enterprise_id;
    /**
     * Primitive, so a new enterprise has false here and toMap stores a Boolean, never null.
     */
    private boolean has_subscription;
    /**
     * Dates are plain strings in whatever format the caller passes; nothing here parses or checks
     * them.
     */
    private String subscription_expiry_date;
    private String subscription_platform;
    private String owner_id;
    private String owner_name;
    /**
     * Defaults to 0 until set; toMap stores it as an Integer.
     */
    private int number_of_users;
    private String purchase_sku;
    private String purchase_token;
    private String created_date;
    private String modified_date;

    /**
     * Builds a new HashMap on each call with all 13 keys present; unset string fields map to null
     * rather than being left out.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("enterprise_name", enterprise_name);
        map.put("unique_enterprise_id", unique_enterprise_id);
        map.put("has_subscription", has_subscription);
        map.put("subscription_expiry_date", subscription_expiry_date);
        map.put("subscription_platform", subscription_platform);
        map.put("owner_id", owner_id);
        map.put("owner_name", owner_name);
        map.put("number_of_users", number_of_users);
        map.put("purchase_sku", purchase_sku);
        map.put("purchase_token", purchase_token);
        map.put("created_date", created_date);
        map.put("modified_date", modified_date);
        return map;
    }

    public String getId() {
        return id;
    }

    /**
     * Each setter returns this, so a record can be built in one chained expression.
     */
    public Enterprise setId(String id) {
        this.id = id;
        return this;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public Enterprise setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
        return this;
    }

    public Enterprise setUnique_enterprise_id(String unique_enterprise_id) {
        this.unique_enterprise_id = unique_enterprise_id;
        return this;
    }

    public Enterprise setHas_subscription(boolean has_subscription) {
        this.has_subscription = has_subscription;
        return this;
    }

    public Enterprise setSubscription_expiry_date(String subscription_expiry_date) {
        this.subscription_expiry_date = subscription_expiry_date;
        return this;
    }

    public String getSubscription_platform() {
        return subscription_platform;
    }

    public Enterprise setOwner_id(String owner_id) {
        this.owner_id = owner_id;
        return this;
    }

    public Enterprise setOwner_name(String owner_name) {
        this.owner_name = owner_name;
        return this;
    }

    public int getNumber_of_users() {
        return number_of_users;
    }

    public Enterprise setNumber_of_users(int number_of_users) {
        this.number_of_users = number_of_users;
        return this;
    }

    public String getPurchase_sku() {
        return purchase_sku;
    }

    public Enterprise setPurchase_sku(String purchase_sku) {
        this.purchase_sku = purchase_sku;
        return this;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public Enterprise setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
        return this;
    }

    public Enterprise setCreated_date(String created_date) {
        this.created_date = created_date;
        return this;
    }

    public Enterprise setModified_date(String modified_date) {
        this.modified_date = modified_date;
        return this;
    }
}
