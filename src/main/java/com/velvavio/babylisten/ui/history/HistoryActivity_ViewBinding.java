/*
 * Connects HistoryActivity's annotated fields to the views in its layout. The constructor finds
 * each required view in source by id and assigns it to the matching field of target. unbind sets
 * those fields and the stored target back to null, so a second unbind call fails.
 */
package com.velvavio.babylisten.ui.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;

public class HistoryActivity_ViewBinding<T extends HistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes the field name, which is used in the error when the id is missing or the
    // view has another type.
    target.mHvHeader = Utils.findRequiredViewAsType(source, R.id.header_view_mydownload, "field 'mHvHeader'", HeaderView.class);
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_mydownload, "field 'mRgTab'", RadioGroup.class);
    target.batchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'batchView'", BatchView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp_mydownload, "field 'mVp'", ViewPager.class);
    target.mFvFooter = Utils.findRequiredViewAsType(source, R.id.footer_view_mydownload, "field 'mFvFooter'", FooterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHvHeader = null;
    target.mRgTab = null;
    target.batchView = null;
    target.mVp = null;
    target.mFvFooter = null;

    this.target = null;
  }
}
