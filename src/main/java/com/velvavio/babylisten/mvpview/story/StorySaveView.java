package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.mvpview.BaseMvpView;

/**
 * 故事保存界面
 */
public interface StorySaveView extends BaseMvpView{
}
