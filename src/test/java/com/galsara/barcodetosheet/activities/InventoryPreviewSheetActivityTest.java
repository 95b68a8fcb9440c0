/*
 * Exercises the inventory sheet preview under Robolectric against the app's local database. Before
 * each test, sheet 7 is stored with columns Item and Qty and rows Pen, Ink and Pad. Each test
 * opens the screen with the same extras and then checks the list, the toolbar's sync items, search
 * counting, or the row dialog's cancel, delete and edit answers. The row dialog is reached only
 * through a list click, which must disable the list until the dialog is answered.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.database.DatabaseHelper;
import com.galsara.barcodetosheet.database.dynamic_inventory_tables;
import com.galsara.barcodetosheet.database.table_inventory_sheets_offline_rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventoryPreviewSheetActivityTest {

    @Before
    public void storeSheet() {
        // The multi-row VALUES binds the arguments in order, as rows (7, Item) and (7, Qty).
        sql("INSERT INTO inventory_sheet_columns (sheet_id, column_name) VALUES (?, ?), (?, ?)", "7", "Item", "7", "Qty");
        for (String item : new String[]{"Pen", "Ink", "Pad"}) {
            // Each row gets its item name and quantity 5, so list positions 0, 1 and 2 hold Pen,
            // Ink and Pad.
            dynamic_inventory_tables.insertRecord(RuntimeEnvironment.getApplication(), "7", Arrays.asList(item, "5"));
        }
    }

    private static void sql(String sql, Object... args) {
        DatabaseHelper.open(RuntimeEnvironment.getApplication()).execSQL(sql, args);
    }

    private static InventoryPreviewSheetActivity open(Intent intent) {
        // Every preview gets the sheet name and id; tests add google_sheet_id or position on the
        // intent they pass in.
        InventoryPreviewSheetActivity activity = Robolectric.buildActivity(InventoryPreviewSheetActivity.class,
                intent.putExtra("sheetName", "Stock").putExtra("sheetId", "7")).setup().get();
        // Runs main-thread work posted while the screen loads, so the list is filled before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String items(InventoryPreviewSheetActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Child 1 of each row view is read as the Item cell, so this returns the item names
            // joined by spaces.
            items.append(((TextView) ((ViewGroup) activity.getViewByPosition(i, list)).getChildAt(1)).getText()).append(' ');
        }
        return items.toString().trim();
    }

    private static MaterialDialog tap(InventoryPreviewSheetActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(activity.getViewByPosition(position, list), position, position);
        // A tap must disable the list while its dialog is open; the tests check that answering
        // enables it again.
        assertFalse(list.isEnabled());
        // The row's dialog is taken as the most recently shown one.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean visible(InventoryPreviewSheetActivity activity, int item) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    @Test
    public void unlinkedSheetShowsTheTableWithoutSyncItems() {
        InventoryPreviewSheetActivity activity = open(new Intent());
        assertEquals("Pen Ink Pad", items(activity));
        // Without google_sheet_id the information strip is gone and both sync items are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutInformation).getVisibility());
        assertFalse(visible(activity, R.id.action_sync_from_google_sheets));
        assertFalse(visible(activity, R.id.action_sync_to_google_sheets));
    }

    @Test
    public void linkedSheetShowsStripSyncItemsAndScrollsToPosition() {
        InventoryPreviewSheetActivity activity = open(new Intent().putExtra("google_sheet_id", "g1").putExtra("position", "3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutInformation).getVisibility());
        assertTrue(visible(activity, R.id.action_sync_from_google_sheets));
        // Sync to stays hidden while g1 has no offline rows.
        assertFalse(visible(activity, R.id.action_sync_to_google_sheets));
        // position is 1-based: extra "3" scrolls to list index 2.
        assertEquals(2, shadowOf((ListView) activity.findViewById(R.id.listView)).getSmoothScrolledPosition());

        // One offline row for g1 is enough to show sync to on the next open.
        sql("INSERT INTO inventory_offline_rows (google_sheet_id, row_id) VALUES (?, ?)", "g1", 2);
        assertTrue(visible(open(new Intent().putExtra("google_sheet_id", "g1")), R.id.action_sync_to_google_sheets));
    }

    @Test
    public void searchStepsThroughMatchingCells() {
        InventoryPreviewSheetActivity activity = open(new Intent());
        EditText search = activity.findViewById(R.id.editTextSearch);
        TextView count = activity.findViewById(R.id.textViewSearchCount);
        search.setText("P");
        // "P" matches Pen and Pad; stepping back from the start is expected to land on the last
        // match, 2/2.
        activity.findViewById(R.id.linearLayoutPrev).performClick();
        assertEquals("2/2", count.getText().toString());
        // Positive deletes row 0 (Pen), and the 600 ms idle lets the delete finish, leaving one
        // match, 1/1.
        tap(activity, 0).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.linearLayoutNext).performClick();
        assertEquals("1/1", count.getText().toString());
        search.setText("none");
        activity.findViewById(R.id.linearLayoutNext).performClick();
        // With no match the count reads 0/0.
        assertEquals("0/0", count.getText().toString());
    }

    @Test
    public void deleteRemovesOfflineRowAndItsMarkerCancelEnablesTheList() {
        // Offline markers for rows 1 to 3 of the linked sheet.
        sql("INSERT INTO inventory_offline_rows (google_sheet_id, row_id) VALUES (?, 1), (?, 2), (?, 3)", "g1", "g1", "g1");
        InventoryPreviewSheetActivity activity = open(new Intent().putExtra("google_sheet_id", "g1"));
        ListView list = activity.findViewById(R.id.listView);
        // Negative cancels: nothing is removed and the list is enabled again.
        tap(activity, 1).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(list.isEnabled());

        View row = activity.getViewByPosition(1, list);
        tap(activity, 1).getActionButton(DialogAction.POSITIVE).performClick();
        // The row animates out first; the data change shows only after the 600 ms idle.
        assertNotNull(row.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Pen Pad", items(activity));
        assertTrue(list.isEnabled());
        // The record is gone from the database, not only from the list.
        assertEquals(2, dynamic_inventory_tables.getAllRecordsOfSheet("7", activity).size());
        // Of markers 1, 2 and 3, markers 1 and 2 remain after the second row is deleted.
        assertEquals(Arrays.asList(1, 2), table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(activity, "g1"));
    }

    @Test
    public void editSavesTheRowAndReopensThePreviewAtIt() {
        InventoryPreviewSheetActivity activity = open(new Intent());
        // Neutral opens the editor for row 2 and finishes the preview.
        tap(activity, 2).getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(activity.isFinishing());

        InventoryEditRowActivity editor = Robolectric.buildActivity(InventoryEditRowActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup form = editor.findViewById(R.id.linearLayoutForm);
        // Child 1 of the form holds the tapped row's Item value.
        assertEquals("Pad", ((EditText) form.getChildAt(1)).getText().toString());
        ((EditText) form.getChildAt(1)).setText("Tape");
        editor.findViewById(R.id.buttonSave).performClick();

        Intent reopen = shadowOf(editor).getNextStartedActivity();
        // The editor reopens the preview with the edited row's 1-based position, "3" for index 2.
        assertEquals("3", reopen.getStringExtra("position"));
        InventoryPreviewSheetActivity preview = open(reopen);
        assertEquals("Pen Ink Tape", items(preview));
        // The reopened preview scrolls back to index 2.
        assertEquals(2, shadowOf((ListView) preview.findViewById(R.id.listView)).getSmoothScrolledPosition());
    }
}
