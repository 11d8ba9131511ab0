/*
 * Splits a server result into either a bare int code or a code paired with a message.
 */
package com.velvavio.babylisten.callback;

/**
 * 请求服务器后结果的处理
 */
public interface ResultCallback {
    public void onCode(int code);

    void onCodeMessage(int code,String message);
}
