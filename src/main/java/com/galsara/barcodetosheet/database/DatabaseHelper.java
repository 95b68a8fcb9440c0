package com.galsara.barcodetosheet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The device's own storage. A sheet's columns keep the order of their ids; a record is one row
 * per cell (form id, column id, value), and records keep the order in which they were stored.
 * Standard and inventory sheets have tables of the same shape; the inventory offline rows mark
 * rows that are not on the linked Google sheet yet by their 1-based row number in the list.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String SHEET_COLUMNS = "sheet_columns";
    static final String SHEET_RECORDS = "sheet_records";
    static final String INVENTORY_COLUMNS = "inventory_sheet_columns";
    static final String INVENTORY_RECORDS = "inventory_sheet_records";
    static final String OFFLINE_ROWS = "inventory_offline_rows";

    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, "barcodetosheet.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String columns : new String[]{SHEET_COLUMNS, INVENTORY_COLUMNS}) {
            db.execSQL("CREATE TABLE " + columns + " (id INTEGER PRIMARY KEY AUTOINCREMENT, sheet_id TEXT NOT NULL, column_name TEXT NOT NULL)");
        }
        for (String records : new String[]{SHEET_RECORDS, INVENTORY_RECORDS}) {
            db.execSQL("CREATE TABLE " + records + " (id INTEGER PRIMARY KEY AUTOINCREMENT, sheet_id TEXT NOT NULL, form_id TEXT NOT NULL, column_id INTEGER NOT NULL, value TEXT)");
        }
        db.execSQL("CREATE TABLE " + OFFLINE_ROWS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, google_sheet_id TEXT NOT NULL, row_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rows of (id, column_name) in column order. */
    static Cursor columns(Context context, String columns, String sheetId) {
        return open(context).rawQuery("SELECT id, column_name FROM " + columns + " WHERE sheet_id = ? ORDER BY id", new String[]{sheetId});
    }

    /** Each record as its form id followed by its values in column order. */
    static ArrayList<ArrayList<String>> records(Context context, String records, String columns, String sheetId) {
        ArrayList<ArrayList<String>> all = new ArrayList<>();
        Cursor forms = open(context).rawQuery("SELECT form_id FROM " + records + " WHERE sheet_id = ? GROUP BY form_id ORDER BY MIN(id)", new String[]{sheetId});
        while (forms.moveToNext()) {
            ArrayList<String> record = new ArrayList<>();
            record.add(forms.getString(0));
            record.addAll(record(context, records, columns, sheetId, forms.getString(0)));
            all.add(record);
        }
        forms.close();
        return all;
    }

    /** The values of one record in column order; a missing cell is "". */
    static ArrayList<String> record(Context context, String records, String columns, String sheetId, String formId) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cells = open(context).rawQuery("SELECT IFNULL(r.value, '') FROM " + columns + " c LEFT JOIN " + records
                + " r ON r.column_id = c.id AND r.form_id = ? WHERE c.sheet_id = ? ORDER BY c.id", new String[]{formId, sheetId});
        while (cells.moveToNext()) {
            values.add(cells.getString(0));
        }
        cells.close();
        return values;
    }

    /** Stores the values of a record in column order, keeping its place among the records. */
    static void saveRecord(Context context, String records, String columns, String sheetId, String formId, List<String> values) {
        SQLiteDatabase db = open(context);
        Cursor ids = columns(context, columns, sheetId);
        for (int i = 0; ids.moveToNext(); i++) {
            ContentValues cell = new ContentValues();
            cell.put("value", i < values.size() ? values.get(i) : "");
            String[] where = {sheetId, formId, ids.getString(0)};
            if (db.update(records, cell, "sheet_id = ? AND form_id = ? AND column_id = ?", where) == 0) {
                cell.put("sheet_id", sheetId);
                cell.put("form_id", formId);
                cell.put("column_id", ids.getInt(0));
                db.insert(records, null, cell);
            }
        }
        ids.close();
    }

    /** Stores a new record after the others and returns its form id. */
    static String insertRecord(Context context, String records, String columns, String sheetId, List<String> values) {
        String formId = UUID.randomUUID().toString();
        saveRecord(context, records, columns, sheetId, formId, values);
        return formId;
    }
}
