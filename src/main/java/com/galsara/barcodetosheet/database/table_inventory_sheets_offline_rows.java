package com.galsara.barcodetosheet.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Markers of the inventory rows that are not on the linked Google sheet yet: the Google sheet id
 * and the row's 1-based number in the sheet's list.
 */
public class table_inventory_sheets_offline_rows {

    public static ArrayList<Integer> fetchRowIdByGoogleSheetId(Context context, String googleSheetId) {
        ArrayList<Integer> rowIds = new ArrayList<>();
        Cursor cursor = DatabaseHelper.open(context).rawQuery("SELECT row_id FROM " + DatabaseHelper.OFFLINE_ROWS
                + " WHERE google_sheet_id = ? ORDER BY row_id", new String[]{googleSheetId});
        while (cursor.moveToNext()) {
            rowIds.add(cursor.getInt(0));
        }
        cursor.close();
        return rowIds;
    }

    /**
     * Drops the marker of a deleted row; the markers of the rows after it move down by one, so
     * each still names its row.
     */
    public static void deleteAllRecordsOfSheetByIdAndRowId(Context context, String googleSheetId, int rowId) {
        String[] args = {googleSheetId, Integer.toString(rowId)};
        DatabaseHelper.open(context).delete(DatabaseHelper.OFFLINE_ROWS, "google_sheet_id = ? AND row_id = ?", args);
        DatabaseHelper.open(context).execSQL("UPDATE " + DatabaseHelper.OFFLINE_ROWS
                + " SET row_id = row_id - 1 WHERE google_sheet_id = ? AND row_id > ?", args);
    }

    public static void deleteAllRecordsOfSheet(Context context, String googleSheetId) {
        DatabaseHelper.open(context).delete(DatabaseHelper.OFFLINE_ROWS, "google_sheet_id = ?", new String[]{googleSheetId});
    }
}
