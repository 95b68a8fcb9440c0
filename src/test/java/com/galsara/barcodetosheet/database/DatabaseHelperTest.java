/*
 * Robolectric tests of the sheet tables: records of a sheet read back in stored order, each as its
 * form id followed by its values in column order, and offline-row markers shifted down when a row
 * above them is deleted.
 */
package com.galsara.barcodetosheet.database;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void sql(String sql, Object... args) {
        DatabaseHelper.open(context).execSQL(sql, args);
    }

    @Test
    public void recordsComeInStoredOrderFormIdFirstValuesInColumnOrder() {
        // Column ids 1 = A and 2 = B set the value order within a record.
        sql("INSERT INTO sheet_columns (id, sheet_id, column_name) VALUES (1, ?, 'A'), (2, ?, 'B')", "s", "s");
        // Values of z go in B before A. Form b belongs to sheet t and must not appear in sheet s.
        sql("INSERT INTO sheet_records (sheet_id, form_id, column_id, value) VALUES (?, 'z', 2, 'z2'), (?, 'z', 1, 'z1'),"
                + " (?, 'a', 1, 'a1'), (?, 'a', 2, 'a2'), (?, 'b', 1, 'other')", "s", "s", "s", "s", "t");
        // Updating z replaces its values and leaves it in first place.
        dynamic_tables.updateRecordOfForm(context, "s", "z", Arrays.asList("Z1", "Z2"));
        assertEquals(Arrays.asList(Arrays.asList("z", "Z1", "Z2"), Arrays.asList("a", "a1", "a2")),
                dynamic_tables.getAllRecordsOfSheet("s", context));
    }

    @Test
    public void markersAfterADeletedRowMoveDownByOne() {
        // Sheet g has markers 2, 4, 5 and 7; sheet h has 5.
        sql("INSERT INTO inventory_offline_rows (google_sheet_id, row_id) VALUES (?, 2), (?, 4), (?, 5), (?, 7), (?, 5)", "g", "g", "g", "g", "h");
        // Deleting row 4 drops its marker, shifts 5 to 4 and 7 to 6, and leaves 2: [2, 4, 6].
        table_inventory_sheets_offline_rows.deleteAllRecordsOfSheetByIdAndRowId(context, "g", 4);
        assertEquals(Arrays.asList(2, 4, 6), table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(context, "g"));
        // Deleting unmarked row 3 still shifts the markers above it: 4 to 3 and 6 to 5.
        table_inventory_sheets_offline_rows.deleteAllRecordsOfSheetByIdAndRowId(context, "g", 3);
        assertEquals(Arrays.asList(2, 3, 5), table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(context, "g"));
        // Sheet h's marker is untouched by both deletes on g.
        assertEquals(Arrays.asList(5), table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(context, "h"));
    }
}
