/*
 * Wires the six view fields WhineActivity marks with BindView to the views with matching resource
 * ids in the given source, and clears them in unbind. Each lookup must find a view of the declared
 * widget class, or the constructor throws naming the field. After unbind the binding is spent, and
 * a second call throws.
 */
package com.velvavio.babylisten.ui.whine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class WhineActivity_ViewBinding<T extends WhineActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WhineActivity_ViewBinding(T target, View source) {
    this.target = target;

    // These ids must match the BindView ids on WhineActivity's fields; for example, gvRelative
    // uses gv_whine in both places.
    target.gvRelative = Utils.findRequiredViewAsType(source, R.id.gv_whine, "field 'gvRelative'", GridView.class);
    target.rgRole = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rgRole'", RadioGroup.class);
    target.ibWhine = Utils.findRequiredViewAsType(source, R.id.ib_whine, "field 'ibWhine'", ImageButton.class);
    target.tvWhine = Utils.findRequiredViewAsType(source, R.id.tv_whine, "field 'tvWhine'", TextView.class);
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rl_recording, "field 'rlRecording'", RelativeLayout.class);
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null only at the end, so this tells a second unbind apart from the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvRelative = null;
    target.rgRole = null;
    target.ibWhine = null;
    target.tvWhine = null;
    target.rlRecording = null;
    target.ivRecording = null;

    this.target = null;
  }
}
