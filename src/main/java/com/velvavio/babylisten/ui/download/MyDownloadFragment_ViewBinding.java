/*
 * Looks up the four views of MyDownloadFragment by id in source and stores them in its fields;
 * unbind sets those fields back to null.
 */
package com.velvavio.babylisten.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;

public class MyDownloadFragment_ViewBinding<T extends MyDownloadFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyDownloadFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // layout must contain all four views.
        target.mBatchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'mBatchView'", BatchView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'lv'", ListView.class);
        target.llEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'llEmpty'");
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBatchView = null;
        target.lv = null;
        target.llEmpty = null;
        target.tvDesc = null;

        // Dropping target releases the fragment and marks the bindings as cleared.
        this.target = null;
    }
}
