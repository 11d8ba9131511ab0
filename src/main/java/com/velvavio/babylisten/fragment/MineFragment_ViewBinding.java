/*
 * Copies the sixteen views from the inflated layout into MineFragment's package-visible fields by
 * id, and clears them again on unbind. ButterKnife.bind in MineFragment.initView creates this
 * binding; findRequiredViewAsType throws if an id is absent or has the wrong type, naming the
 * field in the message. After unbind every field is null, which the counter updaters check for,
 * and a second unbind throws IllegalStateException.
 */
package com.velvavio.babylisten.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CircleImageView;

/**
 * MineFragment_ViewBinding
 *
 * 我的ViewBinding类
 */

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {

    /**
     * Cleared to null in unbind; that null is how a repeated unbind is detected.
     */
    protected T target;

    //这里是代码中@BindView对应的代码
    @UiThread
    public MineFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup casts to the field's declared type; the quoted field name is used only in
        // the error message.
        target.mIbSetting = Utils.findRequiredViewAsType(source, R.id.ib_setting_mine, "field 'mIbSetting'", ImageButton.class);
        target.mLLUnLogin = Utils.findRequiredViewAsType(source, R.id.ll_unlogin, "field 'mLLUnLogin'", LinearLayout.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_mine, "field 'mIvAvatar'", CircleImageView.class);
        target.mTvUnLogin = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_mine, "field 'mTvUnLogin'", TextView.class);
        target.mRlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login_mine, "field 'mRlLogin'", RelativeLayout.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_mine, "field 'mTvName'", TextView.class);
        target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age_mine, "field 'mTvAge'", TextView.class);
        target.mTvEnergy = Utils.findRequiredViewAsType(source, R.id.tv_energy_mine, "field 'mTvEnergy'", TextView.class);
        target.mTvBean = Utils.findRequiredViewAsType(source, R.id.tv_bean_mine, "field 'mTvBean'", TextView.class);
        target.mIbConn = Utils.findRequiredViewAsType(source, R.id.ib_getconn_mine, "field 'mIbConn'", ImageButton.class);
        target.mIbSign = Utils.findRequiredViewAsType(source, R.id.ib_sign_in_mine, "field 'mIbSign'", ImageButton.class);
        target.mIbGiftExchange = Utils.findRequiredViewAsType(source, R.id.ib_gift_exchange_mine, "field 'mIbGiftExchange'", ImageButton.class);
        target.mIbAppMark = Utils.findRequiredViewAsType(source, R.id.ib_app_mark_mine, "field 'mIbAppMark'", ImageButton.class);
        target.mIbInviteFriend = Utils.findRequiredViewAsType(source, R.id.ib_invite_friend_mine, "field 'mIbInviteFriend'", ImageButton.class);
        target.mIbEntryStory = Utils.findRequiredViewAsType(source, R.id.ib_enter_story_mime, "field 'mIbEntryStory'", ImageButton.class);
        target.mLvList = Utils.findRequiredViewAsType(source, R.id.lv_list_mine, "field 'mLvList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws instead of succeeding silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's references to the views once the bindings are
        // cleared.
        target.mIbSetting = null;
        target.mLLUnLogin = null;
        target.mIvAvatar = null;
        target.mTvUnLogin = null;
        target.mRlLogin = null;
        target.mTvName = null;
        target.mTvAge = null;
        target.mTvEnergy = null;
        target.mTvBean = null;
        target.mIbConn = null;
        target.mIbSign = null;
        target.mIbGiftExchange = null;
        target.mIbAppMark = null;
        target.mIbInviteFriend = null;
        target.mIbEntryStory = null;
        target.mLvList = null;

        this.target = null;
    }
}
