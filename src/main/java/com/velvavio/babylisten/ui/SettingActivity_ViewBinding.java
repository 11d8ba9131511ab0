/*
 * Connects SettingActivity's annotated fields to views found under a given root, and later clears
 * them. The constructor looks up each ID under source and casts it to the field's type, with the
 * text label naming the field in any error. unbind nulls the same nine fields, then the target, so
 * it can run only once.
 */
package com.velvavio.babylisten.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.SwitchView;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws instead of leaving a null field, so a layout lacking any of these IDs
    // fails here.
    target.hv = Utils.findRequiredViewAsType(source, R.id.header_view_setting, "field 'hv'", HeaderView.class);
    target.llSuggest = Utils.findRequiredViewAsType(source, R.id.ll_suggest, "field 'llSuggest'", LinearLayout.class);
    target.llClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'llClean'", LinearLayout.class);
    target.llDownloadVideoWifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi_download_video, "field 'llDownloadVideoWifi'", LinearLayout.class);
    target.switchDownload = Utils.findRequiredViewAsType(source, R.id.switch_download_video, "field 'switchDownload'", SwitchView.class);
    target.llPlayVideoWifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi_play_video, "field 'llPlayVideoWifi'", LinearLayout.class);
    target.switchPlay = Utils.findRequiredViewAsType(source, R.id.switch_play_video, "field 'switchPlay'", SwitchView.class);
    target.llUpdate = Utils.findRequiredViewAsType(source, R.id.ll_version_update, "field 'llUpdate'", LinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a completed unbind; this check turns a repeated call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hv = null;
    target.llSuggest = null;
    target.llClean = null;
    target.llDownloadVideoWifi = null;
    target.switchDownload = null;
    target.llPlayVideoWifi = null;
    target.switchPlay = null;
    target.llUpdate = null;
    target.llAbout = null;

    // Clearing target last is what makes the check above fire on the next call.
    this.target = null;
  }
}
