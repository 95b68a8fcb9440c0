package com.galsara.barcodetosheet.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of standard sheets.
 */
public class dynamic_tables {

    /** Each record as its form id followed by its values in column order, in stored order. */
    public static ArrayList<ArrayList<String>> getAllRecordsOfSheet(String sheetId, Context context) {
        return DatabaseHelper.records(context, DatabaseHelper.SHEET_RECORDS, DatabaseHelper.SHEET_COLUMNS, sheetId);
    }

    public static ArrayList<String> getRecordOfForm(Context context, String sheetId, String formId) {
        return DatabaseHelper.record(context, DatabaseHelper.SHEET_RECORDS, DatabaseHelper.SHEET_COLUMNS, sheetId, formId);
    }

    public static void updateRecordOfForm(Context context, String sheetId, String formId, List<String> values) {
        DatabaseHelper.saveRecord(context, DatabaseHelper.SHEET_RECORDS, DatabaseHelper.SHEET_COLUMNS, sheetId, formId, values);
    }
}
