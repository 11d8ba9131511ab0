package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * Bluetooth device card music manager.
 */
public final class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager
        implements BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager,
        BluzManagerData.OnMusicUIChangedListener,
        BluzManagerData.OnMusicEntryChangedListener,
        BluzManagerData.OnPListEntryReadyListener,
        BluzManagerData.OnLyricEntryReadyListener {
    /**
     * Created eagerly, so getInstance never returns null; all state is static and shared by every
     * caller.
     */
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager = new BluetoothDeviceCardMusicManager();

    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;

    /**
     * Step counter used only by switchLoopMode; reset to 0 whenever a new IMusicManager is set.
     */
    private static int sCurrentModeSwitch = 0;
    /**
     * -2 means no loop mode has been reported by the device since the last reset.
     */
    private static int sBluetoothDeviceMusicCurrentLoopMode = -2;
    private static int sBluetoothDeviceMusicCurrentPlayState = -2;

    private static IMusicManager sIMusicManager;

    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;
    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;
    private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;
    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;
    private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;

    /**
     * Get singleton instance of card music manager.
     *
     * @return singleton instance
     */
    static BluetoothDeviceCardMusicManager getInstance() {
        return sBluetoothDeviceCardMusicManager;
    }

    /**
     * Set IMusicManager, reset cached state and register this as its listener.
     *
     * @param sIMusicManager IMusicManager.
     */
    void setIMusicManager(IMusicManager sIMusicManager) {
        // Cached modes and state belong to the previous IMusicManager, so they are cleared before
        // the new one is stored.
        resetValues();

        // A null argument is not checked and fails at the listener registration below.
        BluetoothDeviceCardMusicManager.sIMusicManager = sIMusicManager;

        // Only UI and entry listeners are registered here; list and lyric results come through the
        // listener passed to each request.
        BluetoothDeviceCardMusicManager.sIMusicManager.setOnMusicUIChangedListener(this);
        BluetoothDeviceCardMusicManager.sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    /**
     * Set the listener of playing state change.
     *
     * @param listener The listener of play state change.
     */
    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener) {
        sOnBluetoothDeviceMusicPlayStateChangedListener = listener;
    }

    /**
     * Set the listener of current song changed.
     *
     * @param listener The listener of current song changed.
     */
    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener) {
        sOnBluetoothDeviceMusicSongChangedListener = listener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener) {
        sOnBluetoothDeviceMusicLoopModeChangedListener = listener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener listener) {
        sOnBluetoothDeviceMusicLyricChangedListener = listener;
    }

    /**
     * Get music list size.
     *
     * @return Music list size.
     */
    @Override
    public int getSongSize() {
        // -1 means no IMusicManager has been set yet.
        return sIMusicManager != null ? sIMusicManager.getPListSize() : -1;
    }

    /**
     * Request a part of the music list; the result goes to the given listener.
     */
    @Override
    public void getSongList(int offset, int count, OnBluetoothDeviceMusicSongListChangedListener listener) {
        // A null listener makes the request a no-op, so an earlier listener stays in place.
        if (listener == null) {
            return;
        }

        // Only one list listener is kept; a later request replaces it, and every list reply goes
        // to the latest one.
        sOnBluetoothDeviceMusicSongListChangedListener = listener;

        if (sIMusicManager != null) {
            // The reply arrives later through onReady(List); without an IMusicManager the listener
            // is stored but never called.
            sIMusicManager.getPList(offset, count, BluetoothDeviceCardMusicManager.this);
        }
    }

    /**
     * Play the music.
     */
    @Override
    public void play() {
        if (sIMusicManager != null) {
            sIMusicManager.play();
        }
    }

    /**
     * Pause music.
     */
    @Override
    public void pause() {
        if (sIMusicManager != null) {
            sIMusicManager.pause();
        }
    }

    /**
     * Play previous music.
     */
    @Override
    public void previous() {
        if (sIMusicManager != null) {
            sIMusicManager.previous();
        }
    }

    /**
     * Play next music.
     */
    @Override
    public void next() {
        if (sIMusicManager != null) {
            sIMusicManager.next();
        }
    }

    /**
     * Play designated music by index.
     *
     * @param index The index of music.
     */
    @Override
    public void select(int index) {
        if (sIMusicManager != null) {
            sIMusicManager.select(index);
        }
    }

    /**
     * Set music loop play mode.
     *
     * @param mode The loop mode.
     */
    @Override
    public void setLoopMode(int mode) {
        if (sIMusicManager != null) {
            sIMusicManager.setLoopMode(mode);
        }
    }

    /**
     * Switch music loop mode in the cycle 0, 1, 3.
     */
    @Override
    public void switchLoopMode() {
        // The cycle is keyed on the last loop mode the device reported, not on the last one
        // requested, so it only advances after onLoopChanged arrives. Before any report (-2) or
        // for an unlisted mode, the counter keeps its previous value.
        if (sIMusicManager != null) {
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
                default:
                    break;
            }

            // Counter meaning after this step: 1 asks for mode 0, 2 for mode 1, 3 for mode 3.
            // Example: device reports 1, counter becomes 2 then 3, and mode 3 is requested; a
            // report of 3 leads back to mode 0.
            sCurrentModeSwitch++;

            // With an unlisted mode the counter can keep growing past 3; nothing is sent then
            // until a listed mode is reported.
            if (sCurrentModeSwitch > 3) {
                return;
            }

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

    /**
     * Get current playing music.
     *
     * @return Music entity.
     */
    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    /**
     * Get current play state.
     *
     * @return The last reported play state, -2 if none yet.
     */
    @Override
    public int getCurrentPlayState() {
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    /**
     * Get current loop mode.
     *
     * @return The last reported loop mode, -2 if none yet.
     */
    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    /**
     * Get current playing music duration.
     *
     * @return Play time.
     */
    @Override
    public int getCurrentSongDuration() {
        // -1 when no IMusicManager is set.
        return sIMusicManager != null ? sIMusicManager.getDuration() : -1;
    }

    /**
     * Request for current playing music lyric.
     */
    @Override
    public void getLyric() {
        if (sIMusicManager != null) {
            // The result comes back through onReady(byte[]).
            sIMusicManager.getLyric(BluetoothDeviceCardMusicManager.this);
        }
    }

    /**
     * Get current playing music time.
     *
     * @return Current played time.
     */
    @Override
    public int getCurrentSongCurrentPosition() {
        // -1 when no IMusicManager is set.
        return sIMusicManager != null ? sIMusicManager.getCurrentPosition() : -1;
    }

    /**
     * Update play list.
     *
     * @param list Array of music id numbers.
     */
    @Override
    public void setPList(short[] list) {
        if (sIMusicManager != null) {
            sIMusicManager.setPList(list);
        }
    }

    /**
     * The current song entity is not cleared here and keeps the last reported song.
     */
    private void resetValues() {
        sCurrentModeSwitch = 0;
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    /**
     * Call when play list entries ready.
     *
     * @param plistEntries The entries of play list entries.
     */
    @Override
    public void onReady(List<BluzManagerData.PListEntry> plistEntries) {
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(plistEntries));
        }
    }

    /**
     * Call when loop mode changed.
     *
     * @param loopMode New loop mode.
     */
    @Override
    public void onLoopChanged(int loopMode) {
        sBluetoothDeviceMusicCurrentLoopMode = loopMode;

        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(sBluetoothDeviceMusicCurrentLoopMode);
        }
    }

    /**
     * Call when state changed.
     *
     * @param state New state.
     */
    @Override
    public void onStateChanged(int state) {
        sBluetoothDeviceMusicCurrentPlayState = state;

        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(sBluetoothDeviceMusicCurrentPlayState);
        }
    }

    /**
     * Call when music changed.
     *
     * @param musicEntry New music entry.
     */
    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntry) {
        // The cached entity and the one passed to the listener are two separate from() results.
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);

        if (sOnBluetoothDeviceMusicSongChangedListener != null) {
            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(musicEntry));
        }
    }

    /**
     * Lyric reply for getLyric; the raw bytes are passed on unchanged.
     */
    @Override
    public void onReady(byte[] data) {
        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(data);
        }
    }
}
