/*
 * Reads and writes inventory-sheet records by passing the inventory record and column table names
 * to the shared DatabaseHelper routines, so they behave like the standard-sheet ones, with insert
 * and delete added. Each call gets the database through DatabaseHelper.open.
 */
package com.galsara.barcodetosheet.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of inventory sheets.
 */
public class dynamic_inventory_tables {

    /** Each record as its form id followed by its values in column order, in stored order. */
    public static ArrayList<ArrayList<String>> getAllRecordsOfSheet(String sheetId, Context context) {
        return DatabaseHelper.records(context, DatabaseHelper.INVENTORY_RECORDS, DatabaseHelper.INVENTORY_COLUMNS, sheetId);
    }

    /**
     * Returns one value per column in column order, with "" for a cell never stored; an unknown
     * form id gives one "" per column.
     */
    public static ArrayList<String> getRecordOfForm(Context context, String sheetId, String formId) {
        return DatabaseHelper.record(context, DatabaseHelper.INVENTORY_RECORDS, DatabaseHelper.INVENTORY_COLUMNS, sheetId, formId);
    }

    public static void updateRecordOfForm(Context context, String sheetId, String formId, List<String> values) {
        DatabaseHelper.saveRecord(context, DatabaseHelper.INVENTORY_RECORDS, DatabaseHelper.INVENTORY_COLUMNS, sheetId, formId, values);
    }

    /**
     * The new record gets a random UUID as its form id and is stored after the existing records;
     * values beyond the column count are dropped and missing ones are saved as "".
     */
    public static String insertRecord(Context context, String sheetId, List<String> values) {
        return DatabaseHelper.insertRecord(context, DatabaseHelper.INVENTORY_RECORDS, DatabaseHelper.INVENTORY_COLUMNS, sheetId, values);
    }

    public static void deleteAllRecordsOfForm(Context context, String sheetId, String formId) {
        DatabaseHelper.open(context).delete(DatabaseHelper.INVENTORY_RECORDS, "sheet_id = ? AND form_id = ?", new String[]{sheetId, formId});
    }

    public static void deleteAllRecordsOfSheet(Context context, String sheetId) {
        DatabaseHelper.open(context).delete(DatabaseHelper.INVENTORY_RECORDS, "sheet_id = ?", new String[]{sheetId});
    }
}
