/*
 * Model contract for a user's stories: a paged server list, the locally stored records, server
 * deletion by id and deletion of a local file with its records.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.model.BaseModel;

public interface MyStoryModel extends BaseModel {
    void loadMyStories(int type,int page, int pageSize);
    void loadUnuploadedStories();
    void deleteStory(int storyId);
    boolean deleteLocalStory(MusicDetail bean);
}
