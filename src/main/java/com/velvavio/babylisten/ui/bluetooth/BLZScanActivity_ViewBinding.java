/*
 * Looks up six views in the source view by id and assigns them to the target activity's fields,
 * failing if a view is absent or of the wrong type. unbind nulls those fields and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BLZScanActivity_ViewBinding<T extends BLZScanActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BLZScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error thrown when the view is missing.
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim_scanning, "field 'ivAnim'", ImageView.class);
    target.ivRabbit = Utils.findRequiredViewAsType(source, R.id.iv_rabbit, "field 'ivRabbit'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc_scanning, "field 'tvDesc'", TextView.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'llFail'", LinearLayout.class);
    target.ibRetry = Utils.findRequiredViewAsType(source, R.id.ib_retry, "field 'ibRetry'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhone = null;
    target.ivAnim = null;
    target.ivRabbit = null;
    target.tvDesc = null;
    target.llFail = null;
    target.ibRetry = null;

    // Clearing the target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
