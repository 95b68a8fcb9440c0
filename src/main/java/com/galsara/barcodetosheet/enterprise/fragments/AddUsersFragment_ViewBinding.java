/*
 * Looks up four views of the fragment by id in its inflated layout, assigns them to the fragment's
 * fields, and clears those fields again on unbind. Make one binding per inflated view and call
 * unbind once.
 */
package com.galsara.barcodetosheet.enterprise.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsara.barcodetosheet.R;

/**
 * Binds the four annotated views of AddUsersFragment from its inflated layout.
 */
public class AddUsersFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null means the bindings were cleared.
   */
  private AddUsersFragment target;

  @UiThread
  public AddUsersFragment_ViewBinding(AddUsersFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or has another view
    // type, so layout changes fail at bind time rather than later.
    target.textAddUserLayout = Utils.findRequiredViewAsType(source, R.id.text_add_user_add_user, "field 'textAddUserLayout'", TextView.class);
    target.layoutCreateUsers = Utils.findRequiredViewAsType(source, R.id.layout_user_create_add_user, "field 'layoutCreateUsers'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_add_user, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUsersFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views.
    target.textAddUserLayout = null;
    target.layoutCreateUsers = null;
    target.progressBar = null;
    target.scrollView = null;
  }
}
