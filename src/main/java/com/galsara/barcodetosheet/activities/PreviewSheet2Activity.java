/*
 * Shows one sheet's saved records as a table: a bold header row holding a serial-number column and
 * then the sheet's column names, above a ListView with one RowList per record. onCreate reads the
 * sheet name and id from the launching intent, loads the column definitions and records, builds
 * the header views and row list, and then wires the previous and next search buttons. Each button
 * press calls getSearchedTextPosition. It rebuilds the list of matching cells only when the search
 * text changes, then moves a cursor through the matches with wrap-around. highlightSearchedText
 * marks the current cell on its RowList and redraws the list. Long-pressing a row opens
 * EditRowActivity for that record's form id.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.adapters.TableRowListAdapter;
import com.galsara.barcodetosheet.classes.RowList;
import com.galsara.barcodetosheet.classes.SearchedRowColumn;
import com.galsara.barcodetosheet.classes.SheetColumns;
import com.galsara.barcodetosheet.database.dynamic_tables;
import com.galsara.barcodetosheet.database.table_sheet_columns;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;

import java.util.ArrayList;

public class PreviewSheet2Activity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listView)
    ListView listView;
    TableRowListAdapter tableRowListAdapter;
    /**
     * Column definitions for this sheet, in the order the header cells are built; only loaded when
     * both intent extras are non-empty.
     */
    ArrayList<SheetColumns> sheetColumnsArrayList;
    Context context;
    /**
     * Overwritten in onCreate from the intent extra of the same name, and forwarded to
     * EditRowActivity on long press.
     */
    public String sheetName = "";
    public String sheetId = "";
    /**
     * One RowList per record, in load order, so an index here is both the ListView position and
     * the row index stored in each SearchedRowColumn.
     */
    ArrayList<RowList> newRowList = new ArrayList<>();

    private EditText editTextSearch;
    private LinearLayout linearLayoutPrev,linearLayoutNext;
    private TextView textViewSearchCount;

    /**
     * Row and column indices of every matching cell, in row-by-row order; stays null until the
     * first search with changed text.
     */
    private ArrayList<SearchedRowColumn> searchedTextRowAndColumnList;
    /**
     * Text the match list was last built for; it is compared ignoring case, so changing only the
     * letter case keeps the current match list and cursor.
     */
    private String prevSearchedText = "";
    /**
     * Index into searchedTextRowAndColumnList of the highlighted match; -1 right after a new
     * search means nothing is highlighted yet.
     */
    private int currentArrayListPosition = 0;
    /**
     * Index of the match highlighted before the current one, so its row marker can be cleared; -1
     * when there is none.
     */
    private int prevArrayListPosition = 0;

    @BindView(R.id.linearLayoutForHeaderRow)
    LinearLayout linearLayoutForHeaderRow;
    /**
     * Holds the form id of the record being processed; it is overwritten for every record in
     * createTableLayoutOfDataByCode.
     */
    String formIdValue = "";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priview_sheet_2);
        context = getApplicationContext();
        // Binding needs the layout set by setContentView, and the toolbar it fills is used just
        // below.
        ButterKnife.bind(this);
        sheetName = getIntent().getStringExtra("sheetName");
        sheetId = getIntent().getStringExtra("sheetId");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setSubtitle(sheetName);
        setTitle(R.string.title_activity_preview_sheet);

        // If either extra is empty, no table is built and newRowList stays empty, so a later
        // search finds nothing and shows "0/0".
        if (!sheetName.isEmpty() && !sheetId.isEmpty()) {
            sheetColumnsArrayList = table_sheet_columns.fetchAllSheetColumnsOfSheet(context, sheetId);
            createTableLayoutOfDataByCode();

        } else {
            Toast.makeText(context, R.string.msg_sheet_name_empty, Toast.LENGTH_SHORT).show();
        }

        // These search views are looked up directly instead of through the bound fields.
        linearLayoutPrev = findViewById(R.id.linearLayoutPrev);
        linearLayoutNext = findViewById(R.id.linearLayoutNext);
        editTextSearch = findViewById(R.id.editTextSearch);
        textViewSearchCount = findViewById(R.id.textViewSearchCount);

        linearLayoutPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped layout is passed along so getSearchedTextPosition can tell the
                // direction by comparing view ids.
                getSearchedTextPosition(editTextSearch.getText().toString().trim(),linearLayoutPrev);
            }
        });

        linearLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchedTextPosition(editTextSearch.getText().toString().trim(),linearLayoutNext);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same screen name is reported twice, through the shared helper and directly to
        // FirebaseAnalytics, each time the activity resumes.
        CommonFirebaseMethods.trackScreenView(context, "Preview Screen in Standard Edition");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setCurrentScreen(this, "Preview Screen in Standard Edition", getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen in the same way as Back.
        if (item.getItemId() == android.R.id.home) {
            backButtonClicked();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backButtonClicked();
    }

    /**
     * No menu is inflated, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    private void backButtonClicked() {

    }

    /**
     * Builds the header row with plain TextViews and fills newRowList from the database. Because
     * the adapter is given the same list, later highlight changes to its RowList objects show
     * after notifyDataSetChanged.
     */
    private void createTableLayoutOfDataByCode() {

        TextView textView = new TextView(PreviewSheet2Activity.this);
        textView.setTextColor(Color.BLACK);
        textView.setText("S.NO");
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(null, Typeface.BOLD);
        // Each header cell is a fixed 250 pixels wide and fills the header row's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        linearLayoutForHeaderRow.addView(textView);

        for (SheetColumns sheetColumns : sheetColumnsArrayList) {
            TextView textView2 = new TextView(PreviewSheet2Activity.this);
            textView2.setTextColor(Color.BLACK);
            textView2.setText(sheetColumns.getColumn_name());
            textView2.setGravity(Gravity.CENTER);
            textView2.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT);
            textView2.setLayoutParams(layoutParams2);
            linearLayoutForHeaderRow.addView(textView2);
        }

        ArrayList<ArrayList<String>> allFormData = dynamic_tables.getAllRecordsOfSheet(sheetId, context);
        // For example, the record ["7", "A", "B"] becomes a RowList with form id "7" and values
        // [A, B].
        for (ArrayList<String> record : allFormData) {
            RowList rowList = new RowList();
            ArrayList<String> rowValues = new ArrayList<>();
            int i = 0;
            // The first value of each record is the form id, the rest are the cell values
            for (String val : record) {
                if (i == 0) {
                    formIdValue = val;
                } else {
                    rowValues.add(val);
                }
                i = i + 1;
            }
            rowList.setRowValues(rowValues);
            rowList.setFormId(formIdValue);
            newRowList.add(rowList);
        }

        // The adapter receives newRowList itself, so row changes made during search are drawn
        // without handing it a new list.
        tableRowListAdapter = new TableRowListAdapter(context, R.layout.list_item_row, newRowList,"");
        listView.setAdapter(tableRowListAdapter);

        // No header view is added to the ListView, so the position matches the index into
        // newRowList directly.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Intent editRow = new Intent(PreviewSheet2Activity.this, EditRowActivity.class);
                editRow.putExtra("sheetId", sheetId);
                editRow.putExtra("sheetName", sheetName);
                editRow.putExtra("formId", newRowList.get(position).getFormId());
                // The position is sent as a String.
                editRow.putExtra("position",Integer.toString(position));
                startActivity(editRow);

                // Returning true consumes the long press.
                return true;
            }
        });


    }

    /**
     * Builds or reuses the match list and then moves the cursor. With 3 matches after a new search
     * (cursor -1), Next goes to 0, 1, 2 and then wraps to 0, while Prev from a fresh search jumps
     * straight to 2.
     */
    private void getSearchedTextPosition(String searchedText,LinearLayout linearLayout) {

        if(!prevSearchedText.equalsIgnoreCase(searchedText)) {
            // Old highlights are cleared while the old match list still exists, before it is
            // replaced below.
            removeHighlightSearchedText();
            currentArrayListPosition = -1;
            prevArrayListPosition = -1;
            prevSearchedText = searchedText;
            searchedTextRowAndColumnList = new ArrayList<>();

            // Empty text leaves an empty match list, which leads to "0/0" below.
            if(!searchedText.isEmpty()){
                if (newRowList != null && newRowList.size() > 0){
                    for (int rowCounter = 0; rowCounter < newRowList.size(); rowCounter++) {
                        ArrayList<String> rowValues = newRowList.get(rowCounter).getRowValues();
                        for (int columnCounter = 0; columnCounter < rowValues.size(); columnCounter++) {
                            // Each cell is checked with a case-insensitive substring test, and
                            // every matching cell is added, so a single row can appear several
                            // times.
                            String columnValue = rowValues.get(columnCounter).toLowerCase();
                            if (columnValue.contains(searchedText.toLowerCase())) {
                                searchedTextRowAndColumnList.add(new SearchedRowColumn(rowCounter, columnCounter));
                            }
                        }
                    }
                }
            }
        }

        if (searchedTextRowAndColumnList != null && searchedTextRowAndColumnList.size() > 0) {

            if (linearLayout.getId() == linearLayoutNext.getId()) {
                // Next from the last match wraps to the first.
                if (currentArrayListPosition == searchedTextRowAndColumnList.size() - 1) {

                    // Keeps -1 out of prevArrayListPosition so highlightSearchedText never looks
                    // up index -1.
                    if(currentArrayListPosition != -1){
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = 0;
                    highlightSearchedText();

                } else {

                    if(currentArrayListPosition != -1){
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    ++currentArrayListPosition;
                    highlightSearchedText();
                }
            }

            if (linearLayout.getId() == linearLayoutPrev.getId()) {
                // Covers both the first match and the fresh state -1, and wraps to the last match.
                if (currentArrayListPosition <= 0) {

                    if(currentArrayListPosition != -1){
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = searchedTextRowAndColumnList.size()-1;
                    highlightSearchedText();

                } else {
                    // Here the cursor is above 0, so it is never -1.
                    prevArrayListPosition = currentArrayListPosition;
                    --currentArrayListPosition;
                    highlightSearchedText();
                }
            }

            // The count is shown 1-based: index 0 of 3 matches reads "1/3".
            textViewSearchCount.setText((currentArrayListPosition+1) + "/" + searchedTextRowAndColumnList.size());
        }else{
            // Also reached when the very first search is empty text: "" equals the initial
            // prevSearchedText, so the list is never built and stays null.
            textViewSearchCount.setText("0/0");
        }
    }

    /**
     * Each RowList holds a single searched column, so moving the highlight clears the previous
     * match's row and then marks the current one.
     */
    private void highlightSearchedText(){
        if(searchedTextRowAndColumnList != null){

            SearchedRowColumn searchedRowColumn = searchedTextRowAndColumnList.get(currentArrayListPosition);
            int rowIndex,columnIndex;

            // The clear happens before the set, so when two matches in a row follow each other,
            // the row ends up marked with the new column.
            if(prevArrayListPosition <= searchedTextRowAndColumnList.size() && prevArrayListPosition != currentArrayListPosition && prevArrayListPosition != -1) {
                rowIndex = searchedTextRowAndColumnList.get(prevArrayListPosition).getRowIndex();
                newRowList.get(rowIndex).setSearchedColumnIndex(-1);
            }

            rowIndex = searchedRowColumn.getRowIndex();
            columnIndex = searchedRowColumn.getColumnIndex();
            // Shift by one for the leading serial number column
            columnIndex = columnIndex + 1;
            // Only the current row is marked. The whole list is redrawn, then scrolls so that row
            // is visible.
            newRowList.get(rowIndex).setSearchedColumnIndex(columnIndex);
            tableRowListAdapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(rowIndex);
        }
    }

    /**
     * Resets the marker on every row that had a match, then redraws once. Rows that appear several
     * times are simply reset more than once.
     */
    private void removeHighlightSearchedText(){

        if(searchedTextRowAndColumnList != null && searchedTextRowAndColumnList.size() > 0){

            int rowIndex;
            for (SearchedRowColumn searchedRowColumn : searchedTextRowAndColumnList) {
                rowIndex = searchedRowColumn.getRowIndex();
                newRowList.get(rowIndex).setSearchedColumnIndex(-1);

            }
            tableRowListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns the on-screen row view if the position is visible, otherwise a new unattached view
     * from the adapter. For example, with first visible 10 and 5 children (10 to 14), position 12
     * gives child 2, while position 20 calls getView with no view to reuse.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }



}
