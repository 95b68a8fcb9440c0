/*
 * Renders sheet rows for a ListView. The constructor and every notifyDataSetChanged reload the
 * offline row numbers of the linked Google sheet, and getView rebuilds a row's cells from its
 * RowList on each call. The offline list is matched against 1-based row numbers, the same
 * numbering as the index cell.
 */
package com.galsara.barcodetosheet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.RowList;
import com.galsara.barcodetosheet.database.table_inventory_sheets_offline_rows;

import java.util.ArrayList;

/**
 * Draws one sheet row per item: a 1-based index cell and one cell per value, 250 px wide like the
 * header cells, the searched cell yellow. Rows that are offline rows of the linked Google sheet
 * get a background of their own.
 */
public class TableRowListAdapter extends ArrayAdapter<RowList> {

    private final Context mContext;
    private final int layout;
    private final ArrayList<RowList> mList;
    private final String googleSheetId;
    /**
     * Starts empty, so an unlinked sheet marks no row as offline.
     */
    private ArrayList<Integer> offlineRows = new ArrayList<>();

    public TableRowListAdapter(Context context, int layout, ArrayList<RowList> list, String googleSheetId) {
        super(context, layout, list);
        this.mContext = context;
        this.layout = layout;
        this.mList = list;
        this.googleSheetId = googleSheetId;
        loadOfflineRows();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloaded before the super call so the redraw it triggers sees the current offline rows.
        loadOfflineRows();
        super.notifyDataSetChanged();
    }

    private void loadOfflineRows() {
        if (googleSheetId != null && !googleSheetId.isEmpty()) {
            offlineRows = table_inventory_sheets_offline_rows.fetchRowIdByGoogleSheetId(mContext, googleSheetId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        LinearLayout linearLayoutRow = convertView.findViewById(R.id.linearLayoutRow);
        // A recycled view still holds the previous row's cells; without clearing them they would
        // pile up.
        linearLayoutRow.removeAllViews();

        ArrayList<String> cells = new ArrayList<>();
        cells.add(Integer.toString(position + 1));
        cells.addAll(mList.get(position).getRowValues());
        for (int i = 0; i < cells.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(cells.get(i));
            textView.setLayoutParams(new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT));
            // The searched index is compared with cell positions that include the number cell, so
            // an index of 1 highlights the first value; a negative index highlights nothing.
            textView.setBackgroundColor(i == mList.get(position).getSearchedColumnIndex() ? Color.YELLOW : Color.TRANSPARENT);
            linearLayoutRow.addView(textView);
        }
        // The background is always set, to transparent when the row is not offline, so a recycled
        // view does not keep an earlier row's colour.
        convertView.setBackgroundColor(offlineRows.contains(position + 1)
                ? ContextCompat.getColor(mContext, R.color.colorOfflineRow) : Color.TRANSPARENT);
        return convertView;
    }
}
