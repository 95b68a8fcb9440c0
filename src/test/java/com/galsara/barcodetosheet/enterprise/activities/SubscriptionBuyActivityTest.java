/*
 * Robolectric tests for the plan purchase screen. Setup resets billing, empties the in-memory
 * database, stores enterprise id e1 locally and seeds that enterprise with a name before building
 * the activity. The tests hand onActivityResult a purchase result and then check local prefs, the
 * enterprise record and the return to tab3.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.google.firebase.database.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionBuyActivityTest {
    private SubscriptionBuyActivity a;

    @Before
    public void setUp() {
        IInAppBillingService.Stub.reset();
        FirebaseDatabase.getInstance().clear();
        // The stored id tells the activity which record to update, and the seeded name shows that
        // the update keeps existing fields.
        LocalSharedPrefs.setEnterpriseFirebaseId(RuntimeEnvironment.getApplication(), "e1");
        FirebaseDatabase.getInstance().getReference("enterprises/e1")
                .setValue(Collections.singletonMap("enterprise_name", "Acme"));
        a = Robolectric.buildActivity(SubscriptionBuyActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensTab3() {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tab3", next.getStringExtra("tab"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void purchaseResultStoresThePlanAndRenewsTheEnterprise() {
        assertEquals(11, ((RecyclerView) a.findViewById(R.id.recyclerViewPlans)).getAdapter().getItemCount());
        // Set so the test can check that buying a different plan clears the old flag.
        LocalSharedPrefs.setMonthly3Users(a, true);
        // The purchase result is handed over directly, since the billing Stub never sells.
        a.onActivityResult(788, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"monthly_10_user_subscription\",\"purchaseToken\":\"tok\"}"));
        idle();
        assertTrue(LocalSharedPrefs.getIsMonthly10Users(a));
        assertFalse(LocalSharedPrefs.getIsMonthly3Users(a));
        assertEquals(10, LocalSharedPrefs.getNumberOfUsers(a));
        // A one-slot array, because the anonymous listener can only write to an effectively final
        // variable.
        final Map<?, ?>[] enterprises = new Map<?, ?>[1];
        FirebaseDatabase.getInstance().getReference("enterprises").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                enterprises[0] = (Map<?, ?>) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the listener's first value. The listener stays registered, so any later
        // write under enterprises would replace enterprises[0].
        idle();
        Map<?, ?> enterprise = (Map<?, ?>) enterprises[0].get("e1");
        assertEquals("monthly_10_user_subscription", enterprise.get("purchase_sku"));
        assertEquals(10, enterprise.get("number_of_users"));
        assertEquals("tok", enterprise.get("purchase_token"));
        assertEquals(true, enterprise.get("has_subscription"));
        assertEquals("Acme", enterprise.get("enterprise_name"));
        assertOpensTab3();

        // With no enterprise id stored, a second purchase must write nothing remotely: the
        // still-live listener keeps seeing only e1.
        LocalSharedPrefs.setEnterpriseFirebaseId(a, "");
        a.onActivityResult(788, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"monthly_5_user_subscription\"}"));
        idle();
        assertEquals(Collections.singleton("e1"), enterprises[0].keySet());
    }

    @Test
    public void backOpensTab3() {
        // Back does more than close the screen: it reopens the main tabs on tab3.
        a.onBackPressed();
        assertOpensTab3();
    }
}
