package com.galsara.barcodetosheet.classes;

/**
 * A column of a standard sheet, as stored in the sheet_columns table.
 */
public class SheetColumns {
    private final int id;
    private final String column_name;

    public SheetColumns(int id, String column_name) {
        this.id = id;
        this.column_name = column_name;
    }

    public int getId() {
        return id;
    }

    public String getColumn_name() {
        return column_name;
    }
}
