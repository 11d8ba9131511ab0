/*
 * Binds ActivityCenterActivity's refreshListView field for ButterKnife and releases it again. The
 * constructor looks up the required view by its id in the source view and stores it on the target.
 * unbind clears that field and drops the held target.
 */
package com.velvavio.babylisten.mvpview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

/**
 * 绑定类（系统代码，勿修改）
 */
public class ActivityCenterActivity_ViewBinding<T extends ActivityCenterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.refreshListview, "field 'refreshListView'", RefreshListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshListView = null;

    this.target = null;
  }
}
