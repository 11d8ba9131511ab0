/*
 * Groups, under one abstract type with no members of its own, the contract that card and USB music
 * managers implement and the callback interfaces they report through. Most queries return their
 * answer directly. getSongList and getLyric are void, so their results can only reach callers
 * through listeners: the song list goes to the listener passed in the call, and the lyric to the
 * listener registered with its own setter. Play state, song and loop-mode changes are pushed
 * through the other registered listeners.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * Base of the card and USB music managers: the operations both offer and the listener types they
 * report through.
 */
public abstract class BluetoothDeviceMusicManager {

    public interface IBluetoothDeviceMusicManager {

        void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener);

        void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener);

        void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener);

        void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener listener);

        int getSongSize();

        /**
         * start and count choose a window of the play list, so a long list can be read in parts.
         * The songs come back through the listener passed here, not through a return value.
         */
        void getSongList(int start, int count, OnBluetoothDeviceMusicSongListChangedListener listener);

        void play();

        void pause();

        void previous();

        void next();

        void select(int index);

        void setLoopMode(int mode);

        /**
         * Takes no mode, unlike setLoopMode, so the implementer chooses the next mode.
         */
        void switchLoopMode();

        BluetoothDeviceMusicSongEntity getCurrentSong();

        int getCurrentPlayState();

        int getCurrentLoopMode();

        int getCurrentSongDuration();

        /**
         * Returns nothing; the lyric arrives through the listener set with
         * setOnBluetoothDeviceMusicLyricChangedListener.
         */
        void getLyric();

        int getCurrentSongCurrentPosition();

        void setPList(short[] list);
    }

    public interface OnBluetoothDeviceMusicPlayStateChangedListener {
        void onBluetoothDeviceMusicPlayStateChanged(int state);
    }

    public interface OnBluetoothDeviceMusicSongChangedListener {
        void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song);
    }

    public interface OnBluetoothDeviceMusicSongListChangedListener {
        void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songs);
    }

    public interface OnBluetoothDeviceMusicLoopModeChangedListener {
        void onBluetoothDeviceMusicLoopModeChanged(int loopMode);
    }

    public interface OnBluetoothDeviceMusicLyricChangedListener {
        /**
         * The lyric is delivered as raw bytes; turning them into text is up to the listener.
         */
        void onBluetoothDeviceMusicLyricChanged(byte[] lyric);
    }
}
