/*
 * Callbacks that report loading story accompaniment items, either as a failure or as one page of
 * results with its paging values.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.mvpview.BaseMvpView;

import java.util.List;

/**
 * 故事伴奏
 */
public interface StoryAccompanyView extends BaseMvpView{

    void onFail();

    /**
     * current_page and pageSize come with each page of items.
     */
    void onSuccess(List<StoryAccompanyBean.StoryAccompany> list, int current_page, int pageSize);
}
