package com.galsara.barcodetosheet.classes;

/**
 * Implemented by a preview that shows a sheet again after its data changed behind it.
 */
public interface PreviewSheetReloadInterface {
    void reloadPreviewSheetActivity();
}
