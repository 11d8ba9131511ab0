/*
 * Binds the nine annotated view fields of BLZConnActivity by looking up each id under the given
 * root view, and clears them again in unbind. findRequiredViewAsType fails when an id is missing
 * or the view has another type, naming the field in its message. unbind sets every field and the
 * stored target to null, so a second call throws IllegalStateException.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BLZConnActivity_ViewBinding<T extends BLZConnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BLZConnActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup runs under the given source view, so it must be the inflated layout that holds
    // these ids.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ibDisconn = Utils.findRequiredViewAsType(source, R.id.ib_disconn, "field 'ibDisconn'", ImageButton.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.llLight = Utils.findRequiredViewAsType(source, R.id.ll_light, "field 'llLight'", LinearLayout.class);
    target.gvLight = Utils.findRequiredViewAsType(source, R.id.gv_light, "field 'gvLight'", GridView.class);
    target.ibLightRandom = Utils.findRequiredViewAsType(source, R.id.ib_light_random, "field 'ibLightRandom'", ImageButton.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.ibWhine = Utils.findRequiredViewAsType(source, R.id.ib_whine, "field 'ibWhine'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;
    target.ibDisconn = null;
    target.ivBattery = null;
    target.llLight = null;
    target.gvLight = null;
    target.ibLightRandom = null;
    target.lvList = null;
    target.ibWhine = null;

    // Dropping the reference frees the activity and marks this binding as cleared.
    this.target = null;
  }
}
