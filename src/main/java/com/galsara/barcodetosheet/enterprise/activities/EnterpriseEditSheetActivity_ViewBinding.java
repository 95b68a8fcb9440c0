/*
 * Wires the views of EnterpriseEditSheetActivity's layout to its fields through ButterKnife and
 * clears them again on unbind. The constructor looks up each of six views by id under the source
 * view and casts it to the field's type. unbind nulls the same six fields and the stored target,
 * so any later unbind call fails.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.galsara.barcodetosheet.R;

public class EnterpriseEditSheetActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private EnterpriseEditSheetActivity target;

  @UiThread
  public EnterpriseEditSheetActivity_ViewBinding(EnterpriseEditSheetActivity target) {
    // Uses the window's decor view as the lookup root, so each id is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterpriseEditSheetActivity_ViewBinding(EnterpriseEditSheetActivity target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails, naming the quoted field, if the id is
    // absent under source or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.filterFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.filterFloatingActionButton, "field 'filterFloatingActionButton'", FloatingActionButton.class);
    target.linearLayoutForm = Utils.findRequiredViewAsType(source, R.id.linearLayoutForm, "field 'linearLayoutForm'", LinearLayout.class);
    target.editTextSheetName = Utils.findRequiredViewAsType(source, R.id.editTextSheetName, "field 'editTextSheetName'", EditText.class);
    target.textViewAddClickMessage = Utils.findRequiredViewAsType(source, R.id.textViewAddClickMessage, "field 'textViewAddClickMessage'", TextView.class);
    target.scrollViewMain = Utils.findRequiredViewAsType(source, R.id.scrollViewMain, "field 'scrollViewMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterpriseEditSheetActivity target = this.target;
    // The target is cleared before the fields, so this check trips on every call after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.filterFloatingActionButton = null;
    target.linearLayoutForm = null;
    target.editTextSheetName = null;
    target.textViewAddClickMessage = null;
    target.scrollViewMain = null;
  }
}
