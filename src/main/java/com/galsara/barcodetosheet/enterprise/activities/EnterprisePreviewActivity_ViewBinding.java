/*
 * Fills the target activity's toolbar, header-row layout and list fields from a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as that
 * root, so it works only after the content view is set. Each lookup fails with an error naming the
 * field if its id is missing or holds another view type.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsara.barcodetosheet.R;

/**
 * Binds the toolbar, header row and list of EnterprisePreviewActivity; its search views are looked
 * up with findViewById.
 */
public class EnterprisePreviewActivity_ViewBinding implements Unbinder {
  private EnterprisePreviewActivity target;

  @UiThread
  public EnterprisePreviewActivity_ViewBinding(EnterprisePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterprisePreviewActivity_ViewBinding(EnterprisePreviewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearLayoutForHeaderRow = Utils.findRequiredViewAsType(source, R.id.linearLayoutForHeaderRow, "field 'linearLayoutForHeaderRow'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterprisePreviewActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.linearLayoutForHeaderRow = null;
    target.listView = null;
  }
}
