package com.galsara.barcodetosheet.enterprise.interfaces;

/**
 * Told when the user chose to upgrade the subscription.
 */
public interface UpgradeSubscriptionCallback {
    void upgradeCallback();
}
