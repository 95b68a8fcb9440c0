/*
 * Lists an inventory sheet's columns in the order of their ids, building each InventorySheetColumn
 * from column_name, the cursor's second field; a sheet with no columns gives an empty list.
 */
package com.galsara.barcodetosheet.database;

import android.content.Context;
import android.database.Cursor;

import com.galsara.barcodetosheet.classes.InventorySheetColumn;

import java.util.ArrayList;

/**
 * The columns of inventory sheets.
 */
public class table_inventory_sheets_columns {

    public static ArrayList<InventorySheetColumn> fetchAllSheetColumnsOfSheet(Context context, String sheetId) {
        ArrayList<InventorySheetColumn> sheetColumns = new ArrayList<>();
        Cursor cursor = DatabaseHelper.columns(context, DatabaseHelper.INVENTORY_COLUMNS, sheetId);
        while (cursor.moveToNext()) {
            sheetColumns.add(new InventorySheetColumn(cursor.getString(1)));
        }
        cursor.close();
        return sheetColumns;
    }
}
