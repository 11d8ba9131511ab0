/*
 * Two no-argument hooks, onStart and onStop, that pass no data.
 */
package com.velvavio.babylisten.callback;

public interface ActionCallback {
    void onStart();
    void onStop();
}
