/*
 * Edits one stored record of a standard sheet. onCreate reads the sheet and form ids, builds one
 * labelled field per column prefilled from the record, and the Save listener writes the fields
 * back and returns to the sheet's preview. The fields list is filled when the form is built and
 * read only on Save.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.SheetColumns;
import com.galsara.barcodetosheet.database.dynamic_tables;
import com.galsara.barcodetosheet.database.table_sheet_columns;

import java.util.ArrayList;

/**
 * Edits one record of a standard sheet (extras sheetId, sheetName, formId, position); Save
 * stores the values, then opens the preview again.
 */
public class EditRowActivity extends AppCompatActivity {

    private String sheetId;
    private String formId;
    private ArrayList<EditText> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sheetId = getIntent().getStringExtra("sheetId");
        formId = getIntent().getStringExtra("formId");

        // Labels come in the order the column table returns them; the record's values are matched
        // to them by position, so both must share that order.
        ArrayList<String> columnNames = new ArrayList<>();
        for (SheetColumns sheetColumns : table_sheet_columns.fetchAllSheetColumnsOfSheet(this, sheetId)) {
            columnNames.add(sheetColumns.getColumn_name());
        }
        fields = CommonMethods.showEditForm(this, getIntent().getStringExtra("sheetName"), columnNames,
                dynamic_tables.getRecordOfForm(this, sheetId, formId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are saved in field order, already trimmed, replacing the record
                        // found by sheet and form id.
                        dynamic_tables.updateRecordOfForm(EditRowActivity.this, sheetId, formId, CommonMethods.getFormValues(fields));
                        Toast.makeText(getApplicationContext(), R.string.msg_row_saved, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(EditRowActivity.this, PreviewSheet2Activity.class);
                        // CLEAR_TOP drops the screens above an existing preview in the back stack,
                        // so going back from the preview does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sheetName", getIntent().getStringExtra("sheetName"));
                        intent.putExtra("sheetId", sheetId);
                        startActivity(intent);
                        finish();
                    }
                });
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
