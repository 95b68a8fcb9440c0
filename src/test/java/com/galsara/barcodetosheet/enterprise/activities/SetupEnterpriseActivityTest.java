/*
 * Robolectric tests that walk the enterprise setup wizard through its pager slides: intro at 0,
 * the Add enterprise form at 1, plans at 2 and Add users at 3. Each test builds a fresh activity,
 * clicks views or hands onActivityResult a purchase result, and drains the main looper after each
 * step. It then checks the current slide, field errors, toasts, dialogs, started intents and what
 * LocalSharedPrefs holds.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupEnterpriseActivityTest {
    /**
     * Form fields in the order fill and error index them, matching the values array inside fill.
     */
    private static final int[] FORM = {R.id.editTextEnterpriseName, R.id.editTextEnterpriseUniqueId,
            R.id.editTextOwnerName, R.id.editTextOwnerEmail, R.id.editTextOwnerPassword};
    private SetupEnterpriseActivity a;

    @Before
    public void setUp() {
        IInAppBillingService.Stub.reset();
        // Only the 5-user SKU gets a price, which the plans test reads back from card 1.
        IInAppBillingService.Stub.setPrice("monthly_5_user_subscription", "$9.99");
        a = Robolectric.buildActivity(SetupEnterpriseActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper while starting, so each test begins
        // from a settled screen.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets any work the click posted run before the caller asserts.
     */
    private void tap(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private int slide() {
        return a.getPager().getCurrentItem();
    }

    /** Fills the Add enterprise form right but for the given field, then taps Next. */
    private void fill(int field, String value) {
        String[] values = {"Acme", "acme1", "Ann", "ann@acme.com", "secret"};
        // With field -1 no index matches, so every field gets its correct value and value is never
        // used; toPlans relies on this.
        for (int i = 0; i < 5; i++) {
            ((EditText) a.findViewById(FORM[i])).setText(i == field ? value : values[i]);
        }
        tap(R.id.next);
    }

    private String error(int field) {
        // String.valueOf turns the CharSequence error into a String so assertEquals compares text,
        // and turns a missing error into "null".
        return String.valueOf(((EditText) a.findViewById(FORM[field])).getError());
    }

    private void toPlans() {
        // Next leaves the intro for the form, and a fully valid form then moves on to the plans
        // slide, 2.
        tap(R.id.next);
        fill(-1, null);
    }

    private void purchase(String sku) {
        // Stub.getBuyIntent answers billing unavailable, so the test hands the activity a purchase
        // result directly, with JSON carrying only the product id and token.
        a.onActivityResult(786, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok\"}"));
        idle();
    }

    @Test
    public void addEnterpriseLetsGoOnOnlyWithAllFieldsRight() {
        assertEquals(0, slide());
        // Each bad field keeps the wizard on slide 1 with an error on that field only; the slide
        // check after the third case confirms that none got through.
        tap(R.id.next);
        fill(1, "");
        assertEquals("Required", error(1));
        fill(3, "ann@");
        assertEquals("Enter a valid email address", error(3));
        fill(4, "abc");
        assertEquals("Password must be longer than 3 characters", error(4));
        assertEquals(1, slide());
        fill(-1, null);
        assertEquals(2, slide());
        assertEquals("ann@acme.com", LocalSharedPrefs.getUserEmail(a));
    }

    @Test
    public void skipAsksToQuitAndYesOpensTab3() {
        tap(R.id.skip);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to quit the setup?", d.getContentView().getText().toString());
        // Yes quits the wizard, opens the main tabs on tab3 and finishes this activity.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tab3", next.getStringExtra("tab"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWorksOnTheFirstSlideOnly() {
        tap(R.id.next);
        // On slide 1 back is ignored: the slide stays and the activity stays open.
        a.onBackPressed();
        assertEquals(1, slide());
        assertFalse(a.isFinishing());
        a.getPager().setCurrentItem(0);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void plansSlideListsElevenPlansAndUnpaidTapIsRefused() {
        toPlans();
        RecyclerView list = a.findViewById(R.id.recyclerViewPlans);
        assertEquals(11, list.getAdapter().getItemCount());
        // An exact 9999-pixel size gives room for all 11 cards, so a child index equals the
        // adapter position in text().
        int tall = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.EXACTLY);
        list.measure(tall, tall); // lays out every card
        list.layout(0, 0, 9999, 9999);
        String[] users = {"3", "5", "10", "15", "20", "25", "30", "35", "50", "75", "100"};
        for (int i = 0; i < 11; i++) {
            assertEquals(users[i], text(list, i, R.id.textViewPeriod));
        }
        assertEquals("$9.99", text(list, 1, R.id.textViewPriceOriginal));
        assertEquals("Most popular", text(list, 1, R.id.textViewMostPopular));
        assertEquals("Best value", text(list, 10, R.id.textViewMostPopular));
        // The buy request is refused by the billing Stub, so tapping the third card only shows a
        // toast.
        list.getChildAt(2).performClick();
        idle();
        assertEquals("The purchase could not be started", ShadowToast.getTextOfLatestToast());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseOfTheFivePlanStoresItAndMovesToAddUsers() {
        toPlans();
        purchase("monthly_5_user_subscription");
        assertEquals(3, slide());
        assertEquals("monthly_5_user_subscription", LocalSharedPrefs.getPurchaseSKU(a));
        assertEquals(5, LocalSharedPrefs.getNumberOfUsers(a));
        assertTrue(LocalSharedPrefs.getIsMonthly5Users(a));
        assertEquals("tok", LocalSharedPrefs.getPurchaseToken(a));
    }

    @Test
    public void unknownProductStoresNoPlanAndKeepsThePlansSlide() {
        // A plan flag set beforehand lets the test show that an unknown SKU clears stored plans.
        LocalSharedPrefs.setMonthly3Users(a, true);
        toPlans();
        // No plan matches a 7-user SKU, so nothing is stored and the wizard stays on the plans
        // slide with a prompt toast.
        purchase("monthly_7_user_subscription");
        assertEquals(2, slide());
        assertEquals("", LocalSharedPrefs.getPurchaseSKU(a));
        assertFalse(LocalSharedPrefs.getIsMonthly3Users(a));
        assertEquals("Choose a plan", ShadowToast.getTextOfLatestToast());
    }
}
