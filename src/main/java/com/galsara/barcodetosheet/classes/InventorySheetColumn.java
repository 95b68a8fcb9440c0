package com.galsara.barcodetosheet.classes;

/**
 * A column of an inventory sheet, as stored in the inventory_sheet_columns table.
 */
public class InventorySheetColumn extends SheetColumns {

    public InventorySheetColumn(int id, String column_name) {
        super(id, column_name);
    }
}
