/*
 * Butter Knife view binding for the search detail screen. The constructor looks up ten views under
 * the given root and stores each one in a field of the target activity. unbind() clears those
 * fields and drops the target, so it may be called only once per binding. After the second call it
 * throws instead of quietly doing nothing.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;

/**
 * Generic over T so that a subclass of SearchDetailActivity can reuse the same binding and still
 * write into the inherited fields.
 */
public class SearchDetailActivity_ViewBinding<T extends SearchDetailActivity> implements Unbinder {
    /**
     * Holds the activity while it is bound. Set to null by unbind(), which is how a second unbind
     * is detected.
     */
    protected T target;

    @UiThread
    public SearchDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType searches the source tree for the id and casts the result. If the
        // view is missing or has the wrong class it throws, and the quoted field description goes
        // into the error message.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view_search_detail, "field 'headerView'", HeaderView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.et_search_detail, "field 'editText'", EditText.class);
        target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search_detail, "field 'ibSearch'", ImageButton.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search_detail, "field 'ivDelete'", ImageView.class);
        target.llHasData = Utils.findRequiredViewAsType(source, R.id.ll_data_search_detail, "field 'llHasData'", LinearLayout.class);
        target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_search_detail, "field 'rgTab'", RadioGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_search_detail, "field 'viewPager'", ViewPager.class);
        target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view_search_detail, "field 'footerView'", FooterView.class);
        // The empty-result container and the tell-me button are bound by the shared layout ids
        // container_empty and ib_tell_me, which the search fragments also look up in their own
        // layouts.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'emptyView'", LinearLayout.class);
        target.ibTellMe = Utils.findRequiredViewAsType(source, R.id.ib_tell_me, "field 'ibTellMe'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind() has already run, so a repeated call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound view lets the activity's view hierarchy be released even if the
        // activity object itself stays reachable.
        target.headerView = null;
        target.editText = null;
        target.ibSearch = null;
        target.ivDelete = null;
        target.llHasData = null;
        target.rgTab = null;
        target.viewPager = null;
        target.footerView = null;
        target.emptyView = null;
        target.ibTellMe = null;

        this.target = null;
    }
}
