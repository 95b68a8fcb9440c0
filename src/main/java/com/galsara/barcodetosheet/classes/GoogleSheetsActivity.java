package com.galsara.barcodetosheet.classes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.SheetsScopes;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.DeleteDimensionRequest;
import com.google.api.services.sheets.v4.model.DimensionRange;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.InventoryPreviewSheetActivity;
import com.galsara.barcodetosheet.database.dynamic_inventory_tables;
import com.galsara.barcodetosheet.database.table_inventory_sheets_offline_rows;
import com.galsara.barcodetosheet.enterprise.classes.CustomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen that works on a linked Google sheet through Google's Sheets v4 client. In the linked
 * sheet the tab named like the local sheet holds the column names in row 1, and list index k
 * stands at sheet row k + 2. Each call runs off the main thread behind a progress dialog and
 * brings its result back on the main thread; a failed call shows its message and changes nothing
 * locally.
 */
public class GoogleSheetsActivity extends AppCompatActivity {

    private static final String TOKEN_TYPE = "oauth2:" + SheetsScopes.SPREADSHEETS;

    /** Work with the Sheets service, run off the main thread. */
    protected interface SheetsTask {
        void run(Sheets sheets) throws Exception;
    }

    protected void runSheetsTask(final SheetsTask task, final Runnable onSuccess) {
        CustomView.getInstance(this).showProgressDialog(getString(R.string.please_wait), getString(R.string.msg_contacting_google_sheets), this);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result = onSuccess;
                try {
                    task.run(sheetsService());
                } catch (Exception e) {
                    // Google's error carries its own message; the exception's text adds the HTTP exchange
                    final String message = e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getDetails() != null
                            ? ((GoogleJsonResponseException) e).getDetails().getMessage() : e.getMessage();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            onSheetsTaskFailed();
                        }
                    };
                }
                final Runnable then = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomView.getInstance(GoogleSheetsActivity.this).dismissProgressDialog();
                        then.run();
                    }
                });
            }
        }).start();
    }

    /** Runs on the main thread after a failed call has shown its message. */
    protected void onSheetsTaskFailed() {
    }

    /** The Sheets service, authorised with the token of the device's first Google account. */
    private Sheets sheetsService() throws Exception {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length == 0) {
            throw new IllegalStateException(getString(R.string.msg_no_google_account));
        }
        final String token = accountManager.blockingGetAuthToken(accounts[0], TOKEN_TYPE, true);
        return new Sheets.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
                request.getHeaders().setAuthorization("Bearer " + token);
            }
        }).setRootUrl(LocalSharedPrefs.getSheetsRootUrl(this)).setApplicationName(getString(R.string.app_name)).build();
    }

    /** The A1 range of a whole tab, or of a cell in it when cell is not null. */
    static String range(String sheetName, String cell) {
        String tab = "'" + sheetName.replace("'", "''") + "'";
        return cell == null ? tab : tab + "!" + cell;
    }

    /** The 1-based sheet row of a list index: row 1 holds the column names. */
    public static int sheetRow(int listIndex) {
        return listIndex + 2;
    }

    /** Replaces the sheet's local records with the tab's rows and clears its offline markers. */
    public void syncFromSheet(String action, final String googleSheetId, final String sheetName, final String sheetId, final PreviewSheetReloadInterface reload) {
        final List<List<Object>> rows = new ArrayList<>();
        runSheetsTask(new SheetsTask() {
            @Override
            public void run(Sheets sheets) throws Exception {
                List<List<Object>> values = sheets.spreadsheets().values().get(googleSheetId, range(sheetName, null)).execute().getValues();
                if (values != null && values.size() > 1) {
                    rows.addAll(values.subList(1, values.size()));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dynamic_inventory_tables.deleteAllRecordsOfSheet(GoogleSheetsActivity.this, sheetId);
                for (List<Object> row : rows) {
                    ArrayList<String> values = new ArrayList<>();
                    for (Object value : row) {
                        values.add(String.valueOf(value));
                    }
                    dynamic_inventory_tables.insertRecord(GoogleSheetsActivity.this, sheetId, values);
                }
                table_inventory_sheets_offline_rows.deleteAllRecordsOfSheet(GoogleSheetsActivity.this, googleSheetId);
                reload.reloadPreviewSheetActivity();
            }
        });
    }

    /** Appends the records of the offline rows, in list order, to the tab and clears their markers. */
    public void syncToGoogleSheet(String action, final String googleSheetId, final String sheetName, String sheetId, final PreviewSheetReloadInterface reload) {
        final List<List<Object>> rows = new ArrayList<>();
        ArrayList<ArrayList<String>> records = dynamic_inventory_tables.getAllRecordsOfSheet(sheetId, this);
        for (int rowId : table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(this, googleSheetId)) {
            ArrayList<String> record = records.get(rowId - 1);
            rows.add(new ArrayList<Object>(record.subList(1, record.size())));
        }
        runSheetsTask(new SheetsTask() {
            @Override
            public void run(Sheets sheets) throws Exception {
                sheets.spreadsheets().values().append(googleSheetId, range(sheetName, null), new ValueRange().setValues(rows))
                        .setValueInputOption("RAW").execute();
            }
        }, new Runnable() {
            @Override
            public void run() {
                table_inventory_sheets_offline_rows.deleteAllRecordsOfSheet(GoogleSheetsActivity.this, googleSheetId);
                reload.reloadPreviewSheetActivity();
            }
        });
    }

    /** Deletes list row `row` from the tab, then the record locally, then animates it out. */
    public void deleteGoogleSheetRow(final String googleSheetId, final String sheetName, final String sheetId, String action, final int row,
                                     final String formId, final InventoryPreviewSheetActivity activity, final View view) {
        runSheetsTask(new SheetsTask() {
            @Override
            public void run(Sheets sheets) throws Exception {
                Integer tabId = null;
                for (Sheet sheet : sheets.spreadsheets().get(googleSheetId).execute().getSheets()) {
                    if (sheet.getProperties().getTitle().equals(sheetName)) {
                        tabId = sheet.getProperties().getSheetId();
                    }
                }
                if (tabId == null) {
                    throw new IllegalStateException(getString(R.string.msg_no_such_tab, sheetName));
                }
                DimensionRange rows = new DimensionRange().setSheetId(tabId).setDimension("ROWS")
                        .setStartIndex(sheetRow(row) - 1).setEndIndex(sheetRow(row));
                sheets.spreadsheets().batchUpdate(googleSheetId, new BatchUpdateSpreadsheetRequest().setRequests(Collections.singletonList(
                        new Request().setDeleteDimension(new DeleteDimensionRequest().setRange(rows))))).execute();
            }
        }, new Runnable() {
            @Override
            public void run() {
                dynamic_inventory_tables.deleteAllRecordsOfForm(activity, sheetId, formId);
                table_inventory_sheets_offline_rows.deleteAllRecordsOfSheetByIdAndRowId(activity, googleSheetId, row + 1);
                activity.removeListItemAnimation(view, row, formId);
            }
        });
    }

    /** Writes the values to the tab's row of list index `row`. */
    protected void updateGoogleSheetRow(final String googleSheetId, final String sheetName, final int row, final List<String> values, Runnable onSuccess) {
        runSheetsTask(new SheetsTask() {
            @Override
            public void run(Sheets sheets) throws Exception {
                List<List<Object>> rows = Collections.<List<Object>>singletonList(new ArrayList<Object>(values));
                sheets.spreadsheets().values().update(googleSheetId, range(sheetName, "A" + sheetRow(row)), new ValueRange().setValues(rows))
                        .setValueInputOption("RAW").execute();
            }
        }, onSuccess);
    }
}
