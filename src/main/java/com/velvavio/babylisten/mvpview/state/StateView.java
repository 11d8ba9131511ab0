/*
 * Extends the base MVP view with three display callbacks for paged content: the current page, the
 * total, and an integer status type.
 */
package com.velvavio.babylisten.mvpview.state;

import com.velvavio.babylisten.mvpview.BaseMvpView;

public interface StateView extends BaseMvpView {

    /**
     * 设置页码
     */
    void showPage(int page);

    /**
     * 总页数
     */
    void showTotal(int total);

    /**
     *   type{
     *   "无加载资源",
     *   "底部显示上拉加载更多",
            “底部没有更多了”
     *       }
     */
    void showStatus(int type);
}
