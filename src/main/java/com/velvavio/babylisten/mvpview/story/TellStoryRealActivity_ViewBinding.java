/*
 * Connects TellStoryRealActivity's view fields to the views in its inflated layout and releases
 * them again. The constructor looks up each id in source and assigns it to the matching field of
 * target, and unbind sets the same fields to null. The two calls must come in that order, once
 * each: a second unbind throws IllegalStateException because target is already null.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class TellStoryRealActivity_ViewBinding<T extends TellStoryRealActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which also marks the bindings as
   * cleared.
   */
  protected T target;

  @UiThread
  public TellStoryRealActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is absent from source or the
    // view is not of the given class, and the quoted field name appears in the error.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover_pic, "field 'ivCover'", ImageView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLrc = Utils.findRequiredViewAsType(source, R.id.tv_lrc, "field 'tvLrc'", TextView.class);
    // The seekbar_progress view is typed only as a ProgressBar here.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'pbProgress'", ProgressBar.class);
    target.ibChoooseBgm = Utils.findRequiredViewAsType(source, R.id.ib_choose_bgm, "field 'ibChoooseBgm'", ImageButton.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_recording_control, "field 'rlControl'", RelativeLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_recording_control1, "field 'ivRecord'", ImageView.class);
    target.ibMaterial = Utils.findRequiredViewAsType(source, R.id.ib_material, "field 'ibMaterial'", ImageButton.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrentTime'", TextView.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDurationTime'", TextView.class);
    target.tvRecordTips = Utils.findRequiredViewAsType(source, R.id.tv_record_tips, "field 'tvRecordTips'", TextView.class);
    target.ibSave = Utils.findRequiredViewAsType(source, R.id.ib_save, "field 'ibSave'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.ibBack = null;
    target.tvName = null;
    target.tvLrc = null;
    target.pbProgress = null;
    target.ibChoooseBgm = null;
    target.rlControl = null;
    target.ivRecord = null;
    target.ibMaterial = null;
    target.tvCurrentTime = null;
    target.tvDurationTime = null;
    target.tvRecordTips = null;
    target.ibSave = null;

    // Cleared last, so a repeat call fails at the check above.
    this.target = null;
  }
}
