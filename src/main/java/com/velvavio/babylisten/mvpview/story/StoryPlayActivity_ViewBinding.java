/*
 * Connects the nine bound views of the story player layout to StoryPlayActivity and releases them
 * again. The constructor resolves each field from source by its id through findRequiredViewAsType.
 * That call fails with a message naming the field when the view is absent or has a different type,
 * so the layout must contain all nine. unbind sets every field and the stored target to null, and
 * a second call throws IllegalStateException because the target is already gone. The constructor
 * is marked to run on the UI thread, and CallSuper requires overriding subclasses to call unbind.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class StoryPlayActivity_ViewBinding<T extends StoryPlayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StoryPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover_pic, "field 'ivCover'", ImageView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLrc = Utils.findRequiredViewAsType(source, R.id.tv_lrc, "field 'tvLrc'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'sbProgress'", SeekBar.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_recording_control, "field 'rlControl'", RelativeLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_recording_control, "field 'ivRecord'", ImageView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrentTime'", TextView.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDurationTime'", TextView.class);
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
    target.sbProgress = null;
    target.rlControl = null;
    target.ivRecord = null;
    target.tvCurrentTime = null;
    target.tvDurationTime = null;

    this.target = null;
  }
}
