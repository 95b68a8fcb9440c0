/*
 * Robolectric tests for the Add users slide of the setup wizard. start marks one plan as bought,
 * fills the owner form and taps Next until slide 3. Tests then add, remove and fill user rows,
 * press Done, and check field errors, dialogs, the plan's row limit, database writes and the next
 * activity. read registers a listener on a path and drains the main looper to get that path's
 * current value.
 */
package com.galsara.barcodetosheet.enterprise.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.activities.SetupEnterpriseActivity;
import com.galsara.barcodetosheet.enterprise.activities.SubscriptionBuyActivity;
import com.google.firebase.database.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddUsersFragmentTest {
    /**
     * Fields of one user row, in the order user() fills them and the cases table lists them.
     */
    private static final int[] ROW = {R.id.edit_text_username_item_create_user, R.id.edit_text_username_item_create_email,
            R.id.edit_text_password_item_create_password};
    private SetupEnterpriseActivity a;
    private LinearLayout rows;

    @Before
    public void setUp() {
        // Empties the shared in-memory database so records from earlier tests cannot leak in.
        FirebaseDatabase.getInstance().clear();
    }

    /** Opens the wizard with a bought plan and walks to the Add users slide. */
    private void start(int users) {
        Context c = RuntimeEnvironment.getApplication();
        // Exactly one plan flag is true, so calling start twice in one test switches plans
        // cleanly.
        LocalSharedPrefs.setMonthly3Users(c, users == 3);
        LocalSharedPrefs.setMonthly5Users(c, users == 5);
        LocalSharedPrefs.setMonthly10Users(c, users == 10);
        LocalSharedPrefs.setPurchaseSKU(c, "monthly_" + users + "_user_subscription");
        a = Robolectric.buildActivity(SetupEnterpriseActivity.class).setup().get();
        tap(R.id.next);
        int[] form = {R.id.editTextEnterpriseName, R.id.editTextEnterpriseUniqueId, R.id.editTextOwnerName,
                R.id.editTextOwnerEmail, R.id.editTextOwnerPassword};
        String[] values = {"Acme", "acme1", "Ann", "ann@acme.com", "secret"};
        for (int i = 0; i < 5; i++) ((EditText) a.findViewById(form[i])).setText(values[i]);
        // The second Next submits the valid form, and the third moves past the plans slide to
        // slide 3, as the assert checks.
        tap(R.id.next);
        tap(R.id.next);
        assertEquals(3, a.getPager().getCurrentItem());
        // Container of user rows; it holds one row before any Add user tap.
        rows = a.findViewById(R.id.layout_user_create_add_user);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int row, int f) {
        return rows.getChildAt(row).findViewById(ROW[f]);
    }

    private void user(int row, String... values) {
        // Only the first three values are used, so the six-entry rows of the cases table can be
        // passed as they are.
        for (int f = 0; f < 3; f++) field(row, f).setText(values[f]);
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private Intent started(Class<?> activity) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Map<?, ?> read(String path) {
        // The listener writes into this slot and stays registered after read returns.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return (Map<?, ?>) value[0];
    }

    @Test
    public void fivePlanAddsRowsUpToFive() {
        start(5);
        // One starting row plus six taps would make seven rows, but the 5-user plan caps them at
        // five.
        for (int i = 0; i < 6; i++) tap(R.id.text_add_user_add_user);
        assertEquals(5, rows.getChildCount());
    }

    @Test
    public void fullThreePlanOffersTheUpgrade() {
        start(3);
        // The first two taps fill the 3-user plan, and the third shows the Limit reached dialog
        // instead of adding a row.
        for (int i = 0; i < 3; i++) tap(R.id.text_add_user_add_user);
        assertEquals(3, rows.getChildCount());
        assertEquals("Limit reached", dialog().getTitleView().getText().toString());
        // Accepting the upgrade opens the plan purchase screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        started(SubscriptionBuyActivity.class);
    }

    @Test
    public void removeIconRemovesTheRow() {
        start(5);
        tap(R.id.text_add_user_add_user);
        rows.getChildAt(1).findViewById(R.id.image_remove_add_user_layout).performClick();
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void invalidUsersShowTheirErrorAndKeepTheSlide() {
        start(5);
        tap(R.id.text_add_user_add_user);
        // Row 1 holds a valid user, so a case can reuse its email as a duplicate.
        user(1, "Cy", "cy@acme.com", "pass");
        String used = "This email address is already in use";
        // name, e-mail, password; then the row and field that must show the error
        String[][] cases = {{"", "bo@acme.com", "pass", "0", "0", "Required"},
                {"Bo", "bo@acme", "pass", "0", "1", "Enter a valid email address"},
                {"Bo", "bo@acme.com", "abc", "0", "2", "Password must be longer than 3 characters"},
                {"Bo", "cy@acme.com", "pass", "1", "1", used}, {"Bo", "ann@acme.com", "pass", "0", "1", used}};
        // The last two cases reuse an email. Reusing row 1's email flags row 1's email field, and
        // reusing the owner's email flags row 0's.
        for (String[] c : cases) {
            user(0, c);
            EditText wrong = field(Integer.parseInt(c[3]), Integer.parseInt(c[4]));
            // Clearing first makes sure the check sees an error set by this Done, not one left
            // from an earlier case.
            wrong.setError(null);
            tap(R.id.done);
            assertEquals(c[5], String.valueOf(wrong.getError()));
            // No dialog shown in this test means invalid input never reached the add-more
            // question.
            assertNull(dialog());
        }
    }

    @Test
    public void goingOnWithTwoUsersCreatesTheEnterprise() {
        start(5);
        tap(R.id.text_add_user_add_user);
        user(0, "Bo", "bo@acme.com", "pass");
        user(1, "Cy", "cy@acme.com", "word");
        tap(R.id.done);
        assertEquals("You added 2 of 5 users. Add more users now?", dialog().getContentView().getText().toString());
        // Negative declines adding more users, and the enterprise is saved.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String id = LocalSharedPrefs.getEnterpriseFirebaseId(a);
        // Database keys use the email with its dot replaced by a comma, since Firebase keys cannot
        // contain dots. The owner is Admin and the added users are Normal.
        assertEquals("ann@acme.com", read("enterprises/" + id).get("owner_id"));
        assertEquals("Admin", read("users/ann@acme,com").get("user_type"));
        Map<?, ?> users = read("users/" + id);
        // Three users: the owner plus the two rows.
        assertEquals(3, users.size());
        assertEquals("Normal", ((Map<?, ?>) users.get("cy@acme,com")).get("user_type"));
        for (String email : new String[]{"ann@acme,com", "bo@acme,com", "cy@acme,com"}) {
            assertEquals(id, read("enterprise_users_map/" + email + "/" + id).get("id"));
        }
        assertTrue(a.getSharedPreferences("barcodetosheet_prefs", 0).getBoolean("is_logged_in", false));
        assertEquals("tab3", started(MainTabActivity.class).getStringExtra("tab"));
    }

    @Test
    public void refusedWriteClosesTheProgressAndShowsWhy() {
        for (String path : new String[]{"enterprises", "users"}) {
            FirebaseDatabase.getInstance().clear();
            // Each pass refuses writes under one top-level path and expects the same failure
            // handling.
            FirebaseDatabase.getInstance().denyWrites(path);
            start(3);
            tap(R.id.text_add_user_add_user);
            tap(R.id.text_add_user_add_user);
            // Three rows fill the 3-user plan, so Done saves at once without asking for more
            // users.
            for (int i = 0; i < 3; i++) user(i, "U" + i, "u" + i + "@acme.com", "pass");
            tap(R.id.done);
            // The latest dialog is the progress dialog, which must be closed after the refused
            // write.
            assertFalse(dialog().isShowing());
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void planLimitDecidesWhetherToAskForMoreUsers() {
        start(10);
        user(0, "Bo", "bo@acme.com", "pass");
        tap(R.id.done);
        assertEquals("You added 1 of 10 users. Add more users now?", dialog().getContentView().getText().toString());
        // Positive adds an empty row for another user instead of saving.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, rows.getChildCount());
        // A second wizard in the same test. With the 3-user plan full, Done skips the question and
        // goes straight to the main tabs.
        start(3);
        tap(R.id.text_add_user_add_user);
        tap(R.id.text_add_user_add_user);
        for (int i = 0; i < 3; i++) user(i, "U" + i, "u" + i + "@acme.com", "pass");
        tap(R.id.done);
        started(MainTabActivity.class);
    }
}
