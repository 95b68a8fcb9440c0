/*
 * Shows the locally stored rows of one inventory sheet as a scrollable table and lets the user
 * delete or edit a row, search cell text, and sync with a linked Google sheet. onCreate reads the
 * sheet identifiers from the intent and builds a bold header from the sheet's stored columns. It
 * also loads every record into newRowList, which the adapter, the row dialog and the search all
 * address by list index. Tapping a row opens a dialog that deletes the row locally, deletes it
 * through the inherited Sheets task, or opens the edit screen. Search collects matching row/column
 * pairs, steps through them and marks one cell at a time on its RowList so the adapter can show
 * it.
 */
package com.galsara.barcodetosheet.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.adapters.TableRowListAdapter;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.GoogleSheetsActivity;
import com.galsara.barcodetosheet.classes.InventorySheetColumn;
import com.galsara.barcodetosheet.classes.PreviewSheetReloadInterface;
import com.galsara.barcodetosheet.classes.RowList;
import com.galsara.barcodetosheet.classes.SearchedRowColumn;
import com.galsara.barcodetosheet.database.dynamic_inventory_tables;
import com.galsara.barcodetosheet.database.table_inventory_sheets_columns;
import com.galsara.barcodetosheet.database.table_inventory_sheets_offline_rows;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;

import java.util.ArrayList;

public class InventoryPreviewSheetActivity extends GoogleSheetsActivity implements PreviewSheetReloadInterface {


    /**
     * Set to the action name just before each inherited sync or delete call, and passed along with
     * it.
     */
    public String action = "";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Context context;
    MaterialDialog dialog;
    @BindView(R.id.listView)
    ListView listView;
    public String sheetName = "";
    public String sheetId = "";
    /**
     * Optional list position from the intent; onCreate scrolls to one less than its numeric value
     * once the rows are built.
     */
    private String position = null;
    /**
     * Rows in list order: index i here is list row i, which the click handler, the delete
     * animation and the search indexes all rely on.
     */
    ArrayList<RowList> newRowList = new ArrayList<>();
    /**
     * An empty value means the sheet is not linked to a Google sheet: sync menu items are hidden
     * and every delete or edit is handled locally.
     */
    String google_sheet_id = "";
    /**
     * Columns read from the local column table; their order sets the header cells after the serial
     * number cell.
     */
    ArrayList<InventorySheetColumn> sheetColumnsArrayList;
    @BindView(R.id.linearLayoutForHeaderRow)
    LinearLayout linearLayoutForHeaderRow;
    ProgressDialog mProgress;
    private ArrayList<InventorySheetColumn> inventorySheetColumnsArrayList = new ArrayList<>();
    TableRowListAdapter tableRowListAdapter;
    int deletePosition;
    private LinearLayout linearLayoutPrev, linearLayoutNext;
    private EditText editTextSearch;
    private TextView textViewSearchCount;
    private String prevSearchedText = "";
    /**
     * Index into searchedTextRowAndColumnList of the match that is currently marked; -1 while
     * nothing is marked.
     */
    private int currentArrayListPosition = 0;
    /**
     * Index of the match marked before the current one, whose row mark is cleared on the next
     * highlight; -1 when there is none.
     */
    private int prevArrayListPosition = 0;
    /**
     * Null before the first search and again after a row is removed, which forces the next
     * Prev/Next to search again.
     */
    private ArrayList<SearchedRowColumn> searchedTextRowAndColumnList;
    /**
     * Reused while rows are built; each RowList receives the value read for its own record.
     */
    String formIdValue = "";
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_preview_sheet);
        context = getApplicationContext();
        ButterKnife.bind(this);

        // Each extra is read only if present, so missing keys leave the field defaults (empty
        // strings, null position).
        Bundle bundle = this.getIntent().getExtras();
        if(bundle.containsKey("sheetName")){
            sheetName = this.getIntent().getStringExtra("sheetName");
        }
        if(bundle.containsKey("sheetId")) {
            sheetId = this.getIntent().getStringExtra("sheetId");
        }
        if(bundle.containsKey("google_sheet_id")){
            google_sheet_id = this.getIntent().getStringExtra("google_sheet_id");
        }
        if(bundle.containsKey("position")){
            position = this.getIntent().getStringExtra("position");
        }

        // The information strip is shown only for sheets linked to a Google sheet.
        if(google_sheet_id!=null && google_sheet_id.isEmpty()==false){
            findViewById(R.id.linearLayoutInformation).setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setSubtitle(sheetName);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Loading ...");

        setTitle(R.string.title_activity_preview_sheet);

        // Both name and id are needed to load data; any exception while loading columns or rows
        // shows the no-data message and closes the screen.
        if (!sheetName.isEmpty() && !sheetId.isEmpty()) {
            try {
                //getInventorySheetColumns
                sheetColumnsArrayList = table_inventory_sheets_columns.fetchAllSheetColumnsOfSheet(context,sheetId);
                createTableLayoutOfDataByCode();
            } catch (Exception e) {
                Toast.makeText(context, R.string.text_no_data_available, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else
            Toast.makeText(context, R.string.msg_sheet_name_empty, Toast.LENGTH_SHORT).show();
        // The search views are looked up here; each Prev/Next click reads the trimmed search text
        // at that moment.
        linearLayoutPrev = findViewById(R.id.linearLayoutPrev);
        linearLayoutNext = findViewById(R.id.linearLayoutNext);
        editTextSearch = findViewById(R.id.editTextSearch);
        textViewSearchCount = findViewById(R.id.textViewSearchCount);

        linearLayoutPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchedText = editTextSearch.getText().toString().trim();
                getSearchedTextPosition(searchedText, linearLayoutPrev);
            }
        });

        linearLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchedText = editTextSearch.getText().toString().trim();
                getSearchedTextPosition(searchedText, linearLayoutNext);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        String screenName = "Preview a sheet in PRO+ Edition";
        CommonFirebaseMethods.trackScreenView(context,screenName);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setCurrentScreen(this, screenName, /* class override */ this.getClass().getSimpleName());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preview_inventory_sheet, menu);

        MenuItem sync_from_item = menu.findItem(R.id.action_sync_from_google_sheets);
        MenuItem sync_to_item = menu.findItem(R.id.action_sync_to_google_sheets);

        // Without a linked Google sheet neither sync direction applies, so both items are hidden.
        if(google_sheet_id.isEmpty()){
            sync_from_item.setVisible(false);
            sync_to_item.setVisible(false);
        }

        // For a linked sheet, sync to Google is offered only when at least one offline row is
        // recorded for it, since otherwise there is nothing local to push.
        if(google_sheet_id.isEmpty()==false && table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(context,google_sheet_id).size()<1){
            sync_to_item.setVisible(false);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Both sync actions check connectivity first and do nothing but show a toast when
            // offline.
            case R.id.action_sync_from_google_sheets:
                //Sync Google sheet data to App
                if(CommonMethods.isConnectingToInternet(context)==false){
                    Toast.makeText(context, "Connect Device With Internet", Toast.LENGTH_LONG).show();
                }else {
                    action = "SYNC_FROM_GOOGLE_SHEETS";
                    syncFromSheet(action, google_sheet_id,sheetName,sheetId,this);
                }
                break;
            case R.id.action_sync_to_google_sheets:
                //Sync App Data to Google Spread sheet
                if(CommonMethods.isConnectingToInternet(context)==false){
                    Toast.makeText(context, "Connect Device With Internet", Toast.LENGTH_LONG).show();
                }else {
                    action = "SYNC_TO_GOOGLE_SHEETS";
                    syncToGoogleSheet(action,google_sheet_id,sheetName,sheetId,this);
                }
                break;

        }

        // Every item, including the ones handled above, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void backButtonClicked(){
    }


    /**
     * Builds the header row by hand: a serial number cell, then one cell per stored column, each
     * 250 px wide so header cells share one fixed width. It then turns every stored record into a
     * RowList and attaches the adapter and the row click listener.
     */
    private void createTableLayoutOfDataByCode() {
        //Create Row HeaderData
        TextView textViewSerialNumber = new TextView(InventoryPreviewSheetActivity.this);
        textViewSerialNumber.setPadding(5, 5, 5, 5);
        textViewSerialNumber.setTextColor(Color.BLACK);
        textViewSerialNumber.setText("S.NO");
        textViewSerialNumber.setTypeface(null, Typeface.BOLD);
        textViewSerialNumber.setGravity(Gravity.CENTER);
        textViewSerialNumber.setLayoutParams(new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayoutForHeaderRow.addView(textViewSerialNumber);

        for (InventorySheetColumn column : sheetColumnsArrayList) {
            TextView textView = new TextView(InventoryPreviewSheetActivity.this);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(Color.BLACK);
            textView.setText(column.getColumn_name());
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setLayoutParams(new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayoutForHeaderRow.addView(textView);
        }

        //Create Rows
        ArrayList<ArrayList<String>> rowsWithValues = dynamic_inventory_tables.getAllRecordsOfSheet(sheetId, context);
        // Each record starts with its form id; the rest are cell values. For example ["F7", "A",
        // "B"] becomes form id F7 with values [A, B].
        for (ArrayList<String> values : rowsWithValues) {

            RowList rowList = new RowList();
            ArrayList<String> singleListRow = new ArrayList<>();

            // The first value of each record is the form id, the rest are the row values
            int singleRowIndex = 0;
            for (String value : values) {
                if (singleRowIndex == 0) {
                    formIdValue = value;
                } else {
                    singleListRow.add(value);
                }
                singleRowIndex = singleRowIndex + 1;
            }
            rowList.setRowValues(singleListRow);
            rowList.setFormId(formIdValue);
            newRowList.add(rowList);

        }

        // The adapter receives google_sheet_id along with the rows.
        tableRowListAdapter = new TableRowListAdapter(context, R.layout.list_item_row, newRowList,google_sheet_id);
        listView.setAdapter(tableRowListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String formId = newRowList.get(position).getFormId();

                // The tapped view is passed on so a local delete can animate that exact view.
                tableRowClick(view, formId, position);
            }
        });

        if(position!=null){
            listView.smoothScrollToPosition(Integer.parseInt(position)-1);
        }

    }


    /**
     * Disables the list while the dialog is open so a second row tap cannot start another action.
     * Cancel, a refusal while offline and a failed online delete re-enable it, and a delete
     * re-enables it after the removal animation. Offline row ids are 1-based, so list row 0 is
     * looked up as 1.
     */
    private void tableRowClick(final View view, final String formIdValue, final int position) {

        listView.setEnabled(false);

        // Offline rows are identified by 1-based row ids, which is why every check below uses
        // position + 1.
        final ArrayList<Integer> offlineRowsInSheetArrayList = table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(context,google_sheet_id);
        // The prompt shows the 1-based row number: tapping list position 2 asks about row 3.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(sheetName)
                .theme(Theme.LIGHT)
                .content(getString(R.string.edit_delete_row) + String.valueOf(position + 1) + "?")
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .neutralText(R.string.edit)
                .cancelable(false)
                .autoDismiss(true)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            deletePosition = position; //Delete that particular row
                            //Delete that row
                            if(google_sheet_id.isEmpty()==false && offlineRowsInSheetArrayList.contains(deletePosition+1)==false && CommonMethods.isConnectingToInternet(context)==false) {
                                Toast.makeText(getApplicationContext(), "You can not delete online sheets while offline", Toast.LENGTH_LONG).show();
                                listView.setEnabled(true);
                            }else if(offlineRowsInSheetArrayList.contains(deletePosition+1)==false && google_sheet_id.isEmpty()==false) {
                                action = "DELETE_ROW";
                                deleteGoogleSheetRow(google_sheet_id, sheetName, sheetId, action, deletePosition, formIdValue, InventoryPreviewSheetActivity.this, view);
                            }else{
                                //offline sheet row delete
                                //1.Delete from dynamic table
                                dynamic_inventory_tables.deleteAllRecordsOfForm(context,sheetId,formIdValue);
                                //2.Delete from inventory offline table
                                table_inventory_sheets_offline_rows.deleteAllRecordsOfSheetByIdAndRowId(context,google_sheet_id,deletePosition+1);
                                //3.Remove the row from the list
                                removeListItemAnimation(view, position, formIdValue);
                            }

                        } else if(which == DialogAction.NEGATIVE){
                            listView.setEnabled(true);
                        } else if (which == DialogAction.NEUTRAL) {
                            //Edit that row
                            if(google_sheet_id.isEmpty()==false && offlineRowsInSheetArrayList.contains(position + 1) == false && CommonMethods.isConnectingToInternet(context)==false) {
                                Toast.makeText(getApplicationContext(), "Online Rows Can be edited when device is online", Toast.LENGTH_LONG).show();
                                listView.setEnabled(true);
                            }else {
                                // Tells the edit screen whether the row lives only on the device.
                                boolean offlineRow = offlineRowsInSheetArrayList.contains(position + 1);
                                Intent intent = new Intent(InventoryPreviewSheetActivity.this, InventoryEditRowActivity.class);
                                intent.putExtra("sheetId", sheetId);
                                intent.putExtra("sheetName", sheetName);
                                intent.putExtra("formId", newRowList.get(position).getFormId());
                                intent.putExtra("position", Integer.toString(position));
                                intent.putExtra("google_sheet_id", google_sheet_id);
                                intent.putExtra("offlinerow",offlineRow);
                                startActivity(intent);
                                // This screen closes once the edit screen is started.
                                finish();

                            }
                        }
                    }
                });

        // A dialog from an earlier tap is dismissed before a new one is built, so only one row
        // dialog is ever on screen.
        if (dialog == null) {
            dialog = builder.build();
            dialog.show();
        } else {
            dialog.dismiss();
            dialog = builder.build();
            dialog.show();
        }
    }

    //Delete list Item
    public void removeListItemAnimation(View view, final int position, String formId) {
        // Plays the exit animation on the tapped row view, then after 500 ms drops the row from
        // newRowList and refreshes the list. The refresh renumbers the rows that follow and
        // re-enables taps.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit);
        view.startAnimation(animation);

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.cancel();
                // Matches of the search point at the rows as they were, so the next step searches
                // again.
                removeHighlightSearchedText();
                searchedTextRowAndColumnList = null;
                prevSearchedText = "";
                try {
                    // An index that is no longer in the list is ignored rather than ending the
                    // runnable, so the list is still refreshed and re-enabled.
                    newRowList.remove(position);
                } catch (Exception e) {

                }
                tableRowListAdapter.notifyDataSetChanged();
                listView.setEnabled(true);
            }
        }, 500);
    }


    @Override
    protected void onSheetsTaskFailed() {
        listView.setEnabled(true);
    }

    @Override
    public void reloadPreviewSheetActivity() {
        //reload current data sets
        Intent intent = new Intent(InventoryPreviewSheetActivity.this, InventoryPreviewSheetActivity.class);
        intent.putExtra("sheetId",sheetId);
        intent.putExtra("sheetName",sheetName);
        intent.putExtra("google_sheet_id", google_sheet_id);
        startActivity(intent);
        finish();
    }

    /**
     * Moves to the next or previous match of the search text and updates the "n/total" counter.
     * Matches are rebuilt only when the text changes, ignoring case, or a row was removed. Both
     * indexes are reset to -1, meaning nothing is highlighted yet.
     */
    private void getSearchedTextPosition(String currentSearchedText, LinearLayout linearLayoutClicked){

        if(!prevSearchedText.equalsIgnoreCase(currentSearchedText)){
            removeHighlightSearchedText();
            currentArrayListPosition = -1;
            prevArrayListPosition = -1;
            prevSearchedText = currentSearchedText;
            searchedTextRowAndColumnList = new ArrayList<>();

            // Empty search text leaves the match list empty, which shows 0/0 below.
            if(!currentSearchedText.isEmpty() && newRowList!=null && newRowList.size()>0){

                for (int i=0; i<newRowList.size(); i++) {

                    ArrayList<String> itemValues = newRowList.get(i).getRowValues();
                    for(int j=0; j<itemValues.size(); j++){
                        // Case-insensitive substring match on every cell. For example, "ab"
                        // matches "CAB" in row 2, column 0 and adds SearchedRowColumn(2, 0).
                        if(itemValues.get(j).toLowerCase().contains(currentSearchedText.toLowerCase())){
                            SearchedRowColumn searchedRowColumn = new SearchedRowColumn(i,j);
                            searchedTextRowAndColumnList.add(searchedRowColumn);
                        }
                    }
                }
            }


        }

        if(searchedTextRowAndColumnList!=null && searchedTextRowAndColumnList.size()>0){

            // Next
            if(linearLayoutClicked.getId()==linearLayoutNext.getId()){
                // Next wraps around: with 3 matches and index 2 marked, Next marks index 0 and
                // keeps 2 as the previous match. On a fresh search the index moves from -1 to 0.
                if(currentArrayListPosition==searchedTextRowAndColumnList.size()-1){
                    if(currentArrayListPosition!=-1){
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = 0;
                    highlightSearchedText();
                } else {
                    if(currentArrayListPosition!=-1) {
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = currentArrayListPosition+1;
                    highlightSearchedText();
                }
            }

            // Prev
            if(linearLayoutClicked.getId()==linearLayoutPrev.getId()){
                // Prev wraps to the last match from index 0 and from the fresh -1 state. With 3
                // new matches, the first Prev marks index 2 and shows 3/3.
                if(currentArrayListPosition<=0){
                    if(currentArrayListPosition!=-1){
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = searchedTextRowAndColumnList.size()-1;
                    highlightSearchedText();
                } else {
                    prevArrayListPosition = currentArrayListPosition;
                    currentArrayListPosition = currentArrayListPosition-1;
                    highlightSearchedText();
                }
            }
            // Search Counts
            textViewSearchCount.setText((currentArrayListPosition+1)+"/"+searchedTextRowAndColumnList.size());

        } else {
            textViewSearchCount.setText("0/0");
        }
    }

    /**
     * Clears the mark of the previous match's row, marks the current match's cell, refreshes the
     * list and scrolls to that row. It expects currentArrayListPosition to be a valid index, which
     * getSearchedTextPosition ensures before calling.
     */
    private void highlightSearchedText(){

        if(searchedTextRowAndColumnList!=null){

            SearchedRowColumn searchedRowColumn = searchedTextRowAndColumnList.get(currentArrayListPosition);

            // Removing Color from previous row
            if (prevArrayListPosition <= searchedTextRowAndColumnList.size() && prevArrayListPosition!=currentArrayListPosition && prevArrayListPosition!=-1) {
                SearchedRowColumn prevSearchedRowColumn = searchedTextRowAndColumnList.get(prevArrayListPosition);
                int prevRowIndex = prevSearchedRowColumn.getRowIndex();
                newRowList.get(prevRowIndex).setSearchedColumnIndex(-1);
            }

            int rowIndex = searchedRowColumn.getRowIndex();
            // The adapter's cell 0 is the serial number, so value column j is drawn as cell j + 1,
            // matching the header layout.
            int columnIndex = searchedRowColumn.getColumnIndex()+1;// +1 - Serial Number Check
            newRowList.get(rowIndex).setSearchedColumnIndex(columnIndex);
            tableRowListAdapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(rowIndex);
        }
    }

    /**
     * Resets the mark on every row that had a match, so no highlighted cell survives a new search
     * or a row removal.
     */
    private void removeHighlightSearchedText(){
        if(searchedTextRowAndColumnList!=null && searchedTextRowAndColumnList.size()>0){

            for(SearchedRowColumn searchedRowColumn:searchedTextRowAndColumnList){
                int rowIndex = searchedRowColumn.getRowIndex();
                newRowList.get(rowIndex).setSearchedColumnIndex(-1);
            }
            tableRowListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the view for a list index: the on-screen child when the item is visible, otherwise a
     * new view from the adapter that is not attached to the list. For example, if the first
     * visible item is 10 and 5 children are shown, visible items are 10 to 14, and index 12
     * returns child 2.
     */
    public View getViewByPosition(int itemIndex, ListView listView) {
        int indexOfFirstVisibleItem = listView.getFirstVisiblePosition();
        int indexOfLastVisibleItem = indexOfFirstVisibleItem + listView.getChildCount() - 1;
        if (itemIndex < indexOfFirstVisibleItem || itemIndex > indexOfLastVisibleItem) {

            return listView.getAdapter().getView(itemIndex, null, listView);
        } else {
            return listView.getChildAt(itemIndex - indexOfFirstVisibleItem);
        }
    }


}
