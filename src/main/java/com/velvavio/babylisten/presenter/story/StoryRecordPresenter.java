/*
 * Contract for the user's recorded stories: server paging, local records, deletion and request
 * cancellation. Results come back through onRecordSuccess, onRecordFail and onRecordList.
 */
package com.velvavio.babylisten.presenter.story;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.presenter.Presenter;

import java.util.List;

public interface StoryRecordPresenter extends Presenter {

    void loadRecords(int type, int page, int size);

    void onRecordSuccess(String json,int total);

    void onRecordFail(String json ,int total);

    void onRecordList(List<RecordBean> recordBeanList);

    void removeRecord(int id);

    boolean deleteLocalStory(MusicDetail musicDetail);

    void loadUnuploadedStories();

    /** Cancels the pending server request. */
    void cancelRequest();

    /**
     * A class nested in an interface is implicitly public and static, so these codes are read as
     * StoryRecordPresenter.Type.TYPE_STORY and StoryRecordPresenter.Type.TYPE_MUSIC.
     */
    class Type {
        public static final int TYPE_STORY = 1;
        public static final int TYPE_MUSIC = 2;
    }
}
