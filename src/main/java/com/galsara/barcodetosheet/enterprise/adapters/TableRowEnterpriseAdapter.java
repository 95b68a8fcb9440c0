/*
 * Renders each RowList of a sheet as one horizontal list row: a row-number cell followed by one
 * TextView per value. Indicators show who holds a lock on the row, who last edited it and when,
 * and which cell matched a search. getView takes one of two paths. For a fresh view it inflates
 * the layout and builds the cells. For a recycled view it rewrites the cells already present,
 * which needs the new row to have no more values than the row the view was built for. The insert
 * animation runs only on the fresh path and clears the row's inserted flag, so it plays once.
 */
package com.galsara.barcodetosheet.enterprise.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.RowList;

import java.util.ArrayList;

public class TableRowEnterpriseAdapter extends ArrayAdapter<RowList> {

    /**
     * The same list is handed to the ArrayAdapter superclass, so getItem(position) and
     * mList.get(position) refer to the same row.
     */
    private ArrayList<RowList> mList;
    private Context mContext;

    /**
     * System inflater obtained once in the constructor and reused for each new row view.
     */
    private LayoutInflater mInflater;


    /**
     * Holder for one row's views. It is filled on each call and never stored as the view's tag, so
     * the views are looked up again on every getView.
     */
    private class ViewHolder {
        LinearLayout linearLayoutRow, linearLayout1, linearLayoutUser;
        ImageView imageViewData, imageViewUser;
        TextView textViewModifiedDate;

    }

    public TableRowEnterpriseAdapter(Context context, int rowLayoutRes, ArrayList<RowList> dataItem) {
        // The superclass receives the data list, so the item count and getItem come from
        // ArrayAdapter.
        super(context, R.layout.list_item_row_enterprise, dataItem);

        mContext = context;
        mList = dataItem;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RowList item = getItem(position);
        // The MATERIAL palette picks a colour from the key's hash, so a given user name gets the
        // same colour in every row and on both badges.
        final ColorGenerator generator = ColorGenerator.MATERIAL;

        // A null convertView means there is no view to recycle, so the row is built from scratch.
        if (convertView == null) {

            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_row_enterprise, parent, false);


            holder.linearLayoutRow = convertView.findViewById(R.id.linearLayoutRow);
            holder.linearLayout1 = convertView.findViewById(R.id.linearLayout1);
            holder.linearLayoutUser = convertView.findViewById(R.id.linearLayoutUser);
            holder.imageViewData = convertView.findViewById(R.id.imageViewData);
            holder.imageViewUser = convertView.findViewById(R.id.imageViewUser);
            holder.textViewModifiedDate = convertView.findViewById(R.id.textViewModifiedDate);

            ArrayList<String> rowList = mList.get(position).getRowValues();

            // Fixed 200-pixel width for the editor column; LayoutParams sizes are raw pixels, not
            // dp.
            LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.linearLayoutUser.setLayoutParams(linearLayoutParams2);


            // Child 0 of linearLayoutRow is always the row number, 100 px wide, showing position +
            // 1, so the first row reads 1. The recycled path relies on this order.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView textViewIndex = new TextView(mContext);
            textViewIndex.setPadding(10, 10, 10, 10);
            textViewIndex.setTextColor(Color.BLACK);
            textViewIndex.setText(Integer.toString(position + 1));
            textViewIndex.setLayoutParams(linearLayoutParams);
            holder.linearLayoutRow.addView(textViewIndex);
            // One 250 px cell per value follows, so a row with 4 values ends up with 5 children.
            for (String rowItemValue : rowList) {
                TextView textView = new TextView(mContext);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.BLACK);
                textView.setText(rowItemValue);
                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(linearLayoutParams1);
                holder.linearLayoutRow.addView(textView);
            }

            // The flag is cleared before animating, so a later getView for the same item does not
            // replay the entrance.
            if (item.isInserted()) {
                item.setInserted(false);
                final Animation enter = AnimationUtils.loadAnimation(mContext, R.anim.enter);
                convertView.startAnimation(enter);
                // The Handler is bound to the calling thread's looper, which is the UI thread for
                // getView. It cancels the animation after 1000 ms if it has not already ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enter.cancel();
                    }
                }, 1000);
            }

            // Every row sets its tint explicitly: light blue when locked, white otherwise.
            if (item.isLocked()) {
                holder.linearLayout1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLightBlueCustom));
            } else {
                holder.linearLayout1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }


            if (item.isLocked()) {
                // The lock badge shows the locker's full name as text in a rounded rectangle with
                // corner radius 10. A locked row with no name shows no badge.
                if (item.getLockedByUser() != null && !item.getLockedByUser().isEmpty()) {
                    holder.imageViewData.setVisibility(View.VISIBLE);
                    int color = generator.getColor(item.getLockedByUser());
                    TextDrawable drawable = TextDrawable.builder().buildRoundRect(item.getLockedByUser(), color, 10);
                    holder.imageViewData.setImageDrawable(drawable);

                } else {
                    holder.imageViewData.setVisibility(View.GONE);

                }

            } else {
                holder.imageViewData.setVisibility(View.GONE);
            }


            // The editor avatar and date appear only when both an editor id and an editor name are
            // non-empty.
            if (item.getUpdatedByID() != null && !item.getUpdatedByID().isEmpty()) {
                if (item.getUpdatedByUser() != null && !item.getUpdatedByUser().isEmpty()) {
                    int color = generator.getColor(item.getUpdatedByUser());

                    final String firstName = CommonMethods.getFirstName(item.getUpdatedByUser());
                    final String lastName = CommonMethods.getLastName(item.getUpdatedByUser());

                    // The avatar shows initials: a first name starting with J and a last name
                    // starting with D give JD, and no last name gives just J. The first name must
                    // have at least one character because charAt(0) is taken unchecked.
                    if (lastName != null && !lastName.isEmpty()) {
                        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(firstName.charAt(0)) + String.valueOf(lastName.charAt(0)), color);
                        holder.imageViewUser.setImageDrawable(drawable);

                    } else {
                        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(firstName.charAt(0)), color);
                        holder.imageViewUser.setImageDrawable(drawable);

                    }

                    // The date string is shown as stored, without formatting.
                    if (item.getModifiedDate() != null && !item.getModifiedDate().isEmpty()) {
                        holder.textViewModifiedDate.setText(item.getModifiedDate());
                        holder.textViewModifiedDate.setVisibility(View.VISIBLE);
                    } else {
                        holder.textViewModifiedDate.setVisibility(View.GONE);
                    }


                    holder.linearLayoutUser.setVisibility(View.VISIBLE);
                    holder.imageViewUser.setVisibility(View.VISIBLE);
                } else {
                    holder.textViewModifiedDate.setVisibility(View.GONE);
                    holder.imageViewUser.setVisibility(View.GONE);


                }


            } else {
                holder.textViewModifiedDate.setVisibility(View.GONE);
                holder.imageViewUser.setVisibility(View.GONE);

            }

            // searchedColumnIndex counts the row-number cell as 0, so index 2 highlights the
            // second value. An index outside 0 to childCount-1 leaves every cell transparent.
            for (int i = 0; i < holder.linearLayoutRow.getChildCount(); i++) {
                TextView textView = (TextView) holder.linearLayoutRow.getChildAt(i);
                if (i == mList.get(position).getSearchedColumnIndex()) {
                    textView.setBackgroundColor(Color.YELLOW);
                } else {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }

            }
            return convertView;
        } else {
            // Recycled path: the root must be a LinearLayout, and its existing cells are reused by
            // index instead of being rebuilt.
            LinearLayout linearLayout = (LinearLayout) convertView;
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageViewData = linearLayout.findViewById(R.id.imageViewData);
            viewHolder.imageViewUser = linearLayout.findViewById(R.id.imageViewUser);
            viewHolder.linearLayoutRow = linearLayout.findViewById(R.id.linearLayoutRow);
            viewHolder.linearLayoutUser = linearLayout.findViewById(R.id.linearLayoutUser);
            viewHolder.textViewModifiedDate = linearLayout.findViewById(R.id.textViewModifiedDate);
            ArrayList<String> rowList = mList.get(position).getRowValues();


            LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.linearLayoutUser.setLayoutParams(linearLayoutParams2);

            // Assumes the recycled row has the number cell at child 0 and at least rowList.size()
            // value cells after it. A row with more values than that gets null from getChildAt and
            // fails on the first call to it.
            TextView textViewIndex = (TextView) viewHolder.linearLayoutRow.getChildAt(0);
            textViewIndex.setPadding(10, 10, 10, 10);
            textViewIndex.setTextColor(Color.BLACK);
            textViewIndex.setText(Integer.toString(position + 1));
            // i starts at 1 to skip the number cell.
            int i = 1;
            for (String rowItemValue : rowList) {
                TextView textView = (TextView) viewHolder.linearLayoutRow.getChildAt(i);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.BLACK);
                textView.setText(rowItemValue);

                i++;
            }

            // isInserted is not checked on this path, so an inserted item's flag stays set until
            // it is bound to a freshly inflated view. The lock tint here goes on the recycled root
            // layout.
            if (item.isLocked()) {
                linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLightBlueCustom));
            } else {
                linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

            if (item.isLocked()) {
                if (item.getLockedByUser() != null && !item.getLockedByUser().isEmpty()) {
                    viewHolder.imageViewData.setVisibility(View.VISIBLE);
                    int color = generator.getColor(item.getLockedByUser());
                    TextDrawable drawable = TextDrawable.builder().buildRoundRect(item.getLockedByUser(), color, 10);
                    viewHolder.imageViewData.setImageDrawable(drawable);

                } else {
                    viewHolder.imageViewData.setVisibility(View.GONE);

                }

            } else {
                viewHolder.imageViewData.setVisibility(View.GONE);
            }


            if (item.getUpdatedByID() != null && !item.getUpdatedByID().isEmpty()) {
                if (item.getUpdatedByUser() != null && !item.getUpdatedByUser().isEmpty()) {
                    int color = generator.getColor(item.getUpdatedByUser());

                    final String firstName = CommonMethods.getFirstName(item.getUpdatedByUser());
                    final String lastName = CommonMethods.getLastName(item.getUpdatedByUser());

                    if (lastName != null && !lastName.isEmpty()) {
                        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(firstName.charAt(0)) + String.valueOf(lastName.charAt(0)), color);
                        viewHolder.imageViewUser.setImageDrawable(drawable);

                    } else {
                        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(firstName.charAt(0)), color);
                        viewHolder.imageViewUser.setImageDrawable(drawable);

                    }


                    if (item.getModifiedDate() != null && !item.getModifiedDate().isEmpty()) {
                        viewHolder.textViewModifiedDate.setText(item.getModifiedDate());
                        viewHolder.textViewModifiedDate.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textViewModifiedDate.setVisibility(View.GONE);
                    }


                    viewHolder.linearLayoutUser.setVisibility(View.VISIBLE);
                    viewHolder.imageViewUser.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewModifiedDate.setVisibility(View.GONE);
                    viewHolder.imageViewUser.setVisibility(View.GONE);


                }


            } else {
                viewHolder.textViewModifiedDate.setVisibility(View.GONE);
                viewHolder.imageViewUser.setVisibility(View.GONE);

            }

            // Same highlight rule as the fresh path. Running it over every child also clears a
            // highlight left by the row this view showed before.
            for (int s = 0; s < viewHolder.linearLayoutRow.getChildCount(); s++) {
                TextView textView = (TextView) viewHolder.linearLayoutRow.getChildAt(s);
                if (s == mList.get(position).getSearchedColumnIndex()) {
                    textView.setBackgroundColor(Color.YELLOW);
                } else {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }

            }

        }


        // Only the recycled path reaches this return; the fresh path returns inside its own
        // branch.
        return convertView;
    }


}
