/*
 * Gathers static helpers used by the enterprise screens: an analytics screen event, message and
 * confirmation dialogs, the row-lock write that opens the row editor, an MD5 hex digest, an e-mail
 * key encoding and the subscription write. Row editing works in steps: showRowUnlockedDialogPopup
 * writes the lock fields to the row under sheet_values and, only when that write succeeds, starts
 * EnterpriseEditRowActivity, which later clears the same fields. The dialog helpers return at
 * once; the work picked in a dialog runs later in its button callback, on the activity passed in.
 */
package com.galsara.barcodetosheet.enterprise.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.activities.EnterpriseEditRowActivity;
import com.galsara.barcodetosheet.enterprise.activities.SubscriptionBuyActivity;
import com.galsara.barcodetosheet.enterprise.interfaces.AddEnterpriseCallback;
import com.galsara.barcodetosheet.enterprise.interfaces.UpgradeSubscriptionCallback;
import com.galsara.barcodetosheet.enterprise.models.EnterpriseSheetColumns;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs and database writes shared by the enterprise screens.
 */
public class CommonFirebaseMethods {

    /**
     * Logs a screen_view analytics event with the given name under the screen_name parameter.
     */
    public static void trackScreenView(Context context, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    /** Tells that another user is editing the row; a null title gives the default one. */
    public static void showRowLockedDialogPopup(String title, Activity activity, String lockedByUser, boolean finishActivity) {
        // The message is the message_row_locked_by string formatted with the name of the user who
        // holds the lock.
        showMessageDialog(activity, title != null ? title : activity.getString(R.string.title_row_locked),
                activity.getString(R.string.message_row_locked_by, lockedByUser), finishActivity);
    }

    /** Tells that another user holds the whole sheet; a null title gives the default one. */
    public static void showLockedDialogPopup(String title, Activity activity, String lockedByUser, boolean finishActivity) {
        showMessageDialog(activity, title != null ? title : activity.getString(R.string.title_sheet_locked),
                activity.getString(R.string.message_sheet_locked_by, lockedByUser), finishActivity);
    }

    /**
     * The OK button finishes the activity only when finishActivity is true; otherwise the dialog
     * just closes and the calling screen stays open.
     */
    private static void showMessageDialog(final Activity activity, String title, String message, final boolean finishActivity) {
        new MaterialDialog.Builder(activity).title(title).theme(Theme.LIGHT).content(message).positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * Asks whether to edit the row; editing locks it for the other users, then opens the editor.
     */
    public static void showRowUnlockedDialogPopup(final String sheetId, final String sheetName, final Activity activity, final String formId,
                                                  final int position, final ArrayList<EnterpriseSheetColumns> sheetColumns, final HashMap<String, String> sheetData) {
        new MaterialDialog.Builder(activity).title(R.string.title_edit_row).theme(Theme.LIGHT).content(R.string.message_lock_row_to_edit)
                .positiveText(R.string.yes).negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Lock values are strings, "true" here and "false" when
                        // EnterpriseEditRowActivity clears them; the user name and e-mail tell the
                        // other users who holds the row.
                        Map<String, Object> lock = new HashMap<>();
                        lock.put("is_locked", "true");
                        lock.put("locked_by_user", LocalSharedPrefs.getUserName(activity));
                        lock.put("locked_by_id", LocalSharedPrefs.getUserEmail(activity));
                        // updateChildren changes only these three fields and leaves the row's
                        // values as they are.
                        FirebaseDatabase.getInstance().getReference("sheet_values").child(LocalSharedPrefs.getEnterpriseFirebaseId(activity))
                                .child(sheetId).child(formId).updateChildren(lock, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                // On a failed write the error text is shown and the editor is not
                                // opened, so the editor opens only after the lock is stored.
                                if (databaseError != null) {
                                    Toast.makeText(activity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Intent intent = new Intent(activity, EnterpriseEditRowActivity.class);
                                intent.putExtra("sheetId", sheetId);
                                intent.putExtra("sheetName", sheetName);
                                intent.putExtra("formId", formId);
                                // Position is passed as a String, not an int, so a reader must use
                                // getStringExtra for it.
                                intent.putExtra("position", Integer.toString(position));
                                // Both collections go through the intent as Serializable extras,
                                // which the editor casts back to ArrayList and HashMap.
                                intent.putExtra("sheetColumns", sheetColumns);
                                intent.putExtra("sheetData", sheetData);
                                activity.startActivity(intent);
                            }
                        });
                    }
                }).show();
    }

    public static String generateMD5Hash(String text) {
        try {
            // Hashes the UTF-8 bytes of text. Passing 1 as the sign makes BigInteger read the 16
            // digest bytes as non-negative, and %032x pads with leading zeros to 32 hex digits, so
            // a digest that starts with a zero byte still gives 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both exceptions are checked, but the Java platform must support MD5 and UTF-8, so
            // they cannot occur there; they are rethrown unchecked so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    /** Database keys may not hold ".", so e-mails are stored with "," instead. */
    public static String encodedEmail(String email) {
        // Every dot is replaced, so "x.y" becomes "x,y"; a null email throws NullPointerException.
        return email.replace(".", ",");
    }

    /** Says the plan's user limit is reached; Upgrade opens the subscription screen. */
    public static void showUpgradeOption(final Activity activity, final UpgradeSubscriptionCallback callback) {
        new MaterialDialog.Builder(activity).title(R.string.title_limit_reached).theme(Theme.LIGHT).content(R.string.message_upgrade_plan)
                .positiveText(R.string.upgrade).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The callback runs before the subscription screen starts; Cancel just
                        // closes the dialog.
                        callback.upgradeCallback();
                        activity.startActivity(new Intent(activity, SubscriptionBuyActivity.class));
                    }
                }).show();
    }

    /** Fewer users than the plan allows: add more now, or go on and create the enterprise. */
    public static void showMoreUsers(Activity activity, String currentUsers, String userLimit, final AddEnterpriseCallback callback) {
        new MaterialDialog.Builder(activity).title(R.string.title_add_more_users).theme(Theme.LIGHT)
                .content(activity.getString(R.string.message_add_more_users, currentUsers, userLimit))
                .positiveText(R.string.add_now).negativeText(R.string.text_continue).cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            callback.addUsersNowCallback();
                        } else if (which == DialogAction.NEGATIVE) {
                            callback.addEnterpriseCallback();
                        }
                    }
                }).show();
    }

    /**
     * Writes the stored plan, its users and purchase token to the session's enterprise, if it has
     * one yet; the setup wizard writes the plan when it creates the enterprise.
     */
    public static void renewSubscription(Context context, Activity activity, boolean isSubscribed) {
        Map<String, Object> subscription = new HashMap<>();
        // isSubscribed goes to the database as a boolean, next to the SKU, user count and purchase
        // token read from local preferences.
        subscription.put("has_subscription", isSubscribed);
        subscription.put("purchase_sku", LocalSharedPrefs.getPurchaseSKU(context));
        subscription.put("number_of_users", LocalSharedPrefs.getNumberOfUsers(context));
        subscription.put("purchase_token", LocalSharedPrefs.getPurchaseToken(context));
        subscription.put("modified_date", CommonMethods.getCurrentDateTime());
        String enterpriseId = LocalSharedPrefs.getEnterpriseFirebaseId(context);
        // With a null or empty enterprise id nothing is written remotely, yet the local subscribed
        // flag below is still saved.
        if (enterpriseId != null && !enterpriseId.isEmpty()) {
            FirebaseDatabase.getInstance().getReference("enterprises").child(enterpriseId).updateChildren(subscription);
        }
        LocalSharedPrefs.saveIsSubscribed(context, isSubscribed);
    }
}
