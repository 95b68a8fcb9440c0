/*
 * Stores settings and session values as key-value pairs in one private preferences file through
 * small typed put and get helpers. Each public setter writes under a fixed key and its getter
 * reads the same key, falling back to a default when nothing was written: "" for text, false for
 * flags and 0 for the user count. Writes use apply, so the new value is visible in memory at once
 * while the disk write finishes in the background.
 */
package com.galsara.barcodetosheet.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, kept in SharedPreferences; each getter reads the key its
 * setter writes.
 */
public class LocalSharedPrefs {

    /**
     * Every call opens the same file by name; MODE_PRIVATE limits it to this app, and the system
     * returns the same instance for the same name within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("barcodetosheet_prefs", Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply commits to memory right away and writes to disk in the background, so a getter
        // called next already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // Unset keys read as "", so callers cannot tell an empty saved value from none.
        return prefs(context).getString(key, "");
    }

    private static boolean getBoolean(Context context, String key) {
        // Unset flags read as false.
        return prefs(context).getBoolean(key, false);
    }

    /** The root URL of the Google Sheets service, Google's own unless pointed elsewhere. */
    public static String getSheetsRootUrl(Context context) {
        // Reads the key directly rather than through getString so an unset key falls back to
        // Google's own service instead of ""; the Sheets client uses this as the base of every
        // request.
        return prefs(context).getString("sheets_root_url", "https://sheets.googleapis.com/");
    }

    public static void setSheetsRootUrl(Context context, String rootUrl) {
        // Writing "" here stores an empty root, which the getter returns as is, because only a
        // missing key gets the default.
        putString(context, "sheets_root_url", rootUrl);
    }

    public static boolean getIsCompatibilityMode(Context context) {
        return getBoolean(context, "compatibility_mode");
    }

    public static void setIsCompatibilityMode(Context context, boolean compatibilityMode) {
        // Stored as a boolean and read back as false until first set.
        putBoolean(context, "compatibility_mode", compatibilityMode);
    }

    public static String getEnterpriseFirebaseId(Context context) {
        // Enterprise id, name and unique id are three separate keys, each reading "" until set.
        return getString(context, "enterprise_firebase_id");
    }

    public static void setEnterpriseFirebaseId(Context context, String enterpriseFirebaseId) {
        putString(context, "enterprise_firebase_id", enterpriseFirebaseId);
    }

    public static String getEnterpriseName(Context context) {
        return getString(context, "enterprise_name");
    }

    public static void setEnterpriseName(Context context, String enterpriseName) {
        putString(context, "enterprise_name", enterpriseName);
    }

    public static String getEnterpriseUniqueId(Context context) {
        return getString(context, "enterprise_unique_id");
    }

    public static void setEnterpriseUniqueId(Context context, String enterpriseUniqueId) {
        putString(context, "enterprise_unique_id", enterpriseUniqueId);
    }

    public static String getUserName(Context context) {
        // User name, e-mail and password each use their own key and read "" until set.
        return getString(context, "user_name");
    }

    public static void setUserName(Context context, String userName) {
        putString(context, "user_name", userName);
    }

    public static String getUserEmail(Context context) {
        return getString(context, "user_email");
    }

    public static void setUserEmail(Context context, String userEmail) {
        putString(context, "user_email", userEmail);
    }

    public static String getPassword(Context context) {
        return getString(context, "password");
    }

    public static void setPassword(Context context, String password) {
        putString(context, "password", password);
    }

    public static void setUserType(Context context, String userType) {
        putString(context, "user_type", userType);
    }

    public static void setSubscriptionPlatform(Context context, String subscriptionPlatform) {
        putString(context, "subscription_platform", subscriptionPlatform);
    }

    public static void saveIsLoggedIn(Context context, boolean isLoggedIn) {
        putBoolean(context, "is_logged_in", isLoggedIn);
    }

    public static void saveIsSubscribed(Context context, boolean isSubscribed) {
        putBoolean(context, "is_subscribed", isSubscribed);
    }

    /**
     * Reads "" until a SKU has been stored.
     */
    public static String getPurchaseSKU(Context context) {
        return getString(context, "purchase_sku");
    }

    public static void setPurchaseSKU(Context context, String purchaseSKU) {
        putString(context, "purchase_sku", purchaseSKU);
    }

    public static String getPurchaseToken(Context context) {
        return getString(context, "purchase_token");
    }

    public static void setPurchaseToken(Context context, String purchaseToken) {
        putString(context, "purchase_token", purchaseToken);
    }

    public static int getNumberOfUsers(Context context) {
        // Read with getInt directly because the helpers cover only strings and booleans; 0 until
        // set.
        return prefs(context).getInt("number_of_users", 0);
    }

    public static void setNumberOfUsers(Context context, int numberOfUsers) {
        // Writes through its own editor with apply, as the helpers do.
        prefs(context).edit().putInt("number_of_users", numberOfUsers).apply();
    }

    /**
     * Each plan size has its own independent flag key; nothing here clears the others when one is
     * set, so several can be true at once.
     */
    public static boolean getIsMonthly3Users(Context context) {
        return getBoolean(context, "monthly_3_users");
    }

    public static void setMonthly3Users(Context context, boolean value) {
        putBoolean(context, "monthly_3_users", value);
    }

    public static boolean getIsMonthly5Users(Context context) {
        return getBoolean(context, "monthly_5_users");
    }

    public static void setMonthly5Users(Context context, boolean value) {
        putBoolean(context, "monthly_5_users", value);
    }

    public static boolean getIsMonthly10Users(Context context) {
        return getBoolean(context, "monthly_10_users");
    }

    public static void setMonthly10Users(Context context, boolean value) {
        putBoolean(context, "monthly_10_users", value);
    }

    public static boolean getIsMonthly15Users(Context context) {
        return getBoolean(context, "monthly_15_users");
    }

    public static void setMonthly15Users(Context context, boolean value) {
        putBoolean(context, "monthly_15_users", value);
    }

    public static boolean getIsMonthly20Users(Context context) {
        return getBoolean(context, "monthly_20_users");
    }

    public static void setMonthly20Users(Context context, boolean value) {
        putBoolean(context, "monthly_20_users", value);
    }

    public static boolean getIsMonthly25Users(Context context) {
        return getBoolean(context, "monthly_25_users");
    }

    public static void setMonthly25Users(Context context, boolean value) {
        putBoolean(context, "monthly_25_users", value);
    }

    public static boolean getIsMonthly30Users(Context context) {
        return getBoolean(context, "monthly_30_users");
    }

    public static void setMonthly30Users(Context context, boolean value) {
        putBoolean(context, "monthly_30_users", value);
    }

    public static boolean getIsMonthly35Users(Context context) {
        return getBoolean(context, "monthly_35_users");
    }

    public static void setMonthly35Users(Context context, boolean value) {
        putBoolean(context, "monthly_35_users", value);
    }

    public static boolean getIsMonthly50Users(Context context) {
        return getBoolean(context, "monthly_50_users");
    }

    public static void setMonthly50Users(Context context, boolean value) {
        putBoolean(context, "monthly_50_users", value);
    }

    public static boolean getIsMonthly75Users(Context context) {
        return getBoolean(context, "monthly_75_users");
    }

    public static void setMonthly75Users(Context context, boolean value) {
        putBoolean(context, "monthly_75_users", value);
    }

    /**
     * The largest plan flag; like the others it defaults to false.
     */
    public static boolean getIsMonthly100Users(Context context) {
        return getBoolean(context, "monthly_100_users");
    }

    public static void setMonthly100Users(Context context, boolean value) {
        putBoolean(context, "monthly_100_users", value);
    }
}
