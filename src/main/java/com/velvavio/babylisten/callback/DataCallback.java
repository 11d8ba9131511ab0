/*
 * Receives a ResponseUtils.ApiResponse on success, or an int request code and a message on
 * failure.
 */
package com.velvavio.babylisten.callback;

import com.velvavio.babylisten.utils.ResponseUtils;

public interface DataCallback {
    //请求成功
    void deliver(ResponseUtils.ApiResponse response);

    //请求失败
    void onFailure(int mRequestCode,String message);
}
