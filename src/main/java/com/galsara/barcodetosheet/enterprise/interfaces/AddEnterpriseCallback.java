package com.galsara.barcodetosheet.enterprise.interfaces;

/**
 * Answers of the "add more users now?" dialog: go on and create the enterprise, or add a user.
 */
public interface AddEnterpriseCallback {
    void addEnterpriseCallback();

    void addUsersNowCallback();
}
