/*
 * Robolectric tests of the inventory preview screen syncing a local sheet with a Google sheet held
 * by an in-process SheetsServer. setUp gives the server sheet "g1"/"Stock" with a header and two
 * rows, puts its root URL in the preferences, registers an account with a spreadsheets token, and
 * gives local sheet "7" the same two columns. The helpers store local rows and offline markers,
 * open the screen, and read back the list, the server rows and the sync-to menu item. Each test
 * drives a menu item or a row dialog, waits for the screen it starts, reopens it from that intent,
 * and compares the list with the server rows.
 */
package com.galsara.barcodetosheet.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.database.DatabaseHelper;
import com.galsara.barcodetosheet.database.dynamic_inventory_tables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import googlesheets.SheetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventorySyncTest {

    /**
     * Application context shared by the database, preference and account calls, so every activity
     * built here sees the same stored data.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private SheetsServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it.
        server = SheetsServer.start();
        // Counting the header as sheet row 1, Apple is sheet row 2 and Pear is sheet row 3, which
        // the tap indexes below rely on.
        server.putSheet("g1", "Stock", Arrays.asList(Arrays.<Object>asList("Item", "Qty"),
                Arrays.<Object>asList("Apple", "3"), Arrays.<Object>asList("Pear", "5")));
        // The preference takes this server's root, so the sync calls in these tests reach the
        // in-process sheet, as the sheet() assertions show.
        LocalSharedPrefs.setSheetsRootUrl(ctx, server.rootUrl());
        Account a = new Account("me@example.com", "com.google");
        // The failure test removes all accounts to reach the no-account message, so the account
        // has to exist here first.
        shadowOf(AccountManager.get(ctx)).addAccount(a);
        AccountManager.get(ctx).setAuthToken(a, "oauth2:https://www.googleapis.com/auth/spreadsheets", "token");
        // Local sheet "7" gets the server's header names in the same order, and local row values
        // follow that order.
        DatabaseHelper.open(ctx).execSQL("INSERT INTO inventory_sheet_columns (sheet_id, column_name) VALUES ('7', 'Item'), ('7', 'Qty')");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores a local row; with offline set, marks it as not yet on the Google sheet. */
    private void local(String item, String qty, boolean offline) {
        // Appends the row to local sheet "7", after any rows already stored.
        dynamic_inventory_tables.insertRecord(ctx, "7", Arrays.asList(item, qty));
        if (offline) {
            // The marker's row_id is the row count after the insert, which is the 1-based position
            // of the new row: after Apple, Pear and Kiwi, Kiwi's marker is 3. The marker is keyed
            // by the Google sheet id, not the local id.
            DatabaseHelper.open(ctx).execSQL("INSERT INTO inventory_offline_rows (google_sheet_id, row_id) VALUES (?, ?)",
                    new Object[]{"g1", dynamic_inventory_tables.getAllRecordsOfSheet("7", ctx).size()});
        }
    }

    private InventoryPreviewSheetActivity preview(Intent intent) {
        // setup() takes the activity through create, start and resume, so its list and menu are
        // built when this returns.
        return Robolectric.buildActivity(InventoryPreviewSheetActivity.class, intent).setup().get();
    }

    private InventoryPreviewSheetActivity preview(String googleSheetId) {
        // "sheetId" selects the local table and "google_sheet_id" selects the remote sheet; the
        // failure test passes an id the server does not have.
        return preview(new Intent(ctx, InventoryPreviewSheetActivity.class).putExtra("sheetName", "Stock")
                .putExtra("sheetId", "7").putExtra("google_sheet_id", googleSheetId));
    }

    /** The values shown in the list, row after row, without the index cells. */
    private String shown(InventoryPreviewSheetActivity a) {
        ListView list = a.findViewById(R.id.listView);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null makes the adapter build a fresh view, so rows scrolled off screen are
            // read as well.
            ViewGroup row = list.getAdapter().getView(i, null, list).findViewById(R.id.linearLayoutRow);
            // Starting j at 1 skips the index cell. With Apple and Pear this builds "Apple 3 Pear
            // 5 ", and trim drops the trailing space.
            for (int j = 1; j < row.getChildCount(); j++) s.append(((TextView) row.getChildAt(j)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    private String sheet() {
        // A list of rows renders as "[[Item, Qty], [Apple, 3]]", the form the assertions compare
        // against.
        return server.rows("g1", "Stock").toString();
    }

    private boolean syncToShown(InventoryPreviewSheetActivity a) {
        // Runs pending main-thread work so the menu reflects the current state before its
        // visibility is read. The tests show the item is visible while offline markers exist and
        // hidden after a sync.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sync_to_google_sheets).isVisible();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // At most 500 polls 20 ms apart, about ten seconds. Each poll idles the main looper so
        // that results posted from background work are delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so the test fails if the condition never became true.
        assertTrue(done.call());
    }

    /** Waits for the screen a started: the intent it started. */
    private Intent started(final android.app.Activity a) throws Exception {
        // peek leaves the intent queued; the get on the next line consumes it so that a later call
        // sees only newer starts.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps list row `index` and the dialog's button. */
    private void tap(InventoryPreviewSheetActivity a, int index, DialogAction button) {
        ListView list = a.findViewById(R.id.listView);
        // Clicks the view at that position with id equal to position, which opens the row's dialog
        // read on the next line.
        list.performItemClick(a.getViewByPosition(index, list), index, index);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    @Test
    public void syncFromReplacesLocalRowsWithTheSheets() throws Exception {
        // Kiwi exists only locally and carries an offline marker; sync-from must drop it along
        // with its marker.
        local("Kiwi", "9", true);
        InventoryPreviewSheetActivity a = preview("g1");
        shadowOf(a).clickMenuItem(R.id.action_sync_from_google_sheets);
        // The sync finishes by starting the preview again; building that intent gives the
        // refreshed screen.
        InventoryPreviewSheetActivity reopened = preview(started(a));
        assertEquals("Apple 3 Pear 5", shown(reopened));
        // A hidden sync-to item shows the offline marker was cleared along with the row.
        assertFalse(syncToShown(reopened));
    }

    @Test
    public void syncToAppendsTheOfflineRow() throws Exception {
        local("Apple", "3", false);
        local("Pear", "5", false);
        local("Kiwi", "9", true);
        InventoryPreviewSheetActivity a = preview("g1");
        // Kiwi's marker at row 3 makes the sync-to item visible.
        assertTrue(syncToShown(a));
        shadowOf(a).clickMenuItem(R.id.action_sync_to_google_sheets);
        InventoryPreviewSheetActivity reopened = preview(started(a));
        // Only the marked row is appended; Apple and Pear already on the sheet are not sent again.
        assertEquals("[[Item, Qty], [Apple, 3], [Pear, 5], [Kiwi, 9]]", sheet());
        assertFalse(syncToShown(reopened));
    }

    @Test
    public void deleteOnlineRowRemovesItFromTheSheetButNotWhileOffline() throws Exception {
        local("Apple", "3", false);
        local("Pear", "5", false);
        final InventoryPreviewSheetActivity a = preview("g1");
        tap(a, 1, DialogAction.POSITIVE); // list index 1 is sheet row 3
        // Waits for the local delete done off the main thread: two rows become one.
        await(() -> dynamic_inventory_tables.getAllRecordsOfSheet("7", ctx).size() == 1);
        // Moves the main looper clock ahead 600 ms so that delayed posts run before the sheet and
        // the list are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[[Item, Qty], [Apple, 3]]", sheet());
        assertEquals("Apple 3", shown(a));

        // With no active network the screen is treated as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InventoryPreviewSheetActivity offline = preview("g1");
        tap(offline, 0, DialogAction.POSITIVE);
        // The delete is refused with a toast and the sheet keeps Apple.
        assertEquals("You can not delete online sheets while offline", ShadowToast.getTextOfLatestToast());
        // After the refused delete, and again after the neutral button, the list is left enabled.
        assertTrue(offline.findViewById(R.id.listView).isEnabled());
        tap(offline, 0, DialogAction.NEUTRAL);
        assertTrue(offline.findViewById(R.id.listView).isEnabled());
        assertEquals("[[Item, Qty], [Apple, 3]]", sheet());
        // A newly opened screen still shows Apple, so the local row survived the refused delete.
        assertEquals("Apple 3", shown(preview("g1")));
    }

    @Test
    public void editOnlineRowWritesItToTheSheet() throws Exception {
        local("Apple", "3", false);
        local("Pear", "5", false);
        InventoryPreviewSheetActivity a = preview("g1");
        // The neutral button of the row dialog starts the row editor, whose intent is built next.
        tap(a, 1, DialogAction.NEUTRAL);
        InventoryEditRowActivity editor = Robolectric.buildActivity(InventoryEditRowActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ViewGroup form = editor.findViewById(R.id.linearLayoutForm);
        ((EditText) form.getChildAt(3)).setText("8");
        editor.findViewById(R.id.buttonSave).performClick();
        InventoryPreviewSheetActivity reopened = preview(started(editor));
        // Only Pear's row (sheet row 3) changes on the sheet.
        assertEquals("[[Item, Qty], [Apple, 3], [Pear, 8]]", sheet());
        assertEquals("Apple 3 Pear 8", shown(reopened));
    }

    @Test
    public void deletingAnOnlineRowKeepsOfflineMarkersOnTheirRows() throws Exception {
        local("Apple", "3", false);
        local("Pear", "5", false);
        // Markers: none on Apple or Pear, Kiwi's at 3.
        local("Kiwi", "9", true);
        InventoryPreviewSheetActivity a = preview("g1");
        // Deletes Apple, sheet row 2. Kiwi moves from local position 3 to 2, and its marker has to
        // follow it.
        tap(a, 0, DialogAction.POSITIVE);
        await(() -> dynamic_inventory_tables.getAllRecordsOfSheet("7", ctx).size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(a).clickMenuItem(R.id.action_sync_to_google_sheets);
        // The started intent only marks the end of the sync; the screen is not reopened.
        started(a);
        // Pear stays once and Kiwi is appended once, so the sync sent the marked row, which is now
        // Kiwi.
        assertEquals("[[Item, Qty], [Pear, 5], [Kiwi, 9]]", sheet());
    }

    @Test
    public void failedCallsShowTheirMessageAndKeepLocalData() throws Exception {
        // "nope" is not a sheet on the server, so every remote call for it fails.
        local("Kiwi", "9", false);
        // A marker for row 1 under "nope" gives sync-to a row to send.
        DatabaseHelper.open(ctx).execSQL("INSERT INTO inventory_offline_rows (google_sheet_id, row_id) VALUES ('nope', 1)");
        InventoryPreviewSheetActivity a = preview("nope");
        // Both sync directions must show the server's not-found message.
        for (int item : new int[]{R.id.action_sync_from_google_sheets, R.id.action_sync_to_google_sheets}) {
            // Clears the last toast so the wait below sees only the toast from this call.
            ShadowToast.reset();
            shadowOf(a).clickMenuItem(item);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Requested entity was not found.", ShadowToast.getTextOfLatestToast());
        }
        local("Fig", "2", false);
        InventoryPreviewSheetActivity b = preview("nope");
        ShadowToast.reset();
        // Fig is list index 1. Its delete fails remotely, and the list must be enabled again
        // afterwards.
        tap(b, 1, DialogAction.POSITIVE);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(b.findViewById(R.id.listView).isEnabled());
        // With no account the sync shows the no-account message and starts no screen.
        shadowOf(AccountManager.get(ctx)).removeAllAccounts();
        shadowOf(a).clickMenuItem(R.id.action_sync_from_google_sheets);
        await(() -> ctx.getString(R.string.msg_no_google_account).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        InventoryPreviewSheetActivity again = preview("nope");
        // Both local rows survive every failed call.
        assertEquals("Kiwi 9 Fig 2", shown(again));
        // Kiwi's marker also survives, so sync-to stays visible.
        assertTrue(syncToShown(again));
    }
}
