/*
 * Model contract that loads one page of activities from a given API URL.
 */
package com.velvavio.babylisten.model.activitycenter;

import com.velvavio.babylisten.model.BaseModel;

public interface ActivityCenterModel extends BaseModel {
    void loadActivities(String apiUrl,int page,int pageSize);
}
