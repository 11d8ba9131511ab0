/*
 * Callbacks that deliver the list of story materials or report that loading them failed.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.mvpview.BaseMvpView;

import java.util.List;

/**
 * 故事材料
 */
public interface StoryMaterialView extends BaseMvpView{

    void onFail();

    void onSuccess(List<StoryMaterialBean.Material> list);
}
