package com.galsara.barcodetosheet.classes;

/**
 * A column of an inventory sheet, as stored in the inventory_sheet_columns table.
 */
public class InventorySheetColumn extends SheetColumns {

    public InventorySheetColumn(String column_name) {
        super(column_name);
    }
}
