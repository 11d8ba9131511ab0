/*
 * Connects HistoryFragment's list, empty view and description fields to views found by id in
 * source. unbind sets those fields and the stored target to null, and a second unbind call throws
 * because the target is already cleared.
 */
package com.velvavio.babylisten.ui.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class HistoryFragment_ViewBinding<T extends HistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'lv'", ListView.class);
    // The empty container is bound as a plain View, so any view type is accepted for this id.
    target.llEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'llEmpty'");
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against clearing the same bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv = null;
    target.llEmpty = null;
    target.tvDesc = null;

    this.target = null;
  }
}
