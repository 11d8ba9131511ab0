/*
 * Model contract that loads the materials of a given type.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.model.BaseModel;

public interface TellStoryRealModel extends BaseModel {
    void loadMaterials(int type);
}
