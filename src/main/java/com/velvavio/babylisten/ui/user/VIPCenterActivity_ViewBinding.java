/*
 * Connects a VIPCenterActivity's view fields to the views under a given root view, and later
 * releases them through ButterKnife's Unbinder. The constructor looks up nineteen views by
 * resource id and stores each, cast to its field's type, in the target activity. unbind nulls
 * those same fields and then drops the target, so each binding can be unbound only once.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.HeaderView;

public class VIPCenterActivity_ViewBinding<T extends VIPCenterActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; once set to null it marks the bindings as cleared, which is
   * what the check in unbind tests.
   */
  protected T target;

  @UiThread
  public VIPCenterActivity_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under view or the found view is not of the
    // given class; the quoted field name is used in that error message.
    target.mHv = Utils.findRequiredViewAsType(view, R.id.header_view, "field 'mHv'", HeaderView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mLLChangeAvatar = Utils.findRequiredViewAsType(view, R.id.ll_change_avatar, "field 'mLLChangeAvatar'", LinearLayout.class);
    target.mTvNickname = Utils.findRequiredViewAsType(view, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mLLNickname = Utils.findRequiredViewAsType(view, R.id.ll_nickname, "field 'mLLNickname'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mLLPhone = Utils.findRequiredViewAsType(view, R.id.ll_phone, "field 'mLLPhone'", LinearLayout.class);
    target.mTvWeixin = Utils.findRequiredViewAsType(view, R.id.tv_weixin, "field 'mTvWeixin'", TextView.class);
    target.mLLWeixin = Utils.findRequiredViewAsType(view, R.id.ll_weixin, "field 'mLLWeixin'", LinearLayout.class);
    target.mRgSex = Utils.findRequiredViewAsType(view, R.id.rg_sex, "field 'mRgSex'", RadioGroup.class);
    target.mLLSex = Utils.findRequiredViewAsType(view, R.id.ll_sex, "field 'mLLSex'", LinearLayout.class);
    target.mTvBirth = Utils.findRequiredViewAsType(view, R.id.tv_birth, "field 'mTvBirth'", TextView.class);
    target.mLLBirth = Utils.findRequiredViewAsType(view, R.id.ll_birth, "field 'mLLBirth'", LinearLayout.class);
    target.mTvRegion = Utils.findRequiredViewAsType(view, R.id.tv_region, "field 'mTvRegion'", TextView.class);
    target.mLLRegion = Utils.findRequiredViewAsType(view, R.id.ll_region, "field 'mLLRegion'", LinearLayout.class);
    // The energy and bean fields read ids ending in _mine, so layout ids and field names differ
    // here.
    target.mTvEnergy = Utils.findRequiredViewAsType(view, R.id.tv_energy_mine, "field 'mTvEnergy'", TextView.class);
    target.mTvBean = Utils.findRequiredViewAsType(view, R.id.tv_bean_mine, "field 'mTvBean'", TextView.class);
    target.mIbWantExchange = Utils.findRequiredViewAsType(view, R.id.ib_want_exchange, "field 'mIbWantExchange'", ImageButton.class);
    target.mIbLogout = Utils.findRequiredViewAsType(view, R.id.ib_logout, "field 'mIbLogout'", ImageButton.class);
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this version so these fields still
   * get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mHv = null;
    target.mIvAvatar = null;
    target.mLLChangeAvatar = null;
    target.mTvNickname = null;
    target.mLLNickname = null;
    target.mTvPhone = null;
    target.mLLPhone = null;
    target.mTvWeixin = null;
    target.mLLWeixin = null;
    target.mRgSex = null;
    target.mLLSex = null;
    target.mTvBirth = null;
    target.mLLBirth = null;
    target.mTvRegion = null;
    target.mLLRegion = null;
    target.mTvEnergy = null;
    target.mTvBean = null;
    target.mIbWantExchange = null;
    target.mIbLogout = null;

    // Cleared last, after the views are released, so a later unbind call is rejected by the check
    // above.
    this.target = null;
  }
}
