package com.galsara.barcodetosheet.enterprise.interfaces;

/**
 * Told which subscription card was tapped.
 */
public interface PaymentClickListener {
    void onLinearLayoutClick(int position);
}
