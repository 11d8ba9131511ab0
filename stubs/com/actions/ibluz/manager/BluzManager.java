// Stands in for the Actions "ibluz" device SDK's manager of a connected Bluz speaker. It is a plain
// speaker whose content is speaker.json beside this class: card folders with their songs (card mode
// plays the whole card, a folder mode one folder), a USB list, radio channels that a scan finds, an
// alarm and the rings it may use. Calls change the speaker's state, and the speaker reports every
// change through the listeners set on it, on the main thread, as a speaker answers over its link.
// Custom-command frames are logged (tag "BluzSpeaker") with their bytes and get no answer: it is no
// genuine speaker of the zenvaria device families.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.actions.ibluz.factory.IBluzDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Simulates the manager of a connected speaker from the speaker.json resource, which the
 * constructor reads once; a missing or malformed file makes it throw IllegalStateException. Calls
 * change the fields of this object, and listeners hear of those changes through post(), which
 * queues each report on the main-thread handler and drops it once release() has run, so a caller
 * sees an answer only after the main looper has run. The music, radio, alarm and aux managers are
 * inner classes that share this state, and getMusicManager reuses one player until setMode
 * switches to another mode. Custom commands are only logged, and no custom-command listener is
 * kept, so no frame ever comes back.
 */
public class BluzManager {

    private static final String TAG = "BluzSpeaker";
    /** Modes the speaker reports; a folder's mode is its value, asked for as FOLDER_MODE + value. */
    private static final int MODE_A2DP = 0;
    private static final int MODE_CARD = 1;
    private static final int MODE_USB = 2;
    private static final int MODE_LINE_IN = 3;
    private static final int MODE_RADIO = 4;
    private static final int MODE_ALARM = 8;
    private static final int FOLDER_MODE = 0xF0;
    private static final int EQ_USER = 7;
    /** Play states of music, radio and aux; the alarm's ring state is 1 ringing, 0 silent. */
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int WAITING = 3;
    private static final int LOOP_ONE = 1;
    private static final int LOOP_SHUFFLE = 3;
    private static final long SNOOZE_MS = 5 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private boolean mReleased;

    private int mMode;
    private int mBattery;
    private int mVolume;
    private boolean mMute;
    private int mEq;
    private Calendar mClock;
    private long mClockSetAt;
    private final List<Integer> mFeatures = new ArrayList<Integer>();
    private final List<BluzManagerData.FolderEntry> mFolders = new ArrayList<BluzManagerData.FolderEntry>();
    private final List<List<Song>> mFolderSongs = new ArrayList<List<Song>>();
    private final List<Song> mUsbSongs = new ArrayList<Song>();
    private final List<BluzManagerData.RadioEntry> mStations = new ArrayList<BluzManagerData.RadioEntry>();
    private final List<BluzManagerData.AlarmEntry> mAlarms = new ArrayList<BluzManagerData.AlarmEntry>();
    private final List<BluzManagerData.RingEntry> mRings = new ArrayList<BluzManagerData.RingEntry>();
    private BluzManagerData.OnGlobalUIChangedListener mGlobalListener;
    private AlarmManager mAlarm;
    /** The player of the current mode; a switch to another mode stops it. */
    private MusicManager mPlayer;

    private static final class Song {
        final String name;
        final int seconds;

        Song(String name, int seconds) {
            this.name = name;
            this.seconds = seconds;
        }
    }

    /**
     * The ready callback is posted, so it runs after the caller has stored the new manager.
     */
    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
        try {
            load(new JSONObject(read("speaker.json")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("speaker.json", e);
        }
        setSystemTime();
        postReady(listener);
    }

    private static String read(String name) throws IOException {
        InputStream in = BluzManager.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void load(JSONObject c) throws JSONException {
        mMode = c.getInt("mode");
        mBattery = c.getInt("battery");
        mVolume = c.getInt("volume");
        JSONArray features = c.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            mFeatures.add(features.getInt(i));
        }
        JSONArray folders = c.getJSONArray("folders");
        for (int i = 0; i < folders.length(); i++) {
            JSONObject f = folders.getJSONObject(i);
            BluzManagerData.FolderEntry entry = new BluzManagerData.FolderEntry();
            entry.value = f.getInt("value");
            entry.name = f.getString("name");
            mFolders.add(entry);
            mFolderSongs.add(songs(f.getJSONArray("songs")));
        }
        mUsbSongs.addAll(songs(c.getJSONArray("usb")));
        JSONArray radio = c.getJSONArray("radio");
        for (int i = 0; i < radio.length(); i++) {
            BluzManagerData.RadioEntry entry = new BluzManagerData.RadioEntry();
            entry.channel = radio.getJSONObject(i).getInt("channel");
            entry.name = radio.getJSONObject(i).getString("name");
            mStations.add(entry);
        }
        JSONArray alarms = c.getJSONArray("alarms");
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject a = alarms.getJSONObject(i);
            BluzManagerData.AlarmEntry entry = new BluzManagerData.AlarmEntry();
            entry.index = a.getInt("index");
            entry.title = a.getString("title");
            entry.state = a.getBoolean("state");
            entry.hour = a.getInt("hour");
            entry.minute = a.getInt("minute");
            for (int d = 0; d < 7; d++) {
                entry.repeat[d] = a.getJSONArray("repeat").getBoolean(d);
            }
            entry.ringType = a.getInt("ringType");
            entry.ringId = a.getInt("ringId");
            mAlarms.add(entry);
        }
        JSONArray rings = c.getJSONArray("rings");
        for (int i = 0; i < rings.length(); i++) {
            BluzManagerData.RingEntry entry = new BluzManagerData.RingEntry();
            entry.source = rings.getJSONObject(i).getInt("source");
            entry.index = rings.getJSONObject(i).getInt("index");
            entry.name = rings.getJSONObject(i).getString("name");
            mRings.add(entry);
        }
    }

    private static List<Song> songs(JSONArray list) throws JSONException {
        List<Song> songs = new ArrayList<Song>();
        for (int i = 0; i < list.length(); i++) {
            songs.add(new Song(list.getJSONArray(i).getString(0), list.getJSONArray(i).getInt(1)));
        }
        return songs;
    }

    /** Runs r on the main thread later, as long as the link is up; reports carry the state at call time. */
    private void post(final Runnable r) {
        mHandler.post(() -> {
            if (!mReleased) {
                r.run();
            }
        });
    }

    private void postReady(final BluzManagerData.OnManagerReadyListener listener) {
        if (listener != null) {
            post(listener::onReady);
        }
    }

    /** The speaker reports its battery, volume, EQ and mode to a new listener. */
    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
        mGlobalListener = listener;
        final int battery = mBattery, volume = mVolume, eq = mEq, mode = mMode;
        final boolean mute = mMute;
        if (listener != null) {
            post(() -> {
                listener.onBatteryChanged(battery, false);
                listener.onVolumeChanged(volume, mute);
                listener.onEQChanged(eq);
                listener.onModeChanged(mode);
            });
        }
    }

    /** The speaker sends no custom-command frames, so this listener is never called. */
    public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
    }

    /** The speaker reports what is plugged in: its card, the USB stick, no line-in. */
    public void setOnHotplugChangedListener(final BluzManagerData.OnHotplugChangedListener listener) {
        if (listener != null) {
            post(() -> {
                listener.onCardChanged(!mFolders.isEmpty());
                listener.onUhostChanged(!mUsbSongs.isEmpty());
                listener.onLineinChanged(false);
            });
        }
    }

    /**
     * Logs the frame the app sends (key 0x80) with its bytes; nothing answers it.
     */
    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            hex.append(i == 0 ? "" : " ").append(String.format("%02X", data[i] & 0xFF));
        }
        Log.i(TAG, String.format("custom command key 0x%02X %d/%d: %s", key, arg1, arg2, hex));
    }

    public boolean isFeatureSupport(int feature) {
        return mFeatures.contains(feature);
    }

    /** The card's content is the data file, which does not change while connected. */
    public boolean isContentChanged() {
        return false;
    }

    /**
     * Switches to mode, or to a folder's mode when mode is FOLDER_MODE + its value, and reports the
     * new mode; a mode the speaker lacks is ignored.
     */
    public void setMode(int mode) {
        int target = mode >= FOLDER_MODE ? mode - FOLDER_MODE : mode;
        boolean known = mode >= FOLDER_MODE ? folder(target) >= 0 : target == MODE_A2DP
                || target == MODE_CARD && !mFolders.isEmpty() || target == MODE_USB && !mUsbSongs.isEmpty()
                || target == MODE_LINE_IN || target == MODE_RADIO || target == MODE_ALARM;
        if (!known) {
            Log.i(TAG, "no mode " + mode);
            return;
        }
        if (target != mMode && mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
        mMode = target;
        final BluzManagerData.OnGlobalUIChangedListener listener = mGlobalListener;
        if (listener != null) {
            post(() -> listener.onModeChanged(target));
        }
    }

    private int folder(int value) {
        for (int i = 0; i < mFolders.size(); i++) {
            if (mFolders.get(i).value == value) {
                return i;
            }
        }
        return -1;
    }

    /** The songs the current mode plays: one folder, the whole card, or the USB stick. */
    private List<Song> modeSongs() {
        if (mMode == MODE_USB) {
            return mUsbSongs;
        }
        int f = folder(mMode);
        if (f >= 0 && mMode != MODE_CARD) {
            return mFolderSongs.get(f);
        }
        List<Song> card = new ArrayList<Song>();
        for (List<Song> songs : mFolderSongs) {
            card.addAll(songs);
        }
        return card;
    }

    public void setVolume(int volume) {
        mVolume = volume;
        reportVolume();
    }

    public void switchMute() {
        mMute = !mMute;
        reportVolume();
    }

    private void reportVolume() {
        final BluzManagerData.OnGlobalUIChangedListener listener = mGlobalListener;
        final int volume = mVolume;
        final boolean mute = mMute;
        if (listener != null) {
            post(() -> listener.onVolumeChanged(volume, mute));
        }
    }

    /** Sets the speaker's clock to the phone's time; its alarms ring by this clock. */
    public void setSystemTime() {
        setSystemTime(Calendar.getInstance());
    }

    public void setSystemTime(Calendar calendar) {
        mClock = (Calendar) calendar.clone();
        mClockSetAt = SystemClock.uptimeMillis();
        if (mAlarm != null) {
            mAlarm.schedule();
        }
    }

    private Calendar now() {
        Calendar now = (Calendar) mClock.clone();
        now.add(Calendar.MILLISECOND, (int) (SystemClock.uptimeMillis() - mClockSetAt));
        return now;
    }

    public void setEQMode(int mode) {
        mEq = mode;
        reportEq();
    }

    public void setEQParam(int[] eq) {
        mEq = EQ_USER;
        reportEq();
    }

    private void reportEq() {
        final BluzManagerData.OnGlobalUIChangedListener listener = mGlobalListener;
        final int eq = mEq;
        if (listener != null) {
            post(() -> listener.onEQChanged(eq));
        }
    }

    public List<BluzManagerData.FolderEntry> getMusicFolderList() {
        return new ArrayList<BluzManagerData.FolderEntry>(mFolders);
    }

    /** The player of the current mode's songs (the card, a card folder or the USB stick). */
    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        if (mPlayer == null) {
            mPlayer = new MusicManager(modeSongs());
        }
        return mPlayer;
    }

    public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new RadioManager();
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        mAlarm = new AlarmManager();
        mAlarm.schedule();
        return mAlarm;
    }

    public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new AuxManager();
    }

    /** The link is gone: nothing more is reported and playing stops. */
    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private final class MusicManager implements IMusicManager {
        private final List<Song> mSongs;
        /** The play list: song numbers (1-based) in play order. */
        private int[] mOrder;
        /** Number of the song playing or paused; 0 before any. */
        private int mCurrent;
        private int mState = PAUSED;
        private int mLoop;
        /** Played of the current song until mSince, and when playing last started. */
        private long mPlayed;
        private long mSince;
        private BluzManagerData.OnMusicUIChangedListener mUiListener;
        private BluzManagerData.OnMusicEntryChangedListener mEntryListener;
        private final Runnable mSongEnd = this::onSongEnd;

        MusicManager(List<Song> songs) {
            mSongs = songs;
            mOrder = new int[songs.size()];
            for (int i = 0; i < mOrder.length; i++) {
                mOrder[i] = i + 1;
            }
        }

        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
            mUiListener = listener;
            reportLoop();
            reportState();
        }

        @Override
        public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
            mEntryListener = listener;
            if (mCurrent > 0) {
                reportEntry();
            }
        }

        @Override
        public int getPListSize() {
            return mSongs.size();
        }

        @Override
        public void getPList(int start, int count, final BluzManagerData.OnPListEntryReadyListener listener) {
            final List<BluzManagerData.PListEntry> entries = new ArrayList<BluzManagerData.PListEntry>();
            for (int n = Math.max(start, 1); n < start + count && n <= mSongs.size(); n++) {
                BluzManagerData.PListEntry entry = new BluzManagerData.PListEntry();
                entry.index = n;
                entry.name = mSongs.get(n - 1).name;
                entries.add(entry);
            }
            if (listener != null) {
                post(() -> listener.onReady(entries));
            }
        }

        /** Songs outside the list are dropped from the new order. */
        @Override
        public void setPList(short[] list) {
            List<Integer> order = new ArrayList<Integer>();
            for (short n : list) {
                if (n >= 1 && n <= mSongs.size()) {
                    order.add((int) n);
                }
            }
            mOrder = new int[order.size()];
            for (int i = 0; i < mOrder.length; i++) {
                mOrder[i] = order.get(i);
            }
        }

        @Override
        public void play() {
            if (mState == PLAYING || mOrder.length == 0) {
                return;
            }
            if (mCurrent == 0) {
                go(mOrder[0]);
            } else {
                start();
            }
        }

        @Override
        public void pause() {
            if (mState != PLAYING) {
                return;
            }
            mPlayed = getCurrentPosition();
            mState = PAUSED;
            mHandler.removeCallbacks(mSongEnd);
            reportState();
        }

        @Override
        public void previous() {
            step(-1);
        }

        @Override
        public void next() {
            step(1);
        }

        private void step(int by) {
            if (mOrder.length == 0) {
                return;
            }
            int at = 0;
            for (int i = 0; i < mOrder.length; i++) {
                if (mOrder[i] == mCurrent) {
                    at = i;
                }
            }
            go(mOrder[((at + by) % mOrder.length + mOrder.length) % mOrder.length]);
        }

        /** index is the song's number in the list (from 1). */
        @Override
        public void select(int index) {
            if (index >= 1 && index <= mSongs.size()) {
                go(index);
            }
        }

        private void go(int song) {
            mCurrent = song;
            mPlayed = 0;
            reportEntry();
            start();
        }

        private void start() {
            mState = PLAYING;
            mSince = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mSongEnd);
            mHandler.postDelayed(mSongEnd, getDuration() - mPlayed);
            reportState();
        }

        /** A song that ends is followed as the loop mode says. */
        private void onSongEnd() {
            if (mReleased) {
                return;
            }
            if (mLoop == LOOP_ONE) {
                go(mCurrent);
            } else if (mLoop == LOOP_SHUFFLE) {
                go(mOrder[mRandom.nextInt(mOrder.length)]);
            } else {
                step(1);
            }
        }

        @Override
        public void setLoopMode(int mode) {
            mLoop = mode;
            reportLoop();
        }

        @Override
        public int getDuration() {
            return mCurrent > 0 ? mSongs.get(mCurrent - 1).seconds * 1000 : 0;
        }

        @Override
        public int getCurrentPosition() {
            long at = mPlayed + (mState == PLAYING ? SystemClock.uptimeMillis() - mSince : 0);
            return (int) Math.min(at, getDuration());
        }

        /** The songs carry no lyrics. */
        @Override
        public void getLyric(final BluzManagerData.OnLyricEntryReadyListener listener) {
            if (listener != null) {
                post(() -> listener.onReady(new byte[0]));
            }
        }

        /** Playing stops without a report: the speaker has left this player's mode. */
        void stop() {
            mState = PAUSED;
            mHandler.removeCallbacks(mSongEnd);
        }

        private void reportState() {
            final BluzManagerData.OnMusicUIChangedListener listener = mUiListener;
            final int state = mState;
            if (listener != null) {
                post(() -> listener.onStateChanged(state));
            }
        }

        private void reportLoop() {
            final BluzManagerData.OnMusicUIChangedListener listener = mUiListener;
            final int loop = mLoop;
            if (listener != null) {
                post(() -> listener.onLoopChanged(loop));
            }
        }

        private void reportEntry() {
            final BluzManagerData.MusicEntry entry = new BluzManagerData.MusicEntry();
            entry.index = mCurrent;
            entry.name = mSongs.get(mCurrent - 1).name;
            final BluzManagerData.OnMusicEntryChangedListener listener = mEntryListener;
            if (listener != null) {
                post(() -> listener.onChanged(entry));
            }
        }
    }

    private final class RadioManager implements IRadioManager {
        private final List<BluzManagerData.RadioEntry> mFound = new ArrayList<BluzManagerData.RadioEntry>();
        private int mChannel;
        private int mBand;
        private boolean mRadioMute;
        private BluzManagerData.OnRadioUIChangedListener mUiListener;
        private BluzManagerData.OnScanCompletionListener mScanListener;
        /** A scan takes a moment per station. */
        private final Runnable mScanDone = () -> {
            mFound.clear();
            mFound.addAll(mStations);
            if (mScanListener != null) {
                mScanListener.onCompletion(new ArrayList<BluzManagerData.RadioEntry>(mFound));
            }
            if (!mFound.isEmpty()) {
                select(mFound.get(0).channel);
            }
        };

        @Override
        public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener) {
            mUiListener = listener;
            reportBand();
            reportState();
        }

        @Override
        public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener) {
            mScanListener = listener;
        }

        @Override
        public void scan() {
            mHandler.removeCallbacks(mScanDone);
            mHandler.postDelayed(mScanDone, 500L * mStations.size() + 500);
        }

        @Override
        public void cancelScan() {
            mHandler.removeCallbacks(mScanDone);
        }

        @Override
        public int getCurrentChannel() {
            return mChannel;
        }

        @Override
        public List<BluzManagerData.RadioEntry> getList() {
            return new ArrayList<BluzManagerData.RadioEntry>(mFound);
        }

        @Override
        public void select(int channel) {
            mChannel = channel;
            final BluzManagerData.OnRadioUIChangedListener listener = mUiListener;
            if (listener != null) {
                post(() -> listener.onChannelChanged(channel));
            }
            reportState();
        }

        @Override
        public void setBand(int band) {
            mBand = band;
            reportBand();
        }

        @Override
        public void switchMute() {
            mRadioMute = !mRadioMute;
            reportState();
        }

        private void reportBand() {
            final BluzManagerData.OnRadioUIChangedListener listener = mUiListener;
            final int band = mBand;
            if (listener != null) {
                post(() -> listener.onBandChanged(band));
            }
        }

        /** Waiting until a channel is tuned, then playing or (muted) paused. */
        private void reportState() {
            final BluzManagerData.OnRadioUIChangedListener listener = mUiListener;
            final int state = mChannel == 0 ? WAITING : mRadioMute ? PAUSED : PLAYING;
            if (listener != null) {
                post(() -> listener.onStateChanged(state));
            }
        }
    }

    private final class AlarmManager implements IAlarmManager {
        private int mRing;
        private BluzManagerData.OnAlarmUIChangedListener mUiListener;
        private final Runnable mRingNow = () -> ring(1);

        @Override
        public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener) {
            mUiListener = listener;
        }

        /** Rings at the next time an alarm that is on falls due by the speaker's clock. */
        void schedule() {
            mHandler.removeCallbacks(mRingNow);
            Calendar now = now();
            long next = Long.MAX_VALUE;
            for (BluzManagerData.AlarmEntry a : mAlarms) {
                if (!a.state) {
                    continue;
                }
                for (int day = 0; day <= 7; day++) {
                    Calendar at = (Calendar) now.clone();
                    at.add(Calendar.DAY_OF_MONTH, day);
                    at.set(Calendar.HOUR_OF_DAY, a.hour);
                    at.set(Calendar.MINUTE, a.minute);
                    at.set(Calendar.SECOND, 0);
                    at.set(Calendar.MILLISECOND, 0);
                    boolean once = !a.repeat[0] && !a.repeat[1] && !a.repeat[2] && !a.repeat[3]
                            && !a.repeat[4] && !a.repeat[5] && !a.repeat[6];
                    if (at.after(now) && (once || a.repeat[at.get(Calendar.DAY_OF_WEEK) - 1])) {
                        next = Math.min(next, at.getTimeInMillis() - now.getTimeInMillis());
                        break;
                    }
                }
            }
            if (next != Long.MAX_VALUE) {
                mHandler.postDelayed(mRingNow, next);
            }
        }

        private void ring(int state) {
            mRing = state;
            final BluzManagerData.OnAlarmUIChangedListener listener = mUiListener;
            if (listener != null) {
                post(() -> listener.onStateChanged(state));
            }
        }

        @Override
        public List<BluzManagerData.AlarmEntry> getList() {
            return new ArrayList<BluzManagerData.AlarmEntry>(mAlarms);
        }

        /** Rings may come from the card's folders. */
        @Override
        public List<BluzManagerData.FolderEntry> getRingFolderList() {
            return getMusicFolderList();
        }

        @Override
        public List<BluzManagerData.RingEntry> getRingList() {
            return new ArrayList<BluzManagerData.RingEntry>(mRings);
        }

        /** Replaces the alarm with the same index, or adds it. */
        @Override
        public void set(BluzManagerData.AlarmEntry entry) {
            removeIndex(entry.index);
            mAlarms.add(entry);
            schedule();
        }

        @Override
        public void remove(BluzManagerData.AlarmEntry entry) {
            removeIndex(entry.index);
            schedule();
        }

        private void removeIndex(int index) {
            for (int i = mAlarms.size() - 1; i >= 0; i--) {
                if (mAlarms.get(i).index == index) {
                    mAlarms.remove(i);
                }
            }
        }

        @Override
        public void removeAll() {
            mAlarms.clear();
            schedule();
        }

        /** A ringing alarm falls silent and rings again in five minutes. */
        @Override
        public void snooze() {
            if (mRing == 1) {
                ring(0);
                mHandler.postDelayed(mRingNow, SNOOZE_MS);
            }
        }

        @Override
        public void off() {
            if (mRing == 1) {
                ring(0);
                schedule();
            }
        }
    }

    /** No line-in is plugged in, so the aux input waits; mute pauses what it would play. */
    private final class AuxManager implements IAuxManager {
        private boolean mAuxMute;
        private BluzManagerData.OnAuxUIChangedListener mUiListener;

        @Override
        public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener) {
            mUiListener = listener;
            report();
        }

        @Override
        public void mute() {
            mAuxMute = !mAuxMute;
            report();
        }

        private void report() {
            final BluzManagerData.OnAuxUIChangedListener listener = mUiListener;
            final int state = mAuxMute ? PAUSED : WAITING;
            if (listener != null) {
                post(() -> listener.onStateChanged(state));
            }
        }
    }
}
