/*
 * Delivers a plain message, or a failure as an int status plus a message; it has the same
 * signatures as StatusCallback.
 */
package com.velvavio.babylisten.callback;

public interface MessageCallback {
    void onMessage(String message);
    void onFailure(int status, String message);
}
