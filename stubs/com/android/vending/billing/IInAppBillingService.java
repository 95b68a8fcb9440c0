/*
 * Stand-in for Google Play's in-app billing service, version 3 of its interface
 * (com.android.vending.billing.IInAppBillingService): a plain stand-in that answers unpaid. It
 * lists the SKUs it is asked for, owns none, and refuses to sell. Only a test's own call to
 * Stub.markBought marks a SKU as bought; Stub.setPrice gives a listed SKU its price.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    abstract class Stub implements IInAppBillingService {
        private static final int RESULT_OK = 0;
        private static final int RESULT_BILLING_UNAVAILABLE = 3;
        private static final ArrayList<String> bought = new ArrayList<>();
        private static final Map<String, String> prices = new HashMap<>();

        /** The service behind any binder, the one Android hands over included. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub() {
            };
        }

        public static void markBought(String sku) {
            bought.add(sku);
        }

        public static void setPrice(String sku, String price) {
            prices.put(sku, price);
        }

        /** Forgets every SKU marked as bought and every price. */
        public static void reset() {
            bought.clear();
            prices.clear();
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            try {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(bought));
            return answer;
        }
    }
}
