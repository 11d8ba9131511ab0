/*
 * Wires each view field of a RecordStudioActivity to the view with the matching resource id inside
 * the given source view, and clears those fields again in unbind. The constructor is marked for
 * the UI thread. A missing id or a view of the wrong class makes the lookup throw, with the quoted
 * field name in the message. After unbind the binding holds no target, so a second unbind throws
 * rather than passing silently.
 */
package com.velvavio.babylisten.ui.whine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class RecordStudioActivity_ViewBinding<T extends RecordStudioActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecordStudioActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both that the view exists and its class. A layout change that renames an
    // id or swaps a widget type therefore fails here at bind time, not later on first use of the
    // field.
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lvList'", ListView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llEmpty'", LinearLayout.class);
    target.tvCurrenttime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrenttime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDuration'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.ibRecord = Utils.findRequiredViewAsType(source, R.id.ib_record, "field 'ibRecord'", ImageButton.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rl_recording, "field 'rlRecording'", RelativeLayout.class);
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null only at the very end, this check catches a repeated unbind and
    // not the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvList = null;
    target.llEmpty = null;
    target.tvCurrenttime = null;
    target.tvDuration = null;
    target.pbProgress = null;
    target.ibRecord = null;
    target.tvRecord = null;
    target.rlRecording = null;
    target.ivRecording = null;

    this.target = null;
  }
}
