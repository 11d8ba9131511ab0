/*
 * Contract for loading accompaniment items by key and type, with results fed back through
 * onResponse or onError.
 */
package com.velvavio.babylisten.presenter.story;

import com.velvavio.babylisten.presenter.Presenter;

public interface StoryAccompanyPresenter extends Presenter {

    void loadAccompany(int key, int type);

    void onResponse(String response);

    void onError();

}
