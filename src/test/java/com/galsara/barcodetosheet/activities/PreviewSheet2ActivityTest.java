/*
 * Robolectric tests of the local sheet preview screen. setUp stores columns Code and Name for
 * sheet "1" and two records, form f1 (A1, Apple) and form f2 (B2, Banana). The tests check the
 * header and rows, step a search through matching cells, and round-trip a long-press edit through
 * EditRowActivity back to a reopened preview.
 */
package com.galsara.barcodetosheet.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.database.DatabaseHelper;
import com.galsara.barcodetosheet.database.dynamic_tables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewSheet2ActivityTest {

    @Before
    public void storeSheet() {
        Context app = RuntimeEnvironment.getApplication();
        // The order of these column rows sets the header order Code, Name.
        DatabaseHelper.open(app).execSQL("INSERT INTO sheet_columns (sheet_id, column_name) VALUES (?, ?), (?, ?)",
                new Object[]{"1", "Code", "1", "Name"});
        dynamic_tables.updateRecordOfForm(app, "1", "f1", Arrays.asList("A1", "Apple"));
        dynamic_tables.updateRecordOfForm(app, "1", "f2", Arrays.asList("B2", "Banana"));
    }

    private PreviewSheet2Activity open(String name) {
        // The "sheetId" extra matches the stored sheet; the sheet name varies so that an empty
        // name can be tested.
        return Robolectric.buildActivity(PreviewSheet2Activity.class, new Intent()
                .putExtra("sheetName", name).putExtra("sheetId", "1")).setup().get();
    }

    /**
     * Joins a row's cell texts with "|", for example "1|A1|Apple".
     */
    private static String row(ViewGroup row) {
        String text = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            text += (i > 0 ? "|" : "") + ((TextView) row.getChildAt(i)).getText();
        }
        return text;
    }

    private static ViewGroup cells(PreviewSheet2Activity activity, int position) {
        // Uses the activity's own position-to-view helper on its list.
        return (ViewGroup) activity.getViewByPosition(position, (ListView) activity.findViewById(R.id.listView));
    }

    @Test
    public void showsHeaderAndOneRowPerRecordInStoredOrder() {
        PreviewSheet2Activity activity = open("Items");
        // An "S.NO" index column comes before the stored column names.
        assertEquals("S.NO|Code|Name", row((ViewGroup) activity.findViewById(R.id.linearLayoutForHeaderRow)));
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getCount());
        // The index column counts from 1 in stored order.
        assertEquals("1|A1|Apple", row(cells(activity, 0)));
        assertEquals("2|B2|Banana", row(cells(activity, 1)));

        // Opening with an empty sheet name shows the empty-name toast.
        open("");
        assertEquals(activity.getString(R.string.msg_sheet_name_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPrevStepThroughMatchingCells() {
        PreviewSheet2Activity activity = open("Items");
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("a");
        View next = activity.findViewById(R.id.linearLayoutNext), prev = activity.findViewById(R.id.linearLayoutPrev);
        TextView count = activity.findViewById(R.id.textViewSearchCount);

        next.performClick();
        next.performClick();
        // Two next clicks land on match 2, Apple.
        assertEquals("2/3", count.getText().toString());
        // Runs the pending redraw so the highlighted backgrounds can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 of row 0 is Apple (child 0 is the index), so the current match is yellow and A1
        // in child 1 is cleared.
        assertEquals(Color.YELLOW, ((ColorDrawable) cells(activity, 0).getChildAt(2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cells(activity, 0).getChildAt(1).getBackground()).getColor());
        prev.performClick();
        prev.performClick();
        // From 2, prev gives 1 and then wraps round to 3.
        assertEquals("3/3", count.getText().toString());
        next.performClick();
        // Next from the last match wraps to 1.
        assertEquals("1/3", count.getText().toString());

        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("zzz");
        next.performClick();
        // With no match the counter reads 0/0.
        assertEquals("0/0", count.getText().toString());
    }

    @Test
    public void longPressEditsTheRecordAndTheReopenedPreviewShowsIt() {
        PreviewSheet2Activity activity = open("Items");
        ListView list = activity.findViewById(R.id.listView);
        // Long-pressing list row 1 opens the editor for its form id, f2.
        list.getOnItemLongClickListener().onItemLongClick(list, cells(activity, 1), 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("f2", edit.getStringExtra("formId"));

        EditRowActivity editor = Robolectric.buildActivity(EditRowActivity.class, edit).setup().get();
        ViewGroup form = editor.findViewById(R.id.linearLayoutForm);
        // Child 3 is the Name field, holding Banana.
        assertEquals("Banana", ((EditText) form.getChildAt(3)).getText().toString());
        ((EditText) form.getChildAt(3)).setText("Blueberry");
        editor.findViewById(R.id.buttonSave).performClick();

        // Saving starts the preview again; the test opens that started intent.
        PreviewSheet2Activity reopened = Robolectric.buildActivity(PreviewSheet2Activity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Only Name changes; the index and Code stay.
        assertEquals("2|B2|Blueberry", row(cells(reopened, 1)));
    }
}
