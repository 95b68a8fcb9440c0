package com.galsara.barcodetosheet.enterprise.models;

import java.io.Serializable;

/**
 * A column of an enterprise sheet, as stored under sheet_columns/{enterpriseId}/{sheetId}.
 */
public class EnterpriseSheetColumns implements Serializable {
    private String id;
    private String column_name;

    public EnterpriseSheetColumns() {
    }

    public String getId() {
        return id;
    }

    public String getColumn_name() {
        return column_name;
    }
}
