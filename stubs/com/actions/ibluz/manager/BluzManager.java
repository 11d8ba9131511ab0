// Stands in for the Actions "ibluz" device SDK's manager of a connected Bluz speaker. There is no
// speaker behind it: it reports ready, drops commands, and its queries return empty results.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.factory.IBluzDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BluzManager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The ready callback is posted, so it runs after the caller has stored the new manager.
     */
    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
    }

    private void postReady(final BluzManagerData.OnManagerReadyListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }
    }

    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
    }

    public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
    }

    public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
    }

    /**
     * Sends one custom-command frame to the speaker; with no speaker it is dropped.
     */
    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
    }

    public boolean isFeatureSupport(int feature) {
        return false;
    }

    public boolean isContentChanged() {
        return false;
    }

    public void setMode(int mode) {
    }

    public void setVolume(int volume) {
    }

    public void switchMute() {
    }

    public void setSystemTime() {
    }

    public void setSystemTime(Calendar calendar) {
    }

    public void setEQMode(int mode) {
    }

    public void setEQParam(int[] eq) {
    }

    public List<BluzManagerData.FolderEntry> getMusicFolderList() {
        return new ArrayList<BluzManagerData.FolderEntry>();
    }

    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new MusicManager();
    }

    public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new RadioManager();
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new AlarmManager();
    }

    public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new AuxManager();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private static final class MusicManager implements IMusicManager {
        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
        }

        @Override
        public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
        }

        @Override
        public int getPListSize() {
            return 0;
        }

        @Override
        public void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener) {
            if (listener != null) {
                listener.onReady(new ArrayList<BluzManagerData.PListEntry>());
            }
        }

        @Override
        public void setPList(short[] list) {
        }

        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void previous() {
        }

        @Override
        public void next() {
        }

        @Override
        public void select(int index) {
        }

        @Override
        public void setLoopMode(int mode) {
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public void getLyric(BluzManagerData.OnLyricEntryReadyListener listener) {
            if (listener != null) {
                listener.onReady(new byte[0]);
            }
        }
    }

    private static final class RadioManager implements IRadioManager {
        private BluzManagerData.OnScanCompletionListener mScanListener;

        @Override
        public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener) {
        }

        @Override
        public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener) {
            mScanListener = listener;
        }

        /** A scan finds no channel. */
        @Override
        public void scan() {
            if (mScanListener != null) {
                mScanListener.onCompletion(getList());
            }
        }

        @Override
        public void cancelScan() {
        }

        @Override
        public int getCurrentChannel() {
            return 0;
        }

        @Override
        public List<BluzManagerData.RadioEntry> getList() {
            return new ArrayList<BluzManagerData.RadioEntry>();
        }

        @Override
        public void select(int channel) {
        }

        @Override
        public void setBand(int band) {
        }

        @Override
        public void switchMute() {
        }
    }

    private static final class AlarmManager implements IAlarmManager {
        @Override
        public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener) {
        }

        @Override
        public List<BluzManagerData.AlarmEntry> getList() {
            return new ArrayList<BluzManagerData.AlarmEntry>();
        }

        @Override
        public List<BluzManagerData.FolderEntry> getRingFolderList() {
            return new ArrayList<BluzManagerData.FolderEntry>();
        }

        @Override
        public List<BluzManagerData.RingEntry> getRingList() {
            return new ArrayList<BluzManagerData.RingEntry>();
        }

        @Override
        public void set(BluzManagerData.AlarmEntry entry) {
        }

        @Override
        public void remove(BluzManagerData.AlarmEntry entry) {
        }

        @Override
        public void removeAll() {
        }

        @Override
        public void snooze() {
        }

        @Override
        public void off() {
        }
    }

    private static final class AuxManager implements IAuxManager {
        @Override
        public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener) {
        }

        @Override
        public void mute() {
        }
    }
}
