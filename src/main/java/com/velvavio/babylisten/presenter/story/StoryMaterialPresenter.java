/*
 * Contract for loading story materials by type, with results fed back through onResponse or
 * onError, plus an onStop hook.
 */
package com.velvavio.babylisten.presenter.story;

import com.velvavio.babylisten.presenter.Presenter;

public interface StoryMaterialPresenter extends Presenter {

    void loadMaterials(int type);

    void onResponse(String response);

    void onError();

    void onStop();
}
