/*
 * Assigns SheetEntry2Activity's seven view fields from views found by id under a root view, and
 * sets them back to null in unbind. The seven are the toolbar, the form and header layouts, the
 * list, and three FloatingActionButtons from the com.github.clans.fab library. Each lookup both
 * finds and casts the view, and the description string names the field in the error raised when a
 * view is missing or has another type.
 */
package com.galsara.barcodetosheet.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.galsara.barcodetosheet.R;

public class SheetEntry2Activity_ViewBinding implements Unbinder {
  private SheetEntry2Activity target;

  @UiThread
  public SheetEntry2Activity_ViewBinding(SheetEntry2Activity target) {
    // Using the window's decor view as the root means the whole activity window is searched for
    // the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SheetEntry2Activity_ViewBinding(SheetEntry2Activity target, View source) {
    // The target is kept so that unbind can clear the same activity's fields later.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearLayoutForm = Utils.findRequiredViewAsType(source, R.id.linearLayoutForm, "field 'linearLayoutForm'", LinearLayout.class);
    target.linearLayoutForHeaderRow = Utils.findRequiredViewAsType(source, R.id.linearLayoutForHeaderRow, "field 'linearLayoutForHeaderRow'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // These three buttons are cast to the library's FloatingActionButton class, so a view of any
    // other type with these ids fails the lookup.
    target.filterFloatingActionButtonAddItem = Utils.findRequiredViewAsType(source, R.id.filterFloatingActionButtonAddItem, "field 'filterFloatingActionButtonAddItem'", FloatingActionButton.class);
    target.filterFloatingActionButtonClearItem = Utils.findRequiredViewAsType(source, R.id.filterFloatingActionButtonClearItem, "field 'filterFloatingActionButtonClearItem'", FloatingActionButton.class);
    target.filterFloatingActionButtonScanItem = Utils.findRequiredViewAsType(source, R.id.filterFloatingActionButtonScanItem, "field 'filterFloatingActionButtonScanItem'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SheetEntry2Activity target = this.target;
    // Stops a second unbind call, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were assigned.
    target.toolbar = null;
    target.linearLayoutForm = null;
    target.linearLayoutForHeaderRow = null;
    target.listView = null;
    target.filterFloatingActionButtonAddItem = null;
    target.filterFloatingActionButtonClearItem = null;
    target.filterFloatingActionButtonScanItem = null;
  }
}
