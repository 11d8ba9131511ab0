/*
 * Connects LikeFragment's four annotated view fields to views under source and clears them on
 * unbind. mLlEmpty is looked up as a plain View, while the others are cast to their field types. A
 * missing id makes Utils fail during construction.
 */
package com.velvavio.babylisten.ui.like;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class LikeFragment_ViewBinding<T extends LikeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LikeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'mLv'", ListView.class);
    target.mLlEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'mLlEmpty'");
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mIbTellme = Utils.findRequiredViewAsType(source, R.id.ib_tell_me, "field 'mIbTellme'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLv = null;
    target.mLlEmpty = null;
    target.mTvDesc = null;
    target.mIbTellme = null;

    this.target = null;
  }
}
