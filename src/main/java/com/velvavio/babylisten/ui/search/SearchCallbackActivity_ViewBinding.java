/*
 * Connects SearchCallbackActivity's header, text box and send button to their views by id, and on
 * unbind sets those three fields back to null. unbind throws if it is called a second time,
 * because the first call drops the target.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class SearchCallbackActivity_ViewBinding<T extends SearchCallbackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchCallbackActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or the view's type differs.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view_search_callback, "field 'headerView'", HeaderView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content_search_callback, "field 'etContent'", EditText.class);
    target.ibSend = Utils.findRequiredViewAsType(source, R.id.ib_send_search_callback, "field 'ibSend'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerView = null;
    target.etContent = null;
    target.ibSend = null;

    this.target = null;
  }
}
