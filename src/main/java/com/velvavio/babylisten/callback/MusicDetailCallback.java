/*
 * Receives a loaded MusicDetail, or an error described only by a String.
 */
package com.velvavio.babylisten.callback;

import com.velvavio.babylisten.bean.MusicDetail;

public interface MusicDetailCallback {

     void onMusicLoaded(MusicDetail musicDetails);

     void onError(String error);
}
