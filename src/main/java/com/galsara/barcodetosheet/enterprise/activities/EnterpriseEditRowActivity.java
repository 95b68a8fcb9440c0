/*
 * Lets a user edit one enterprise row whose lock was set before this screen opened. onCreate reads
 * the row's column list and a map from column id to value from the intent, builds the form through
 * CommonMethods.showEditForm and keeps its fields. The save click writes the values, the editor
 * details and the cleared lock to the row's Firebase node in one updateChildren call, then
 * finishes. Back, and the toolbar's home button through onBackPressed, write only the cleared
 * lock.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.models.EnterpriseSheetColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits one row of an enterprise sheet (extras sheetId, sheetName, formId, position, sheetColumns,
 * sheetData). Save writes the values with the updater and date; saving or leaving unlocks the row.
 */
public class EnterpriseEditRowActivity extends AppCompatActivity {

    /**
     * Points at sheet_values/<enterprise id>/<sheet id>/<form id>, the same node the edit dialog
     * locked, so saving and leaving both clear that lock.
     */
    private DatabaseReference rowReference;
    private ArrayList<EnterpriseSheetColumns> sheetColumns;
    private ArrayList<EditText> fields;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sheetId = getIntent().getStringExtra("sheetId");
        String formId = getIntent().getStringExtra("formId");
        sheetColumns = (ArrayList<EnterpriseSheetColumns>) getIntent().getSerializableExtra("sheetColumns");
        // Keyed by column id, not column name; a column missing from the map puts null into values
        // at its position.
        HashMap<String, String> sheetData = (HashMap<String, String>) getIntent().getSerializableExtra("sheetData");
        rowReference = FirebaseDatabase.getInstance().getReference("sheet_values")
                .child(LocalSharedPrefs.getEnterpriseFirebaseId(this)).child(sheetId).child(formId);

        ArrayList<String> columnNames = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (EnterpriseSheetColumns column : sheetColumns) {
            columnNames.add(column.getColumn_name());
            values.add(sheetData.get(column.getId()));
        }
        fields = CommonMethods.showEditForm(this, getIntent().getStringExtra("sheetName"), columnNames, values, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the unlock fields puts the new values and the unlock into the same
                // update call.
                Map<String, Object> row = unlockedRow();
                ArrayList<String> newValues = CommonMethods.getFormValues(fields);
                // Relies on getFormValues returning one value per field in the order the form was
                // built from sheetColumns; value i goes under the id of column i.
                for (int i = 0; i < sheetColumns.size(); i++) {
                    row.put(sheetColumns.get(i).getId(), newValues.get(i));
                }
                row.put("updated_by_user", LocalSharedPrefs.getUserName(EnterpriseEditRowActivity.this));
                row.put("updated_by_id", LocalSharedPrefs.getUserEmail(EnterpriseEditRowActivity.this));
                row.put("modified_date", CommonMethods.getCurrentDateTime());
                rowReference.updateChildren(row);
                Toast.makeText(getApplicationContext(), R.string.msg_row_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private Map<String, Object> unlockedRow() {
        Map<String, Object> row = new HashMap<>();
        // Stored as the string "false", matching the string "true" the lock dialog writes, not as
        // a boolean.
        row.put("is_locked", "false");
        row.put("locked_by_user", "");
        row.put("locked_by_id", "");
        return row;
    }

    @Override
    public void onBackPressed() {
        rowReference.updateChildren(unlockedRow());
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
