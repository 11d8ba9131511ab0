/*
 * Binds TellStorySaveActivity's six annotated view fields from its layout in the constructor and
 * sets them to null in unbind. Parts of that activity check some of these fields for null, which
 * is the state unbind leaves them in. Calling unbind a second time throws IllegalStateException.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class TellStorySaveActivity_ViewBinding<T extends TellStorySaveActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TellStorySaveActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is of the wrong class, and the
    // error names the field.
    target.ibRecordPlay = Utils.findRequiredViewAsType(source, R.id.ib_record_play, "field 'ibRecordPlay'", ImageButton.class);
    target.sb_recording = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'sb_recording'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrentTime'", TextView.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDurationTime'", TextView.class);
    target.etRename = Utils.findRequiredViewAsType(source, R.id.et_rename, "field 'etRename'", EditText.class);
    target.buttonSave = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'buttonSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibRecordPlay = null;
    target.sb_recording = null;
    target.tvCurrentTime = null;
    target.tvDurationTime = null;
    target.etRename = null;
    target.buttonSave = null;

    // Nulling target last makes the guard above catch a second call.
    this.target = null;
  }
}
