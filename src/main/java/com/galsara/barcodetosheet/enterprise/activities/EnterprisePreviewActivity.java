/*
 * Shows a shared enterprise sheet from Firebase Realtime Database as a scrollable table, with text
 * search and per-row edit or delete. onCreate reads the sheet id and name from the intent and
 * listens on the sheet's columns. Each column change rebuilds the header row and re-attaches a
 * listener on the sheet's values, which turns each values snapshot into RowList entries ordered by
 * column and hands them to the list adapter. A row tap checks lock state and opens a delete/edit
 * dialog. Search steps through matching cells with the previous and next buttons, using a match
 * list and two positions that are reset whenever rows are reloaded or removed.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.classes.RowList;
import com.galsara.barcodetosheet.classes.SearchedRowColumn;
import com.galsara.barcodetosheet.enterprise.adapters.TableRowEnterpriseAdapter;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;
import com.galsara.barcodetosheet.enterprise.classes.CustomView;
import com.galsara.barcodetosheet.enterprise.models.EnterpriseSheetColumns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Enterprise Preview Activity
 */
public class EnterprisePreviewActivity extends AppCompatActivity {
    /**
     * The edit/delete dialog; kept so a new tap replaces it and a values reload can dismiss it.
     */
    MaterialDialog dialog;
    public String sheetName = "";
    public String sheetId = "";
    /**
     * One-based row number from the intent, as a string; when present the list scrolls to that row
     * after each values load.
     */
    private String position = null;
    /**
     * Sheet-wide lock flag from the intent; it decides taps only in compatibility mode, where
     * row-level locks are not consulted.
     */
    private boolean lockStatus = false;
    private  String lockedByUser = "";

    Context mContext;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.linearLayoutForHeaderRow)
    LinearLayout linearLayoutForHeaderRow;
    @BindView(R.id.listView)
    ListView listView;

    TableRowEnterpriseAdapter tableRowListAdapter;

    /**
     * Get the reference for the sheet_values and sheet_columns node
     */
    private DatabaseReference mDatabaseColumn;
    private DatabaseReference mDatabaseRef;
    /**
     * Kept so onDestroy can detach both listeners; the values listener is also replaced on each
     * column change.
     */
    private ValueEventListener mColumnListener;
    private ValueEventListener mValuesListener;

    /**
     * Columns in snapshot order; their ids pick and order each row's values, and each adds one
     * header cell.
     */
    ArrayList<EnterpriseSheetColumns> sheetColumnsArrayList = new ArrayList<>();
    /**
     * Backs the adapter; its indexes are the list positions used by taps, search matches and
     * scrolling.
     */
    ArrayList<RowList> newRowList = new ArrayList<>();
    /**
     * Raw map of each row snapshot keyed by row key, holding lock and audit fields next to column
     * values; the edit paths pass an entry from it onward.
     */
    HashMap<String, Object> rowDataHashMap = new HashMap<>();
    private String enterpriseId = "";


    private TextView textViewSearchCount;
    private EditText editTextSearch;

    private LinearLayout linearLayoutPrev;
    private LinearLayout linearLayoutNext;
    /**
     * Each match as a (row, column) pair in row-major order; null means the next Prev/Next press
     * rebuilds it.
     */
    private ArrayList<SearchedRowColumn> searchedTextRowAndColumnList;
    /**
     * Text the current match list was built for; resetting it to empty forces a rebuild on the
     * next non-empty search.
     */
    private String prevSearchedText = "";

    /**
     * Index of the highlighted match in the match list; -1 right after a rebuild, before any step.
     */
    private int currentArrayListPosition = 0;
    /**
     * used to store the previous arrayList pointer value
     */
    private int prevArrayListPosition = 0;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory_preview_sheet);
        mContext = getApplicationContext();
        // Binding must follow setContentView so the annotated views exist; the toolbar is used
        // just below.
        ButterKnife.bind(this);

        sheetName = getIntent().getStringExtra("sheetName");
        sheetId = getIntent().getStringExtra("sheetId");
        position = getIntent().getStringExtra("position");
        // Lock status and holder are read once from the intent and not refreshed from the database
        // on this screen.
        lockStatus = getIntent().getBooleanExtra("lock_status", false);
        lockedByUser = getIntent().getStringExtra("lockedBy");


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setSubtitle(sheetName);
        setTitle(R.string.title_activity_preview_sheet);

        // Runs after sheetId is read so the snackbar gets the sheet id.
        checkCompatibilityMode();

        if (!sheetName.isEmpty() && !sheetId.isEmpty()) {
            // The enterprise id is the middle segment of both paths:
            // sheet_columns/enterprise/sheet and sheet_values/enterprise/sheet.
            enterpriseId = LocalSharedPrefs.getEnterpriseFirebaseId(mContext);

            CustomView.getInstance(mContext).showProgressDialog(getString(R.string.please_wait), getString(R.string.message_loading_sheet_data), this);
            /**
             * Referring to the sheet data based on the selected sheetId
             */
            mDatabaseColumn = FirebaseDatabase.getInstance().getReference("sheet_columns").child(enterpriseId).child(sheetId);
            // Fires with the current columns and again on each change; each time the header and
            // the values listener are rebuilt.
            mColumnListener = mDatabaseColumn.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Cleared first because each snapshot holds the full column set, not a delta.
                    sheetColumnsArrayList.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        EnterpriseSheetColumns sheetColumns = postSnapshot.getValue(EnterpriseSheetColumns.class);
                        sheetColumnsArrayList.add(sheetColumns);
                    }

                    createTableLayoutOfDataByCode();
                    // The progress dialog closes once the values listener is attached, which can
                    // be before the first rows arrive.
                    CustomView.getInstance(mContext).dismissProgressDialog();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    CustomView.getInstance(mContext).dismissProgressDialog();
                }
            });
        } else {
            // No listener is attached in this branch, so the table stays empty; the null checks in
            // onDestroy cover this case.
            Toast.makeText(mContext, R.string.msg_sheet_name_empty, Toast.LENGTH_SHORT).show();
        }

        linearLayoutPrev = findViewById(R.id.linearLayoutPrev);
        linearLayoutNext = findViewById(R.id.linearLayoutNext);
        editTextSearch = findViewById(R.id.editTextSearch);
        textViewSearchCount = findViewById(R.id.textViewSearchCount);


        linearLayoutPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the trimmed search text and themselves; the clicked view's id
                // picks the step direction.
                getSearchedTextPosition(editTextSearch.getText().toString().trim(), linearLayoutPrev);
            }
        });


        linearLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchedTextPosition(editTextSearch.getText().toString().trim(), linearLayoutNext);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on each resume so the snackbar follows the compatibility setting whenever the
        // screen returns.
        checkCompatibilityMode();
        String AnalyticsScreenName = "Preview Sheet Screen-Enterprise";
        // The screen view is reported both through the app's helper and directly to Firebase
        // Analytics under the same name.
        CommonFirebaseMethods.trackScreenView(getApplicationContext(), AnalyticsScreenName);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        analytics.setCurrentScreen(this, AnalyticsScreenName, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the reference it was added to; otherwise Firebase keeps
        // calling back into the finished activity.
        if (mColumnListener != null) {
            mDatabaseColumn.removeEventListener(mColumnListener);
        }
        if (mValuesListener != null) {
            mDatabaseRef.removeEventListener(mValuesListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Function will recreate the grid based on the entered column for each sheet
     */
    private void createTableLayoutOfDataByCode() {
        // Cleared first because this runs on every column change and would otherwise stack
        // duplicate header cells.
        linearLayoutForHeaderRow.removeAllViews();
        TextView textViewLastUpdatedBy = new TextView(mContext);
        textViewLastUpdatedBy.setPadding(10, 10, 10, 10);
        textViewLastUpdatedBy.setTextColor(Color.BLACK);
        textViewLastUpdatedBy.setText(R.string.msg_last_updated_by);
        textViewLastUpdatedBy.setTypeface(null, Typeface.BOLD);
        // Widths are fixed pixel sizes: 200 for this cell, 100 for the serial number and 250 per
        // sheet column, so three columns make a 1050-pixel header.
        textViewLastUpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayoutForHeaderRow.addView(textViewLastUpdatedBy);

        // first column serial no
        TextView textViewSerialNumber = new TextView(this);
        textViewSerialNumber.setPadding(5, 5, 5, 5);
        textViewSerialNumber.setTextColor(Color.BLACK);
        textViewSerialNumber.setText("S.NO");
        textViewSerialNumber.setGravity(Gravity.START);
        textViewSerialNumber.setTypeface(null, Typeface.BOLD);
        textViewSerialNumber.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayoutForHeaderRow.addView(textViewSerialNumber);

        for (EnterpriseSheetColumns actualColumn : sheetColumnsArrayList) {
            // one header cell per sheet column
            TextView textView = new TextView(this);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(Color.BLACK);
            textView.setText(actualColumn.getColumn_name());
            textView.setGravity(Gravity.START);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setLayoutParams(new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayoutForHeaderRow.addView(textView);
        }

        final ArrayList<ArrayList<String>> rowValuesList = new ArrayList<>();

        /**
         * Getting the sheet values
         */
        mDatabaseRef = FirebaseDatabase.getInstance().getReference("sheet_values").child(enterpriseId).child(sheetId);
        // The listener of the earlier columns gives way to this one.
        if (mValuesListener != null) {
            mDatabaseRef.removeEventListener(mValuesListener);
        }
        mValuesListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds every row, so the list is rebuilt from scratch.
                newRowList.clear();
                // Matches of an earlier search point at the old rows, so the next step searches
                // again.
                searchedTextRowAndColumnList = null;
                prevSearchedText = "";
                // An open edit/delete dialog is closed since its row number came from the previous
                // row list.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }

                }


                ArrayList<ArrayList<String>> allValues = new ArrayList<>();
                ArrayList<String> rowKeys = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Keeps the raw row map by key for the lock fields read below and for the edit
                    // paths.
                    rowDataHashMap.put(postSnapshot.getKey(), (HashMap<String, String>) postSnapshot.getValue());

                    ArrayList<String> rowValues = new ArrayList<>();

                    HashMap<String, String> rowData = (HashMap<String, String>) postSnapshot.getValue();

                    // Values are taken by column id in column order, so a row missing a column
                    // yields null there; with columns [a, b] and row {b: "5"} the values are
                    // [null, "5"].
                    for (int i = 0; i < sheetColumnsArrayList.size(); i++) {
                        rowValues.add(rowData.get(sheetColumnsArrayList.get(i).getId()));
                    }
                    // rowKeys and allValues grow together, so index count below pairs each value
                    // list with its key.
                    rowKeys.add(postSnapshot.getKey());
                    allValues.add(rowValues);

                }

                int count = 0;
                for (ArrayList<String> row : allValues) {
                    RowList rowList = new RowList();
                    rowList.setRowValues(row);
                    rowList.setFormId(rowKeys.get(count));
                    HashMap<String, Object> mapData = (HashMap<String, Object>) rowDataHashMap.get(rowKeys.get(count));
                    if (null != mapData) {
                        String isLock = (String) mapData.get("is_locked");
                        // is_locked is stored as a string; only "true", in any case, locks the
                        // row, and a missing or other value leaves it unlocked.
                        if (isLock != null && isLock.equalsIgnoreCase("true")) {
                            rowList.setLocked(true);

                        } else {
                            rowList.setLocked(false);
                        }

                        // Holder and audit fields are copied only when present, otherwise RowList
                        // keeps its own defaults.
                        String lockedByUser = (String) mapData.get("locked_by_user");
                        if (null != lockedByUser) {
                            rowList.setLockedByUser(lockedByUser);
                        }

                        String lockedById = (String) mapData.get("locked_by_id");
                        if (null != lockedById) {
                            rowList.setLockedById(lockedById);
                        }

                        String updatedBy = (String) mapData.get("updated_by_user");
                        if (null != updatedBy) {
                            rowList.setUpdatedByUser(updatedBy);
                        }

                        String updatedById = (String) mapData.get("updated_by_id");
                        if (null != updatedById) {
                            rowList.setUpdatedByID(updatedById);
                        }

                        String modifiedDate = (String) mapData.get("modified_date");
                        if (null != modifiedDate) {
                            rowList.setModifiedDate(modifiedDate);
                        }
                    }
                    newRowList.add(rowList);
                    count++;
                }

                // A new adapter over the rebuilt list is set on each snapshot, so highlights on
                // the old RowList objects are dropped.
                tableRowListAdapter = new TableRowEnterpriseAdapter(mContext, R.layout.list_item_row, newRowList);
                listView.setAdapter(tableRowListAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                        // Outside compatibility mode each row's own lock decides; in compatibility
                        // mode only the sheet-wide lock from the intent counts.
                        if (!LocalSharedPrefs.getIsCompatibilityMode(mContext)) {
                            String formId = newRowList.get(position).getFormId();
                            boolean isLocked = newRowList.get(position).isLocked();
                            String lockedByUser = newRowList.get(position).getLockedByUser();
                            String lockedById = newRowList.get(position).getLockedById();


                            if (isLocked) {
                                if (null != lockedById) {
                                    // Ownership is checked by comparing locked_by_id with the
                                    // stored user email, ignoring case; a row locked by the
                                    // current user stays editable.
                                    if (!lockedById.equalsIgnoreCase(LocalSharedPrefs.getUserEmail(mContext))) {
                                        CommonFirebaseMethods.showRowLockedDialogPopup(null, EnterprisePreviewActivity.this, lockedByUser, false);
                                    } else {
                                        tableRowClick(view, formId, position);
                                    }

                                }else {
                                    // A locked row with no recorded holder id is handled as locked
                                    // by someone else.
                                    CommonFirebaseMethods.showRowLockedDialogPopup(null, EnterprisePreviewActivity.this, lockedByUser, false);
                                }
                            } else {
                                tableRowClick(view, formId, position);
                            }
                        } else {
                            String formId = newRowList.get(position).getFormId();
                            if (lockStatus) {
                                CommonFirebaseMethods.showLockedDialogPopup(null, EnterprisePreviewActivity.this, lockedByUser, false);
                            } else {

                                tableRowClick(view, formId, position);
                            }
                        }
                    }
                });

                // Runs on every values load; a position of "3" scrolls to list index 2.
                if (position != null) {
                    int scrolltoPosition = Integer.parseInt(position) - 1;
                    listView.smoothScrollToPosition(scrolltoPosition);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    String formIdValue = "";

    /**
     * when user clicks the row
     * then it will shows the delete or edit dialog for deleting or editing the record.
     *
     * @param view
     * @param formIdValue
     * @param position
     */
    private void tableRowClick(View view, final String formIdValue, final int position) {
        // Delete is the positive button, Edit the neutral one and Cancel the negative one; the
        // message shows the row number one-based, so position 0 reads as row 1.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(EnterprisePreviewActivity.this).title(sheetName).theme(Theme.LIGHT)
                .content(getString(R.string.edit_delete_row) + (position + 1) + "?").positiveText(R.string.delete)
                .negativeText(R.string.cancel).neutralText(R.string.edit).cancelable(false).autoDismiss(true).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // Deletes the row node under sheet_values; the values listener then
                            // delivers the reduced rows, so no local removal happens here.
                            mDatabaseRef.child(formIdValue).removeValue();
                        } else if (which == DialogAction.NEGATIVE) {
                        } else if (which == DialogAction.NEUTRAL) {
                            // Edit follows the same mode split as taps: normal mode goes through
                            // the row-unlock helper, compatibility mode opens the edit screen
                            // directly.
                            if (!LocalSharedPrefs.getIsCompatibilityMode(mContext)) {
                                try {
                                    CommonFirebaseMethods.showRowUnlockedDialogPopup(sheetId, sheetName, EnterprisePreviewActivity.this, formIdValue, position,sheetColumnsArrayList, (HashMap<String, String>) rowDataHashMap.get(formIdValue));
                                } catch (Exception ex) {
                                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    Log.d("Intent", ex.getMessage());
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(EnterprisePreviewActivity.this, EnterpriseEditRowActivity.class);
                                    intent.putExtra("sheetId", sheetId);
                                    intent.putExtra("sheetName", sheetName);
                                    intent.putExtra("formId", formIdValue);
                                    // Sent as the zero-based position in string form, unlike the
                                    // one-based number in the dialog text.
                                    intent.putExtra("position", Integer.toString(position));
                                    intent.putExtra("sheetColumns", sheetColumnsArrayList);
                                    intent.putExtra("sheetData", (HashMap<String, String>) rowDataHashMap.get(formIdValue));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    Log.d("Intent", ex.getMessage());
                                }
                            }
                        }
                    }
                });

        // Only one dialog is kept: an existing one is dismissed before its replacement is built
        // and shown.
        if (dialog == null) {
            dialog = builder.build();
            dialog.show();
        } else {
            dialog.dismiss();
            dialog = builder.build();
            dialog.show();
        }


    }

    /**
     * Remove list item animation.
     *
     * @param viewToRemove the view to remove
     */
    protected void removeListItemAnimation(View viewToRemove, final int position, final String formId) {
        // Plays the exit animation on the row view, then after 500 ms removes the row from the
        // list and refreshes the adapter.
        final Animation animationOut = AnimationUtils.loadAnimation(this,
                R.anim.exit);
        viewToRemove.startAnimation(animationOut);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationOut.cancel();
                // Matches of the search point at the rows as they were, so the next step searches
                // again.
                removeHighlightSearchedText();
                searchedTextRowAndColumnList = null;
                prevSearchedText = "";

                // Removing shifts later rows up one index, which is why the search matches were
                // dropped just above.
                newRowList.remove(position);
                tableRowListAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    private void checkCompatibilityMode() {
        // The snackbar is shown on this layout view only when compatibility mode is on.
        View mView = findViewById(R.id.linearLayout);
        if (LocalSharedPrefs.getIsCompatibilityMode(mContext)) {
            CustomView.getInstance(mContext).showCompatibilitySnackBar(this, mView, sheetId);
        }
    }

    /**
     * Rebuilds the match list only when the text differs ignoring case or the rows were reloaded;
     * the same text again just steps to the next or previous match.
     */
    private void getSearchedTextPosition(String searchText, LinearLayout direction) {

        if (!prevSearchedText.equalsIgnoreCase(searchText)) {
            // Old highlights are cleared while the match list they index still exists, before it
            // is replaced.
            removeHighlightSearchedText();
            // -1 means before the first match, so a first Next lands on index 0 and a first Prev
            // on the last match.
            currentArrayListPosition = -1;
            prevArrayListPosition = -1;
            prevSearchedText = searchText;
            searchedTextRowAndColumnList = new ArrayList<>();
            // Empty text or no rows leave the list empty, which shows 0/0 below.
            if (!searchText.isEmpty() && null != newRowList && newRowList.size() > 0) {
                for (int row = 0; row < newRowList.size(); row++) {
                    ArrayList<String> rowValues = newRowList.get(row).getRowValues();

                    for (int i = 0; i < rowValues.size(); i++) {

                        // Case-insensitive substring match per cell; null cells are skipped, and a
                        // matching cell gives one entry however often the text occurs in it.
                        if (rowValues.get(i) != null && rowValues.get(i).toLowerCase().contains(searchText.toLowerCase())) {
                            searchedTextRowAndColumnList.add(new SearchedRowColumn(row, i));
                        }
                    }
                }
            }
        }

        if (null != searchedTextRowAndColumnList && searchedTextRowAndColumnList.size() > 0) {

            if (direction.getId() == linearLayoutNext.getId()) {
                // Next wraps from the last match to the first; with 3 matches the steps go 0, 1,
                // 2, 0.
                if (currentArrayListPosition == searchedTextRowAndColumnList.size() - 1) {
                    // The -1 start is not copied into prevArrayListPosition, so no earlier
                    // highlight is cleared on the first step.
                    if (currentArrayListPosition != -1) {
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = 0;
                    highlightSearchedText();
                } else {
                    if (currentArrayListPosition != -1) {
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = currentArrayListPosition + 1;
                    highlightSearchedText();
                }
            }

            if (direction.getId() == linearLayoutPrev.getId()) {
                // Prev wraps from the first match, or from the -1 start, to the last; with 3
                // matches from a fresh search the steps go 2, 1, 0, 2.
                if (currentArrayListPosition <= 0) {
                    if (currentArrayListPosition != -1) {
                        prevArrayListPosition = currentArrayListPosition;
                    }
                    currentArrayListPosition = searchedTextRowAndColumnList.size() - 1;
                    highlightSearchedText();
                } else {
                    prevArrayListPosition = currentArrayListPosition;
                    currentArrayListPosition = currentArrayListPosition - 1;
                    highlightSearchedText();
                }
            }
            // One-based counter: index 0 of three matches shows 1/3.
            textViewSearchCount.setText(currentArrayListPosition + 1 + "/" + searchedTextRowAndColumnList.size());
        } else {
            textViewSearchCount.setText("0/0");
        }
    }

    private void highlightSearchedText() {
        if (null != searchedTextRowAndColumnList) {
            // Relies on currentArrayListPosition having just been moved to a valid index.
            SearchedRowColumn searchedRowColumn = searchedTextRowAndColumnList.get(currentArrayListPosition);

            // Clears the previous match's row marker when it is a different match; if both matches
            // share a row, the marker is reset and then set again just below.
            if (prevArrayListPosition <= searchedTextRowAndColumnList.size() && prevArrayListPosition != currentArrayListPosition && prevArrayListPosition != -1) {
                int prevRowIndex = searchedTextRowAndColumnList.get(prevArrayListPosition).getRowIndex();
                newRowList.get(prevRowIndex).setSearchedColumnIndex(-1);
            }

            int rowIndex = searchedRowColumn.getRowIndex();
            // column 0 of the list row is the serial number, so shift by one
            int colIndex = searchedRowColumn.getColumnIndex() + 1;

            // Setting the row's column marker and notifying the adapter lets it draw the highlight
            // before the list scrolls to that row.
            newRowList.get(rowIndex).setSearchedColumnIndex(colIndex);
            tableRowListAdapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(rowIndex);
        }
    }

    private void removeHighlightSearchedText() {

        // Resets the marker on each matched row to -1 and refreshes once; nothing happens when
        // there are no matches.
        if (null != searchedTextRowAndColumnList && searchedTextRowAndColumnList.size() > 0) {
            for (SearchedRowColumn searchedRowColumn : searchedTextRowAndColumnList) {
                int rowIndex = searchedRowColumn.getRowIndex();
                newRowList.get(rowIndex).setSearchedColumnIndex(-1);
            }
            tableRowListAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Gets view by position.
     *
     * @param pos      the pos
     * @param listView the list view
     * @return the view by position
     */
    public View getViewByPosition(int pos, ListView listView) {
        // A visible row is returned as the list's live child view; any other position gets a fresh
        // view from the adapter.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // A view built this way is not attached to the list, so changes to it do not show on
            // screen.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private void backButtonClicked() {
    }
}
