/*
 * Wraps one IMusicManager for the USB media source: control calls such as play, pause, select and
 * loop-mode changes are forwarded to it, and its callbacks are cached and passed on to one app
 * listener per event type. All state lives in static fields shared through the single instance
 * from getInstance. setIMusicManager must run first; until then queries return -1 and commands do
 * nothing. Play state, loop mode and current song are known only from callbacks, so they hold -2
 * or null after a reset until the device reports them.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * USB媒体管理器，获取和操作USB媒体
 */
public final class BluetoothDeviceUsbMusicManager extends BluetoothDeviceMusicManager implements BluzManagerData
        .OnLyricEntryReadyListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnMusicUIChangedListener,
        BluzManagerData.OnPListEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {

    /**
     * Created eagerly at class load, so the null check in getInstance only matters if this field
     * is ever cleared.
     */
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();

    private static IMusicManager sIMusicManager;

    /**
     * -2 means no loop mode reported yet; only onLoopChanged and resetValues write it.
     */
    private static int sBluetoothDeviceMusicCurrentLoopMode = -2;

    private static int sBluetoothDeviceMusicCurrentPlayState = -2;

    /**
     * Step counter for switchLoopMode: 1, 2 and 3 select loop modes 0, 1 and 3.
     */
    private static int sCurrentModeSwitch;

    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;

    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;

    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;

    private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;

    private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;

    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;

    static BluetoothDeviceUsbMusicManager getInstance() {

        if (sBluetoothDeviceUsbMusicManager == null) {

            sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        }

        return sBluetoothDeviceUsbMusicManager;
    }

    /**
     * 重置现有信息，设置IMusicManager并将本实例注册为其监听器
     *
     * @param iMusicManager IMusicManager实例
     */
    void setIMusicManager(IMusicManager iMusicManager) {

        // The reset comes first so values cached from an earlier manager are not shown as
        // belonging to the new one.
        resetValues();

        BluetoothDeviceUsbMusicManager.sIMusicManager = iMusicManager;
        // Only the UI and entry listeners are registered here; playlist and lyric callbacks are
        // attached per request in getSongList and getLyric.
        BluetoothDeviceUsbMusicManager.sIMusicManager.setOnMusicUIChangedListener(this);
        BluetoothDeviceUsbMusicManager.sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener
                                                                          onBluetoothDeviceMusicPlayStateChangedListener) {

        BluetoothDeviceUsbMusicManager.sOnBluetoothDeviceMusicPlayStateChangedListener = onBluetoothDeviceMusicPlayStateChangedListener;
    }

    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceMusicSongChangedListener) {

        BluetoothDeviceUsbMusicManager.sOnBluetoothDeviceMusicSongChangedListener = onBluetoothDeviceMusicSongChangedListener;
    }

    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceMusicLoopModeChangedListener) {

        BluetoothDeviceUsbMusicManager.sOnBluetoothDeviceMusicLoopModeChangedListener = onBluetoothDeviceMusicLoopModeChangedListener;
    }

    public void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener onBluetoothDeviceMusicLyricChangedListener) {

        BluetoothDeviceUsbMusicManager.sOnBluetoothDeviceMusicLyricChangedListener = onBluetoothDeviceMusicLyricChangedListener;
    }

    // 从连接的USB媒体获取歌曲数量
    @Override
    public int getSongSize() {

        int size;

        if (sIMusicManager != null) {

            size = sIMusicManager.getPListSize();
        } else {

            // -1 tells callers no manager is set, as distinct from a real count of 0.
            size = -1;
        }

        return size;
    }

    public void getSongList(int start, int count, OnBluetoothDeviceMusicSongListChangedListener
            onBluetoothDeviceMusicSongListChangedListener) {

        // A null listener makes the call a no-op, so no request is sent without someone to receive
        // the result.
        if (onBluetoothDeviceMusicSongListChangedListener != null) {

            // Stored even when no manager is set. Overlapping requests share this field, so
            // onReady(List) delivers to whichever listener was stored last.
            BluetoothDeviceUsbMusicManager.sOnBluetoothDeviceMusicSongListChangedListener =
                    onBluetoothDeviceMusicSongListChangedListener;

            if (sIMusicManager != null) {

                sIMusicManager.getPList(start, count, this);
            }
        }
    }

    public void play() {

        if (sIMusicManager != null) {

            sIMusicManager.play();
        }
    }

    public void pause() {

        if (sIMusicManager != null) {

            sIMusicManager.pause();
        }
    }

    public void previous() {

        if (sIMusicManager != null) {

            sIMusicManager.previous();
        }
    }

    public void next() {

        if (sIMusicManager != null) {

            sIMusicManager.next();
        }
    }

    public void select(int index) {

        if (sIMusicManager != null) {

            sIMusicManager.select(index);
        }
    }

    public void setLoopMode(int repeat) {

        if (sIMusicManager != null) {

            sIMusicManager.setLoopMode(repeat);
        }
    }

    // 按 0 -> 1 -> 3 -> 0 的顺序切换循环模式
    public void switchLoopMode() {

        if (sIMusicManager != null) {

            // Works from the last loop mode the device reported, not the one just requested. Two
            // calls before onLoopChanged arrives therefore send the same target.
            switch (getCurrentLoopMode()) {

                case 0:

                    sCurrentModeSwitch = 1;

                    break;

                case 1:

                    sCurrentModeSwitch = 2;

                    break;

                case 3:

                    sCurrentModeSwitch = 0;

                    break;

                // Reached for -2 or any mode not listed; the counter keeps its old value. Right
                // after a reset it is 0, the increment makes it 1, and mode 0 is sent.
                default:

                    break;

            }

            // Example: reported mode 1 sets the counter to 2, this makes it 3, and setLoopMode(3)
            // is sent.
            sCurrentModeSwitch++;

            // A counter above 3 sends nothing. That happens only if the mode is unrecognised and
            // the counter was already 3.
            if (sCurrentModeSwitch <= 3) {

                switch (sCurrentModeSwitch) {

                    case 1:

                        sIMusicManager.setLoopMode(0);

                        break;

                    case 2:

                        sIMusicManager.setLoopMode(1);

                        break;

                    case 3:

                        sIMusicManager.setLoopMode(3);

                        break;

                    default:

                        break;
                }
            }
        }
    }

    /**
     * May return null before the first onChanged or after a reset.
     */
    public BluetoothDeviceMusicSongEntity getCurrentSong() {

        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    public int getCurrentPlayState() {

        return sBluetoothDeviceMusicCurrentPlayState;
    }

    public int getCurrentLoopMode() {

        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    public int getCurrentSongDuration() {

        int duration;

        // Asked of the device on every call rather than cached, so the value is current when a
        // manager is set.
        if (sIMusicManager != null) {

            duration = sIMusicManager.getDuration();
        } else {

            duration = -1;
        }

        return duration;
    }

    public void getLyric() {

        if (sIMusicManager != null) {

            // The result arrives asynchronously in onReady(byte[]), which passes it to the lyric
            // listener; without one it is dropped.
            sIMusicManager.getLyric(this);
        }
    }

    public int getCurrentSongCurrentPosition() {

        int currentPosition;

        if (sIMusicManager != null) {

            currentPosition = sIMusicManager.getCurrentPosition();
        } else {

            currentPosition = -1;
        }

        return currentPosition;
    }

    public void setPList(short[] rows) {

        if (sIMusicManager != null) {

            sIMusicManager.setPList(rows);
        }
    }

    /**
     * Clears only cached device state; the app listeners stay in place across manager changes.
     */
    private void resetValues() {

        BluetoothDeviceUsbMusicManager.sCurrentModeSwitch = 0;

        BluetoothDeviceUsbMusicManager.sBluetoothDeviceMusicCurrentSongEntity = null;

        BluetoothDeviceUsbMusicManager.sBluetoothDeviceMusicCurrentLoopMode = -2;

        BluetoothDeviceUsbMusicManager.sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    @Override
    public void onReady(List<BluzManagerData.PListEntry> list) {

        // Converts the device playlist entries to song entities only when a listener is waiting.
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {

            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged
                    (BluetoothDeviceMusicSongEntity.from(list));
        }
    }

    @Override
    public void onLoopChanged(int loopMode) {

        // Cached before notifying, so getCurrentLoopMode and switchLoopMode already see the new
        // mode while the listener runs.
        sBluetoothDeviceMusicCurrentLoopMode = loopMode;

        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {

            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
        }
    }

    @Override
    public void onStateChanged(int playState) {

        // Like the loop mode, stored first so getCurrentPlayState matches what the listener was
        // told.
        sBluetoothDeviceMusicCurrentPlayState = playState;

        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {

            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(playState);
        }
    }

    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntry) {

        // getCurrentSong returns this cached entity; the listener is given the result of a
        // separate conversion of the same entry.
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);

        if (sOnBluetoothDeviceMusicSongChangedListener != null) {

            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged
                    (BluetoothDeviceMusicSongEntity.from(musicEntry));
        }
    }

    @Override
    public void onReady(byte[] lyric) {

        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {

            // Raw lyric bytes are passed through without decoding.
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(lyric);
        }
    }

}
