/*
 * Reports progress as a current value against a maximum, both ints, e.g. 30 of 120.
 */
package com.velvavio.babylisten.callback;

public interface ProgressCallback {
    void onProgress(int progress, int max);
}
