/*
 * Callbacks for the recording list: the loaded RecordBean rows, plus success or failure messages
 * tagged with an int type.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.mvpview.BaseMvpView;

import java.util.List;

/**
 * 我的录音列表
 */
public interface StoryRecordView extends BaseMvpView{


    void onFail(String message, int type);
    void onSuccess(String message, int type);
    void recordListCallback(List<RecordBean> beans);
}
