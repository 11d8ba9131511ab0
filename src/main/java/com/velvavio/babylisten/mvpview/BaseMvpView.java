package com.velvavio.babylisten.mvpview;

/**
 * 所有MVP视图接口的基础接口。
 */
public interface BaseMvpView {
}
