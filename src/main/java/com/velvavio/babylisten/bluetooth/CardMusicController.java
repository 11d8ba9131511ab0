/*
 * Drives music playback on a device's card through one BluetoothDeviceCardMusicManager, shared
 * statically by a singleton. registerManagerListeners puts in forwarders that call play-state,
 * song and loop-mode listeners the caller can replace at any time. The song list is loaded in
 * pages: loadFileList polls until the device reports a song count, then each MSG_LOAD_MORE message
 * asks for the next page of up to 20. Each returned page is appended to songEntries, reported to
 * songListCallback, and queues the next request. When the list is complete, the callback gets
 * finish true and the songs' indices are sent back to the device as its play list.
 */
package com.velvavio.babylisten.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.velvavio.babylisten.utils.LampRetryTask;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

import java.util.ArrayList;
import java.util.List;

public class CardMusicController {

    /**
     * The one message code the handler acts on; each one triggers a single loadMore step.
     */
    private static final int MSG_LOAD_MORE = 4;
    /**
     * Set only when the singleton is first created; later getInstance calls keep the first
     * manager, even if they pass a different one.
     */
    private static BluetoothDeviceCardMusicManager cardMusicManager;
    private static CardMusicController instance;

    /**
     * These forwarders are the objects registered with the manager; each calls the listener set by
     * the matching setter only when it is non-null.
     */
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateForwarder;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedForwarder;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeForwarder;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeListener;

    private String tag = this.getClass().getSimpleName();
    private List<BluetoothDeviceMusicSongEntity> songEntries = new ArrayList<>();
    private SongListCallback songListCallback;
    /**
     * Built with the default constructor during field setup, so messages run on the looper of the
     * thread that creates the singleton; the paging loop relies on this to run each step as a
     * separate message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_MORE:
                    loadMore();
                    break;
            }
        }
    };

    /**
     * A null manager returns null without creating or changing the singleton.
     */
    public static CardMusicController getInstance(BluetoothDeviceCardMusicManager cardMusicManager) {
        if (cardMusicManager == null) {
            return null;
        }
        if (instance == null) {
            instance = new CardMusicController();
            CardMusicController.cardMusicManager = cardMusicManager;
        }
        return instance;
    }


    /**
     * Needs a non-null manager, which getInstance guarantees; until this is called, the listener
     * setters have no effect because nothing is registered with the manager.
     */
    public void registerManagerListeners() {
        loopModeForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
            @Override
            public void onBluetoothDeviceMusicLoopModeChanged(int i) {
                if (loopModeListener != null) {
                    loopModeListener.onBluetoothDeviceMusicLoopModeChanged(i);
                }
            }
        };
        cardMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(loopModeForwarder);
        playStateForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {
            @Override
            public void onBluetoothDeviceMusicPlayStateChanged(int i) {
                if (playStateListener != null) {
                    playStateListener.onBluetoothDeviceMusicPlayStateChanged(i);
                }
            }
        };
        cardMusicManager.setOnBluetoothDeviceMusicPlayStateChangedListener(playStateForwarder);
        songChangedForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
            @Override
            public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity songEntity) {
                if (songChangedListener != null) {
                    songChangedListener.onBluetoothDeviceMusicSongChanged(songEntity);
                }
            }
        };
        cardMusicManager.setOnBluetoothDeviceMusicSongChangedListener(songChangedForwarder);
    }

    public void setPlayStateListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    public void setSongChangedListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener listener) {
        songChangedListener = listener;
    }

    public void setLoopModeListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener listener) {
        loopModeListener = listener;
    }

    public int getSongSize() {
        return cardMusicManager != null ? cardMusicManager.getSongSize() : 0;
    }

    public void selectSong(int position) {
        if (cardMusicManager != null) {
            cardMusicManager.select(position);
        }
    }

    /**
     * startIdx follows what loadMore passes, one past the number of songs already loaded.
     */
    public void requestSongList(int startIdx, int size, BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener listener) {
        LoggerUtils.debug(tag, "getSongList()==mMusicManager=" + cardMusicManager);
        if (cardMusicManager != null) {
            cardMusicManager.getSongList(startIdx, size, listener);
        }
    }

    private CardMusicController() {}

    public void setPlayList(short[] plist) {
        if (cardMusicManager != null) {
            // The array lists song indices in the order the device should use as its play list.
            cardMusicManager.setPList(plist);
        }
    }

    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        return cardMusicManager != null ? cardMusicManager.getCurrentSong() : null;
    }

    private void pause() {
        if (cardMusicManager != null) {
            cardMusicManager.pause();
        }
    }

    private void play() {
        if (cardMusicManager != null) {
            cardMusicManager.play();
        }
    }

    public void previous() {
        if (cardMusicManager != null) {
            cardMusicManager.previous();
        }
    }

    public void next() {
        if (cardMusicManager != null) {
            cardMusicManager.next();
        }
    }

    public void togglePlayPause() {
        // State 1 pauses and state 2 plays; any other state changes nothing.
        if (getPlayState() == 1) {
            pause();
        } else if (getPlayState() == 2) {
            play();
        }
    }

    public int getPlayState() {
        // Not null-checked; an instance always holds a non-null manager, since getInstance creates
        // one only for a non-null argument.
        return cardMusicManager.getCurrentPlayState();

    }

    public int getLoopMode() {
        return cardMusicManager.getCurrentLoopMode();
    }

    // Steps the device loop mode through 0 -> 1 -> 3 -> 0
    public void cycleLoopMode() {
        if (cardMusicManager != null) {
            // Each recognised mode sets pendingLoopMode one below the step number of the mode that
            // follows it; an unknown mode leaves the previous value in place.
            switch (getLoopMode()) {
                case LoopModes.LOOP_MODE_0:
                    pendingLoopMode = 1;
                    break;
                case LoopModes.LOOP_MODE_1:
                    pendingLoopMode = 2;
                    break;
                case LoopModes.LOOP_MODE_3:
                    pendingLoopMode = 0;
                    break;
            }
            // After the increment the step number is 1, 2 or 3, choosing loop mode 0, 1 or 3; e.g.
            // current mode 1 sets 2, then 3, which sends 3.
            pendingLoopMode += 1;
            // With an unknown mode read on the first call, -1 becomes 0 and no case below matches,
            // so nothing is sent; a value above 3 returns early.
            if (pendingLoopMode > 3) {
                return;
            }
            switch (pendingLoopMode) {
                case 1:
                    cardMusicManager.setLoopMode(0);
                    break;
                case 2:
                    cardMusicManager.setLoopMode(1);
                    break;
                case 3:
                    cardMusicManager.setLoopMode(3);
                    break;
            }
        }
    }

    public void loadFileList() {
        LoggerUtils.debug(tag, "getFileList()");
        new LampRetryTask(new LampRetryTask.LampCallback() {
            @Override
            public void onPass() {
                LoggerUtils.debug(tag, "onPass()==getSongsize()=" + getSongSize());
                handler.sendEmptyMessage(MSG_LOAD_MORE);
            }

            @Override
            public void onFail() {
                LoggerUtils.debug(tag, "onFail()==getSongsize()=" + getSongSize());
            }

            @Override
            public boolean check() {
                LoggerUtils.debug(tag, "check()==getSongsize()=" + getSongSize());
                return getSongSize() != 0;
            }
        }, 500, 10).start();
    }

    public void loadMore() {
        LoggerUtils.debug(tag, "getMore");
        int pageSize = 20;
        // Asks for the rest in pages of up to 20, e.g. with 45 songs and 40 loaded it requests
        // start 41 and count 5.
        if (songEntries.size() < getSongSize()) {
            int count = getSongSize() - songEntries.size();
            requestSongList(songEntries.size() + 1, count < pageSize ? count : pageSize, songListChangedListener);
        } else if (songEntries.size() == getSongSize()) {
            songListCallback.onSongListChanged(songEntries, true);
            syncPlayList();
        }
        LoggerUtils.debug(tag, "getMore==mPlistentrylist="
                + songEntries.size() + "getSongSize=" + getSongSize());
    }

    public int indexOfSong(BluetoothDeviceMusicSongEntity currentSong) {
        // Returns 0 when there is no match as well, so a miss looks the same as the first
        // position.
        if (songEntries == null || currentSong == null) {
            return 0;
        }
        for (int i = 0; i < songEntries.size(); i++) {
            if (songEntries.get(i).getIndex() == currentSong.getIndex()) {
                return i;
            }
        }
        return 0;
    }

    private void syncPlayList() {
        // Each index is narrowed to short, so one above 32767 wraps, e.g. 40000 becomes -25536.
        short[] value = new short[songEntries.size()];
        for (int i = 0; i < songEntries.size(); i++) {
            value[i] = (short) songEntries.get(i).getIndex();
        }
        setPlayList(value);
    }

    /**
     * Each page appended here posts the next loadMore step, continuing the loop until the sizes
     * match.
     */
    private BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener songListChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener() {

        @Override
        public void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> list) {
            songEntries.addAll(list);
            LoggerUtils.debug(tag, "onBluetoothDeviceMusicSongListChanged()==mPListentrySize="
                    + songEntries.size());
            // Reports partial progress with finish false; songListCallback must be set before
            // loading starts.
            songListCallback.onSongListChanged(songEntries, false);
            handler.sendEmptyMessage(MSG_LOAD_MORE);
        }
    };
    /**
     * Static and starting at -1; it keeps the last step number between cycleLoopMode calls.
     */
    private static int pendingLoopMode = -1;

    public List<BluetoothDeviceMusicSongEntity> getSongEntries() {
        LoggerUtils.debug(tag, "resetPListEntryList()");
        // Returns the live list that the paging loop appends to, not a copy.
        return this.songEntries;
    }

    public void clearSongEntries() {
        // The singleton keeps entries between loads; after clearing, the next loadMore starts
        // again from index 1.
        songEntries.clear();
    }

    public interface SongListCallback {
        void onSongListChanged(List<BluetoothDeviceMusicSongEntity> list, boolean finish);
    }

    public void setSongListCallback(SongListCallback callback) {
        this.songListCallback = callback;
    }

    /**
     * The loop-mode values that cycleLoopMode recognises; there is no constant for 2, so the cycle
     * skips it.
     */
    public static class LoopModes {
        public static final int LOOP_MODE_0 = 0;
        public static final int LOOP_MODE_1 = 1;
        public static final int LOOP_MODE_3 = 3;
        public static int currentLoopMode = LOOP_MODE_0;
    }

}
