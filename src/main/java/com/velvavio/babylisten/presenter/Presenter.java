/*
 * Minimal lifecycle contract that the app's presenters share: start and destroy.
 */
package com.velvavio.babylisten.presenter;

public interface Presenter {

    void start();

    void destroy();
}
