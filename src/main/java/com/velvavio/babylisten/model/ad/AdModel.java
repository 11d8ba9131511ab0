/*
 * Model contract that loads ad data and hands the outcome to the given callback.
 */
package com.velvavio.babylisten.model.ad;

import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.model.BaseModel;

public interface AdModel extends BaseModel {
    void loadAd(DataCallback callback);
}
