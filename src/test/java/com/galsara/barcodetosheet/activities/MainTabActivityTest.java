/*
 * Checks which tab MainTabActivity selects from its "tab" extra: "tab3" selects position 2, and an
 * intent without the extra leaves position 0.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.galsara.barcodetosheet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private int selectedTab(Intent intent) {
        // setup() finishes the activity's creation, so the tab layout already holds its selection.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        return ((TabLayout) activity.findViewById(R.id.tabLayout)).getSelectedTabPosition();
    }

    @Test
    public void tabExtraSelectsTheTab() {
        assertEquals(2, selectedTab(new Intent().putExtra("tab", "tab3")));
        assertEquals(0, selectedTab(new Intent()));
    }
}
