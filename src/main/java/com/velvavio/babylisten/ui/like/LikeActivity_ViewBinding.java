/*
 * Connects LikeActivity's five annotated view fields to views in a layout and clears them again.
 * The constructor looks up each id under source and casts it to the field's type; Utils fails if
 * an id is missing or the view has the wrong type. unbind sets those fields and its own target to
 * null.
 */
package com.velvavio.babylisten.ui.like;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;

public class LikeActivity_ViewBinding<T extends LikeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LikeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view_like, "field 'headerView'", HeaderView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_tab_search_detail, "field 'radioGroup'", RadioGroup.class);
    target.batchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'batchView'", BatchView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_like, "field 'viewPager'", ViewPager.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view_like, "field 'footerView'", FooterView.class);
  }

  /**
   * Subclasses that override unbind must call this version so the fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerView = null;
    target.radioGroup = null;
    target.batchView = null;
    target.viewPager = null;
    target.footerView = null;

    this.target = null;
  }
}
