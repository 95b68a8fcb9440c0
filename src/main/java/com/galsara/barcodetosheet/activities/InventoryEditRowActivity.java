/*
 * Edits one stored record of an inventory sheet and keeps the linked Google sheet in step.
 * onCreate reads the extras and builds the column form. Save collects the trimmed values and
 * either writes them to the Google sheet first or, for an unlinked sheet or an offline row, stores
 * them straight away. The local write and the return to the preview share one method, which runs
 * only after a successful remote write, so a failed call leaves the local record as it was and
 * keeps this screen open.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.GoogleSheetsActivity;
import com.galsara.barcodetosheet.classes.InventorySheetColumn;
import com.galsara.barcodetosheet.database.dynamic_inventory_tables;
import com.galsara.barcodetosheet.database.table_inventory_sheets_columns;

import java.util.ArrayList;

/**
 * Edits one record of an inventory sheet (extras sheetId, sheetName, formId, position as the
 * 0-based list index, google_sheet_id, offlinerow). Save stores the values, first writing them to
 * the Google sheet for an online row of a linked sheet, then opens the preview at that row again.
 */
public class InventoryEditRowActivity extends GoogleSheetsActivity {

    private String sheetId;
    private String sheetName;
    private String formId;
    private String googleSheetId;
    private int position;
    private ArrayList<EditText> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sheetId = getIntent().getStringExtra("sheetId");
        sheetName = getIntent().getStringExtra("sheetName");
        formId = getIntent().getStringExtra("formId");
        // Throws NumberFormatException when the extra is missing or not a number; the value is the
        // 0-based list index, so 0 maps to sheet row 2 in the remote write.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        googleSheetId = getIntent().getStringExtra("google_sheet_id");
        final boolean offlineRow = getIntent().getBooleanExtra("offlinerow", false);

        ArrayList<String> columnNames = new ArrayList<>();
        for (InventorySheetColumn column : table_inventory_sheets_columns.fetchAllSheetColumnsOfSheet(this, sheetId)) {
            columnNames.add(column.getColumn_name());
        }
        fields = CommonMethods.showEditForm(this, sheetName, columnNames,
                dynamic_inventory_tables.getRecordOfForm(this, sheetId, formId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ArrayList<String> values = CommonMethods.getFormValues(fields);
                        Runnable store = new Runnable() {
                            @Override
                            public void run() {
                                storeAndShowPreview(values);
                            }
                        };
                        // An empty or absent Google sheet id means the sheet is not linked; an
                        // offline row has not been appended to the Google sheet yet, so there is
                        // no remote row to overwrite.
                        if (googleSheetId != null && !googleSheetId.isEmpty() && !offlineRow) {
                            updateGoogleSheetRow(googleSheetId, sheetName, position, values, store);
                        } else {
                            store.run();
                        }
                    }
                });
    }

    private void storeAndShowPreview(ArrayList<String> values) {
        dynamic_inventory_tables.updateRecordOfForm(this, sheetId, formId, values);
        Toast.makeText(getApplicationContext(), R.string.msg_row_saved, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, InventoryPreviewSheetActivity.class);
        intent.putExtra("sheetName", sheetName);
        intent.putExtra("sheetId", sheetId);
        intent.putExtra("google_sheet_id", googleSheetId);
        // The preview takes the position back as a 1-based string: list index 2 goes out as "3".
        intent.putExtra("position", Integer.toString(position + 1));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
