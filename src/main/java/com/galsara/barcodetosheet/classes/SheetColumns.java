package com.galsara.barcodetosheet.classes;

/**
 * A column of a standard sheet, as stored in the sheet_columns table.
 */
public class SheetColumns {
    private final String column_name;

    public SheetColumns(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_name() {
        return column_name;
    }
}
