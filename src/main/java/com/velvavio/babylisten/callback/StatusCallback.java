/*
 * Same two signatures as MessageCallback: a message, or an int status with a message on failure.
 */
package com.velvavio.babylisten.callback;

public interface StatusCallback {
    void onMessage(String message);
    void onFailure(int status, String message);
}
