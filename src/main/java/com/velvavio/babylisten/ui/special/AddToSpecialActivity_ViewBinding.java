/*
 * Looks up the header view and list of AddToSpecialActivity in a source view and stores them in
 * the target's fields; unbind sets both back to null.
 */
package com.velvavio.babylisten.ui.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class AddToSpecialActivity_ViewBinding<T extends AddToSpecialActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AddToSpecialActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, if the id is missing or the view
        // has another type.
        target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_addto_special, "field 'mHv'", HeaderView.class);
        target.mLv = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mLv'", ListView.class);
    }

    /**
     * CallSuper obliges overriding subclasses to call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHv = null;
        target.mLv = null;

        this.target = null;
    }
}
