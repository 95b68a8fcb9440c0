/*
 * Inflates the sheet entry layout, binds its toolbar, form, header row, list and three floating
 * buttons to fields, and sets the toolbar as the action bar.
 */
package com.galsara.barcodetosheet.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.galsara.barcodetosheet.R;

/**
 * The sheet entry screen, with the views its binding sets.
 */
public class SheetEntry2Activity extends AppCompatActivity {

    /**
     * Bound fields are not private because the generated binder assigns them directly.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.linearLayoutForm)
    LinearLayout linearLayoutForm;
    @BindView(R.id.linearLayoutForHeaderRow)
    LinearLayout linearLayoutForHeaderRow;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.filterFloatingActionButtonAddItem)
    FloatingActionButton filterFloatingActionButtonAddItem;
    @BindView(R.id.filterFloatingActionButtonClearItem)
    FloatingActionButton filterFloatingActionButtonClearItem;
    @BindView(R.id.filterFloatingActionButtonScanItem)
    FloatingActionButton filterFloatingActionButtonScanItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_entry_2);
        // Binding must follow setContentView, since it looks up views in the inflated layout, and
        // come before setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
