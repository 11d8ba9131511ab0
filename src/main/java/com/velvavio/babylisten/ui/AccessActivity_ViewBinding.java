/*
 * Fills the target activity's WebView field from the given view by id, throwing if that view is
 * absent or of the wrong type, and clears the field again on unbind.
 */
package com.velvavio.babylisten.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class AccessActivity_ViewBinding<T extends AccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
