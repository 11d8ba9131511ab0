/*
 * Attaches the views of the story list layout to MyStoryActivity's two bound fields and detaches
 * them again. The constructor looks each view up by id in source and fails when a view is missing
 * or of another type. unbind nulls the fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class MyStoryActivity_ViewBinding<T extends MyStoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyStoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.refreshListview, "field 'refreshListView'", RefreshListView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshListView = null;
    target.llEmpty = null;

    this.target = null;
  }
}
