package com.velvavio.babylisten.callback;

/**
 * 网络请求回调,与DataCallback同一接口
 */
public interface RequestCallback extends DataCallback {
}
