/*
 * Builds each subclass screen in code as a vertical LinearLayout, with a HeaderView on top and the
 * view from initContentView() below it, then binds ButterKnife views. The header's left button is
 * wired to the activity itself in initListener.
 */
package com.velvavio.babylisten;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velvavio.babylisten.customview.HeaderView;

/**
 * 带标题栏的Activity基类: 标题栏在上, initContentView()返回的内容在下
 */
public abstract class HeaderBaseActivity extends BaseActivity {
    public HeaderView mHv;

    /**
     * 页面内容
     */
    public abstract View initContentView();

    @Override
    protected void setView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHv = new HeaderView(this, null);
        root.addView(mHv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the header leaves.
        root.addView(initContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Binding comes after setContentView, so ButterKnife can find views inside the content
        // just added.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        initHeaderListener();
    }

    /**
     * 标题栏左键默认关闭页面
     */
    public void initHeaderListener() {
        // Subclasses can override this to give the left button other behaviour; the base passes
        // the activity itself.
        mHv.setLeftListener(this);
    }
}
