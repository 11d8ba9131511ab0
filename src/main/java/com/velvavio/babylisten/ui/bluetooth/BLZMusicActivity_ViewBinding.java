/*
 * Binds the activity's list view and four buttons from a given root view by id, and clears them on
 * unbind. The constructor looks up each id with findRequiredViewAsType, which throws when the view
 * is absent or of the wrong type; unbind sets the fields to null and drops the target.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BLZMusicActivity_ViewBinding<T extends BLZMusicActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BLZMusicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.ibPre = Utils.findRequiredViewAsType(source, R.id.ib_pre, "field 'ibPre'", ImageButton.class);
    target.ibPlay = Utils.findRequiredViewAsType(source, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    target.ibNext = Utils.findRequiredViewAsType(source, R.id.ib_next, "field 'ibNext'", ImageButton.class);
    target.ibPlaymode = Utils.findRequiredViewAsType(source, R.id.ib_playmode, "field 'ibPlaymode'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvList = null;
    target.ibPre = null;
    target.ibPlay = null;
    target.ibNext = null;
    target.ibPlaymode = null;

    this.target = null;
  }
}
