// Stands in for the Actions "ibluz" device SDK's card/USB music player interface.
package com.actions.ibluz.manager;

public interface IMusicManager {

    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

    void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

    int getPListSize();

    /** start is 1-based; the entries arrive through listener. */
    void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener);

    void setPList(short[] list);

    void play();

    void pause();

    void previous();

    void next();

    void select(int index);

    void setLoopMode(int mode);

    int getDuration();

    int getCurrentPosition();

    void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);
}
