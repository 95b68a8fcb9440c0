/*
 * Robolectric tests of the enterprise preview screen, which reads a Firebase Realtime Database.
 * Columns live under sheet_columns/e1/s1/<key> with an id and a name; rows live under
 * sheet_values/e1/s1/<key>, mapping column id to value plus lock and updater fields. setUp clears
 * the database and stores the enterprise id and the user's email and name; put and read write and
 * read nodes. Tests open the screen, idle the main looper to deliver changes, then tap rows and
 * dialog buttons, checking the table, the search counter, lock dialogs, deletes, edits,
 * compatibility mode and stopping at destroy.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterprisePreviewActivityTest {
    /**
     * Path prefix of the rows of sheet s1 in enterprise e1.
     */
    private static final String V = "sheet_values/e1/s1/";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from an empty database.
        FirebaseDatabase.getInstance().clear();
        // The enterprise id supplies the "e1" path segment; the email and name are what lock and
        // edit write into a row.
        LocalSharedPrefs.setEnterpriseFirebaseId(ctx, "e1");
        LocalSharedPrefs.setUserEmail(ctx, "me@x.com");
        LocalSharedPrefs.setUserName(ctx, "Me Myself");
    }

    private static void put(String path, String... kv) {
        HashMap<String, Object> m = new HashMap<>();
        // kv holds key, value pairs in turn; an odd length reads past its end.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        // setValue replaces the whole node, so the puts in lockRules drop r1's Qty and Place.
        FirebaseDatabase.getInstance().getReference(path).setValue(m);
    }

    private static void sheet() {
        put("sheet_columns/e1/s1/c1", "id", "1", "column_name", "Name");
        put("sheet_columns/e1/s1/c2", "id", "2", "column_name", "Qty");
        put("sheet_columns/e1/s1/c3", "id", "3", "column_name", "Place");
        // r1 is unlocked, r2 is locked by Bob, and r3 has updater fields and a date but no
        // is_locked field.
        put(V + "r1", "1", "Apple", "2", "5", "3", "Shelf", "is_locked", "false");
        put(V + "r2", "1", "Pear", "2", "7", "3", "Box", "is_locked", "true", "locked_by_user", "Bob Stone", "locked_by_id", "bob@x.com");
        put(V + "r3", "1", "Banana", "2", "9", "3", "Crate", "updated_by_user", "Ann Lee", "updated_by_id", "ann@x.com", "modified_date", "2024-01-02");
    }

    private static void idle() {
        // Runs everything queued on the main looper, where database changes reach the screen's
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EnterprisePreviewActivity start(Intent extras) {
        Intent i = new Intent().putExtra("sheetName", "Items").putExtra("sheetId", "s1").putExtras(extras);
        EnterprisePreviewActivity a = Robolectric.buildActivity(EnterprisePreviewActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static ListView list(Activity a) {
        // Idles first so that the list reflects every change made so far.
        idle();
        return (ListView) a.findViewById(R.id.listView);
    }

    private static String texts(View v) {
        ViewGroup g = (ViewGroup) v;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText()).append('|');
        return s.toString();
    }

    private static View rowView(Activity a, int i, int id) {
        // getChildAt indexes the views on screen, which covers all rows in these small sheets.
        return list(a).getChildAt(i).findViewById(id);
    }

    private static String row(Activity a, int i) {
        return texts(rowView(a, i, R.id.linearLayoutRow));
    }

    private static int bg(Activity a, int i) {
        // Child 1 is the first data cell; child 0 is the index.
        return ((ColorDrawable) ((ViewGroup) rowView(a, i, R.id.linearLayoutRow)).getChildAt(1).getBackground()).getColor();
    }

    private static MaterialDialog tap(Activity a, int i) {
        ListView l = list(a);
        // A row click opens the row's dialog, returned as the latest dialog.
        l.performItemClick(l.getChildAt(i), i, i);
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) {
        // One-element array so the listener can hand its value out; it stays null when the path
        // has no data.
        final Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return (Map<String, Object>) out[0];
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search of the view tree for a TextView whose text equals the given text
        // exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void showsSheetWithLockBadgeUpdaterAndLiveChanges() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        // A "Last updated by" column comes first, then S.NO and the column names.
        assertEquals("Last updated by|S.NO|Name|Qty|Place|", texts(a.findViewById(R.id.linearLayoutForHeaderRow)));
        assertEquals("1|Apple|5|Shelf|", row(a, 0));
        assertEquals("2|Pear|7|Box|", row(a, 1));
        assertEquals("3|Banana|9|Crate|", row(a, 2));
        // The lock badge shows only on r2, the locked row.
        assertEquals(View.GONE, rowView(a, 0, R.id.imageViewData).getVisibility());
        assertEquals(View.VISIBLE, rowView(a, 1, R.id.imageViewData).getVisibility());
        TextView date = (TextView) rowView(a, 2, R.id.textViewModifiedDate);
        // r3 has a modified_date, so its date is shown.
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("2024-01-02", date.getText().toString());
        View reused = list(a).getAdapter().getView(0, null, list(a));
        // Reuses row 0's view, which has no updater, for row 2; the user icon must be made
        // visible, not left in row 0's state.
        reused = list(a).getAdapter().getView(2, reused, list(a));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.imageViewUser).getVisibility());

        // A single cell change reaches the open table through its listener.
        FirebaseDatabase.getInstance().getReference(V + "r1/2").setValue("6");
        idle();
        assertEquals("1|Apple|6|Shelf|", row(a, 0));
    }

    @Test
    public void searchStepsThroughMatches() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        EditText search = (EditText) a.findViewById(R.id.editTextSearch);
        TextView count = (TextView) a.findViewById(R.id.textViewSearchCount);
        View next = a.findViewById(R.id.linearLayoutNext);
        // "p" matches Apple and Pear, both in the Name cell: 2 matches.
        search.setText("p");
        next.performClick();
        assertEquals("1/2", count.getText().toString());
        assertEquals(Color.YELLOW, bg(a, 0));
        next.performClick();
        assertEquals("2/2", count.getText().toString());
        assertEquals(Color.YELLOW, bg(a, 1));
        assertEquals(Color.TRANSPARENT, bg(a, 0));
        a.findViewById(R.id.linearLayoutPrev).performClick();
        assertEquals("1/2", count.getText().toString());
        search.setText("zz");
        next.performClick();
        assertEquals("0/0", count.getText().toString());
        search.setText("p");
        next.performClick();
        // After r1 is removed only Pear matches, so the next click gives 1/1.
        FirebaseDatabase.getInstance().getReference(V + "r1").removeValue();
        idle();
        next.performClick();
        assertEquals("1/1", count.getText().toString());
    }

    @Test
    public void rowLockedByOtherShowsOnlyTheLockedDialog() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        // Counts the dialogs shown so far, so that exactly one new dialog is checked.
        int shown = ShadowDialog.getShownDialogs().size();
        MaterialDialog d = tap(a, 1);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Row locked", d.getTitleView().getText().toString());
        // The locked dialog names the user who holds the lock.
        assertTrue(d.getContentView().getText().toString().contains("Bob Stone"));
    }

    @Test
    public void deleteRemovesRowFromDatabaseAndTable() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        // The dialog gives the 1-based row number.
        assertEquals("Edit or delete row 1?", tap(a, 0).getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        // The whole r1 node is gone.
        assertNull(read(V + "r1"));
        assertEquals(2, list(a).getAdapter().getCount());
        // Pear moves up and is renumbered 1.
        assertEquals("1|Pear|7|Box|", row(a, 0));
    }

    @Test
    public void editLocksRowThenEditorSavesAndUnlocks() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        tap(a, 0);
        // Neutral alone starts no editor; the positive press on the latest dialog then locks r1
        // and starts the editor.
        press(DialogAction.NEUTRAL);
        assertNull(shadowOf(a).peekNextStartedActivity());
        press(DialogAction.POSITIVE);
        Map<String, Object> r = read(V + "r1");
        // The lock stores the string "true" with the user's name and email.
        assertEquals("true", r.get("is_locked"));
        assertEquals("Me Myself", r.get("locked_by_user"));
        assertEquals("me@x.com", r.get("locked_by_id"));

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EnterpriseEditRowActivity.class.getName(), started.getComponent().getClassName());
        Activity e = Robolectric.buildActivity(EnterpriseEditRowActivity.class, started).setup().get();
        // Child 1 is the first column's field, Name.
        EditText name = (EditText) ((ViewGroup) e.findViewById(R.id.linearLayoutForm)).getChildAt(1);
        assertEquals("Apple", name.getText().toString());
        name.setText("Plum");
        // Saving writes the value, the updater name and email and a date, and unlocks the row.
        e.findViewById(R.id.buttonSave).performClick();
        r = read(V + "r1");
        assertEquals("Plum", r.get("1"));
        assertEquals("Me Myself", r.get("updated_by_user"));
        assertEquals("me@x.com", r.get("updated_by_id"));
        assertNotNull(r.get("modified_date"));
        assertEquals("false", r.get("is_locked"));
        // The open preview picks up the saved row through its listener.
        assertEquals("1|Plum|5|Shelf|", row(a, 0));
    }

    @Test
    public void leavingTheEditorWithoutSavingUnlocksTheRow() {
        sheet();
        EnterprisePreviewActivity a = start(new Intent());
        tap(a, 0);
        press(DialogAction.NEUTRAL);
        press(DialogAction.POSITIVE);
        Activity e = Robolectric.buildActivity(EnterpriseEditRowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Leaving with back unlocks the row and keeps its old values.
        e.onBackPressed();
        Map<String, Object> r = read(V + "r1");
        assertEquals("false", r.get("is_locked"));
        assertEquals("Apple", r.get("1"));
    }

    @Test
    public void compatibilityModeUsesSheetLockAndEditsDirectly() {
        // In compatibility mode the lock comes from the intent's lock_status and lockedBy extras
        // rather than from the row fields.
        LocalSharedPrefs.setIsCompatibilityMode(ctx, true);
        sheet();
        EnterprisePreviewActivity a = start(new Intent().putExtra("lock_status", true).putExtra("lockedBy", "Cy"));
        assertTrue(hasText(a.getWindow().getDecorView(), ctx.getString(R.string.msg_compatibility_mode)));
        MaterialDialog d = tap(a, 0);
        assertEquals("Sheet locked", d.getTitleView().getText().toString());
        assertTrue(d.getContentView().getText().toString().contains("Cy"));

        // With the sheet unlocked, neutral starts the editor for r2 directly, even though r2 holds
        // a row lock.
        EnterprisePreviewActivity b = start(new Intent().putExtra("lock_status", false));
        tap(b, 1);
        press(DialogAction.NEUTRAL);
        Intent started = shadowOf(b).getNextStartedActivity();
        assertEquals(EnterpriseEditRowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r2", started.getStringExtra("formId"));
    }

    @Test
    public void lockRules() {
        sheet();
        // r1 is locked by the user's own email in other letter case, and r3 by someone with no
        // email; both puts drop the other fields.
        put(V + "r1", "1", "Apple", "is_locked", "true", "locked_by_user", "Me", "locked_by_id", "ME@X.com");
        put(V + "r3", "1", "Banana", "is_locked", "true", "locked_by_user", "Zed");
        EnterprisePreviewActivity a = start(new Intent());
        // r2 (Bob) and r3 (no email) show the locked dialog.
        assertEquals("Row locked", tap(a, 1).getTitleView().getText().toString());
        assertEquals("Row locked", tap(a, 2).getTitleView().getText().toString());
        // r1 opens the normal dialog titled with the sheet name, so the owner check ignores case.
        assertEquals("Items", tap(a, 0).getTitleView().getText().toString());
    }

    @Test
    public void rowsInKeyOrderCellsInColumnOrder() {
        // Column ids "b" then "a", ordered by key, give headers B then A.
        put("sheet_columns/e1/s1/k1", "id", "b", "column_name", "B");
        put("sheet_columns/e1/s1/k2", "id", "a", "column_name", "A");
        // r2 is written first, yet rows show by key, r1 before r2.
        put(V + "r2", "a", "x2", "b", "y2");
        put(V + "r1", "b", "y1");
        EnterprisePreviewActivity a = start(new Intent());
        assertEquals("Last updated by|S.NO|B|A|", texts(a.findViewById(R.id.linearLayoutForHeaderRow)));
        // r1 has no "a" value, so its A cell is empty.
        assertEquals("1|y1||", row(a, 0));
        assertEquals("2|y2|x2|", row(a, 1));
        ((EditText) a.findViewById(R.id.editTextSearch)).setText("x");
        a.findViewById(R.id.linearLayoutNext).performClick();
        assertEquals("1/1", ((TextView) a.findViewById(R.id.textViewSearchCount)).getText().toString());
    }

    @Test
    public void columnChangesRebuildTheTableOnceAndStopAtDestroy() {
        sheet();
        // Keeps the controller so the activity can be destroyed later.
        ActivityController<EnterprisePreviewActivity> c = Robolectric.buildActivity(EnterprisePreviewActivity.class,
                new Intent().putExtra("sheetName", "Items").putExtra("sheetId", "s1")).setup();
        // Adding a column after opening rebuilds the header and the rows; rows without that column
        // show an empty cell.
        put("sheet_columns/e1/s1/c4", "id", "4", "column_name", "Note");
        idle();
        EnterprisePreviewActivity a = c.get();
        assertEquals("Last updated by|S.NO|Name|Qty|Place|Note|", texts(a.findViewById(R.id.linearLayoutForHeaderRow)));
        assertEquals("1|Apple|5|Shelf||", row(a, 0));
        c.destroy();
        Object adapter = list(a).getAdapter();
        FirebaseDatabase.getInstance().getReference(V + "r1/2").setValue("6");
        idle();
        // After destroy, a value change leaves the same adapter in place, so no rebuild took
        // place.
        assertSame(adapter, list(a).getAdapter());
    }
}
