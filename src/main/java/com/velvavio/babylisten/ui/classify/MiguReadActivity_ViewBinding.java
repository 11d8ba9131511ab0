/*
 * Binds MiguReadActivity's WebView and progress bar fields to views by ID for ButterKnife, and
 * clears them again on unbind.
 */
package com.velvavio.babylisten.ui.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class MiguReadActivity_ViewBinding<T extends MiguReadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MiguReadActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: a missing or wrongly typed view fails here, naming the field in the error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.pb = null;

    this.target = null;
  }
}
