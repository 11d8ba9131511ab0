// Stands in for the Actions "ibluz" device SDK's data types: the listener interfaces and the
// entries (songs, folders, radio channels, alarms, rings) a Bluz speaker reports.
package com.actions.ibluz.manager;

import java.util.List;

public final class BluzManagerData {

    private BluzManagerData() {
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    /**
     * data is the whole custom-command frame; key tells the direction it came from.
     */
    public interface OnCustomCommandListener {
        void onReady(int key, int arg1, int arg2, byte[] data);
    }

    public interface OnGlobalUIChangedListener {
        void onBatteryChanged(int percent, boolean isCharging);

        void onUSBSoundChanged(boolean isEnabled);

        void onEQChanged(int eqMode);

        void onModeChanged(int mode);

        void onVolumeChanged(int volume, boolean isMute);
    }

    public interface OnHotplugChangedListener {
        void onCardChanged(boolean isPlugIn);

        void onLineinChanged(boolean isPlugIn);

        void onUhostChanged(boolean isPlugIn);
    }

    public interface OnMusicUIChangedListener {
        void onLoopChanged(int loopMode);

        void onStateChanged(int state);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry musicEntry);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> entries);
    }

    public interface OnLyricEntryReadyListener {
        void onReady(byte[] lyric);
    }

    public interface OnRadioUIChangedListener {
        void onBandChanged(int band);

        void onChannelChanged(int channel);

        void onStateChanged(int state);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> channels);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnAuxUIChangedListener {
        void onStateChanged(int state);
    }

    /** One song of the device's play list; index is 1-based. */
    public static class PListEntry {
        public int index;
        public String name;
    }

    /** The song now playing. */
    public static class MusicEntry {
        public int index;
        public String name;
    }

    /** A music (or ring) folder; value is the folder's mode number. */
    public static class FolderEntry {
        public int value;
        public String name;
    }

    public static class RadioEntry {
        public int channel;
        public String name;
    }

    /** repeat holds one flag per weekday, Sunday first. */
    public static class AlarmEntry {
        public int index;
        public String title;
        public boolean state;
        public int hour;
        public int minute;
        public boolean[] repeat = new boolean[7];
        public int ringType;
        public int ringId;
    }

    /** A ring the device can sound; source is one of the ring sources (card, FM, built-in ...). */
    public static class RingEntry {
        public int source;
        public int index;
        public String name;
    }
}
