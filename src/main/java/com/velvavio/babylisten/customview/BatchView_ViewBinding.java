/*
 * Connects BatchView's two fields to views by id: the constructor looks up iv_playAll and iv_batch
 * in source, checking that each has the expected type. unbind later clears both fields and the
 * stored target. It is the object ButterKnife.bind creates for BatchView.
 */
package com.velvavio.babylisten.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BatchView_ViewBinding<T extends BatchView> implements Unbinder {
  protected T target;

  @UiThread
  public BatchView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type; the quoted field text
    // is used in that error.
    target.mIvPlayAll = Utils.findRequiredViewAsType(source, R.id.iv_playAll, "field 'mIvPlayAll'", TextView.class);
    target.mIvBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch, "field 'mIvBatch'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPlayAll = null;
    target.mIvBatch = null;

    this.target = null;
  }
}
