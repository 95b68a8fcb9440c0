/*
 * Connects PreviewSheet2Activity's toolbar, list and header-row fields to the views with those ids
 * under a root view, and clears them again in unbind. The one-argument constructor uses the
 * window's decor view as that root. findRequiredViewAsType finds and casts each view, and the
 * description string names the field in its error if the view is missing or of the wrong type.
 * unbind may be called only once.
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

public class PreviewSheet2Activity_ViewBinding implements Unbinder {
  private PreviewSheet2Activity target;

  @UiThread
  public PreviewSheet2Activity_ViewBinding(PreviewSheet2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewSheet2Activity_ViewBinding(PreviewSheet2Activity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.linearLayoutForHeaderRow = Utils.findRequiredViewAsType(source, R.id.linearLayoutForHeaderRow, "field 'linearLayoutForHeaderRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewSheet2Activity target = this.target;
    // A second unbind call fails here, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
    target.linearLayoutForHeaderRow = null;
  }
}
