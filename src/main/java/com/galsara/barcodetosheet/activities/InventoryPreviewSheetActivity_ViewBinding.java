/*
 * Binds the three @BindView fields of InventoryPreviewSheetActivity by looking up views by id,
 * either under the window's decor view or under a given root. unbind clears those fields and can
 * run only once.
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

import com.galsara.barcodetosheet.R;

public class InventoryPreviewSheetActivity_ViewBinding implements Unbinder {
  private InventoryPreviewSheetActivity target;

  @UiThread
  public InventoryPreviewSheetActivity_ViewBinding(InventoryPreviewSheetActivity target) {
    // Without an explicit root, views are looked up from the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InventoryPreviewSheetActivity_ViewBinding(InventoryPreviewSheetActivity target,
      View source) {
    this.target = target;

    // A missing or wrongly typed view fails here, with the field name in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.linearLayoutForHeaderRow = Utils.findRequiredViewAsType(source, R.id.linearLayoutForHeaderRow, "field 'linearLayoutForHeaderRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryPreviewSheetActivity target = this.target;
    // The target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
    target.linearLayoutForHeaderRow = null;
  }
}
