package com.galsara.barcodetosheet.activities;

import com.galsara.barcodetosheet.enterprise.activities.EnterpriseEditSheetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

    /** Binding throws when a bound view is missing; the toolbar is bound before it becomes the action bar. */
    @Test
    public void screensOpenWithTheirViewsBound() {
        SheetEntry2Activity sheetEntry = Robolectric.buildActivity(SheetEntry2Activity.class).setup().get();
        assertNotNull(sheetEntry.getSupportActionBar());
        assertNotNull(sheetEntry.filterFloatingActionButtonScanItem);
        EnterpriseEditSheetActivity editSheet = Robolectric.buildActivity(EnterpriseEditSheetActivity.class).setup().get();
        assertNotNull(editSheet.getSupportActionBar());
    }
}
