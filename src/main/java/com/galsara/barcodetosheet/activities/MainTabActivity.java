/*
 * Builds the main screen's toolbar and three tabs, then selects the tab named by the "tab" extra.
 */
package com.galsara.barcodetosheet.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galsara.barcodetosheet.R;

/**
 * The launcher: three tabs, the "tab" extra ("tab1" to "tab3", the first by default) choosing the
 * selected one.
 */
public class MainTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_standard));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_inventory));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_enterprise));

        // A missing or unknown value leaves the first tab selected, since TabLayout selects the
        // first tab added; the constant-first comparisons also make a null extra harmless.
        String tab = getIntent().getStringExtra("tab");
        if ("tab2".equals(tab)) {
            tabLayout.getTabAt(1).select();
        } else if ("tab3".equals(tab)) {
            tabLayout.getTabAt(2).select();
        }
    }
}
