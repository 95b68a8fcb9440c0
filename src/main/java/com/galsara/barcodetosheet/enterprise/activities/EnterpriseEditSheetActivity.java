/*
 * Shows the enterprise sheet editing layout: onCreate sets activity_enterprise_edit_sheet as the
 * content, lets ButterKnife fill the annotated view fields from it, then makes the bound toolbar
 * the action bar. The bind must come after setContentView, since the views are looked up in that
 * layout, and before setSupportActionBar, which would otherwise get a null toolbar.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.galsara.barcodetosheet.R;

/**
 * The enterprise sheet editing screen, with the views its binding sets.
 */
public class EnterpriseEditSheetActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.filterFloatingActionButton)
    FloatingActionButton filterFloatingActionButton;
    @BindView(R.id.linearLayoutForm)
    LinearLayout linearLayoutForm;
    @BindView(R.id.editTextSheetName)
    EditText editTextSheetName;
    @BindView(R.id.textViewAddClickMessage)
    TextView textViewAddClickMessage;
    @BindView(R.id.scrollViewMain)
    ScrollView scrollViewMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_edit_sheet);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
