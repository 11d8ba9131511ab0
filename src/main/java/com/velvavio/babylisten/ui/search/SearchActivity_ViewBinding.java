/*
 * Connects SearchActivity's view fields to the views of its layout and releases them again. The
 * constructor looks up each of the nine ids in the given root view, checks its type and assigns
 * the field. unbind sets all nine fields back to null and drops the target, so the activity no
 * longer holds those views.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing or
    // the view has a different type.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view_search, "field 'headerView'", HeaderView.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
    target.tvUnfocus = Utils.findRequiredViewAsType(source, R.id.tv_hint_search, "field 'tvUnfocus'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
    target.gvHotLabel = Utils.findRequiredViewAsType(source, R.id.gv_search, "field 'gvHotLabel'", GridView.class);
    target.ibChange = Utils.findRequiredViewAsType(source, R.id.ib_change_search, "field 'ibChange'", ImageButton.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view_search, "field 'footerView'", FooterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerView = null;
    target.flSearch = null;
    target.tvUnfocus = null;
    target.etSearch = null;
    target.ibSearch = null;
    target.ivDelete = null;
    target.gvHotLabel = null;
    target.ibChange = null;
    target.footerView = null;

    this.target = null;
  }
}
