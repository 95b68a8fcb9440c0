package com.galsara.barcodetosheet.classes;

/**
 * A cell that matches the search text: the row's list index and the index among its values.
 */
public class SearchedRowColumn {
    private final int rowIndex;
    private final int columnIndex;

    public SearchedRowColumn(int rowIndex, int columnIndex) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}
