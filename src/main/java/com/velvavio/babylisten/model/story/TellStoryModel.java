/*
 * Model contract that loads one page of stories.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.model.BaseModel;

public interface TellStoryModel extends BaseModel {
    void loadStories(int page,int pageSize);
}
