/*
 * Lifecycle contract for models: cancel in-flight requests and drop the view reference so late
 * results are ignored.
 */
package com.velvavio.babylisten.model;

public interface BaseModel {
    void cancelRequest();
    void detachView();
}
