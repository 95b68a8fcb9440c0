/*
 * Lists a standard sheet's columns as SheetColumns in id order, reading column_name from the
 * cursor's second field (index 1, after id); an unknown sheet id gives an empty list.
 */
package com.galsara.barcodetosheet.database;

import android.content.Context;
import android.database.Cursor;

import com.galsara.barcodetosheet.classes.SheetColumns;

import java.util.ArrayList;

/**
 * The columns of standard sheets.
 */
public class table_sheet_columns {

    public static ArrayList<SheetColumns> fetchAllSheetColumnsOfSheet(Context context, String sheetId) {
        ArrayList<SheetColumns> sheetColumns = new ArrayList<>();
        Cursor cursor = DatabaseHelper.columns(context, DatabaseHelper.SHEET_COLUMNS, sheetId);
        while (cursor.moveToNext()) {
            sheetColumns.add(new SheetColumns(cursor.getString(1)));
        }
        cursor.close();
        return sheetColumns;
    }
}
