/*
 * Streams audio from a URL through one MediaPlayer, driven by broadcast commands and reporting
 * back through broadcasts. An inner receiver registered in onCreate turns each command action into
 * a call to play, playFrom, pause, resume, seekTo or stop. These methods share currentUrl,
 * startPosition and the paused and preparing flags with the player callbacks: play resets the
 * player and prepares it asynchronously, and onPrepared then seeks and starts unless a pause
 * arrived meanwhile. Outgoing event actions carry the current tag as a suffix. onDestroy stops
 * playback, interrupts the progress thread, unregisters the receiver and releases the player.
 */
package com.velvavio.babylisten.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.velvavio.babylisten.utils.LoggerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own buffering listener so onBufferingUpdate can forward buffer percentages under the
 * current tag.
 */
public class FMMusicService extends Service implements MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "FMMusicService";
    MediaPlayer mediaPlayer;
    /**
     * Empty means nothing is loaded; play sets it, stop clears it, and playFrom compares against
     * it to choose between seeking and reloading.
     */
    String currentUrl = "";
    /**
     * preparing is true between prepareAsync and onPrepared or onError; paused may be set during
     * that window, which makes onPrepared skip starting.
     */
    boolean paused, preparing;
    Thread progressThread;
    FmActionReceiver receiver;
    /**
     * Suffix appended to every event action sent from here, so each caller listens on its own
     * action names; it starts empty.
     */
    private String tag = "";
    /**
     * Millisecond offset applied once the stream is prepared; playFrom sets it only for pos > 0.
     */
    int startPosition;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind, so control comes only through the broadcast
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LoggerUtils.debug(TAG, "FMMusicSevervice onCreate ");

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                LoggerUtils.debug(TAG, "prepared  :" + currentUrl);
                preparing = false;
                if (!paused) {
                    // Offsets outside the stream are ignored, e.g. startPosition 90000 on a 60000
                    // ms stream starts from the beginning.
                    if (startPosition > 0 && startPosition < mp.getDuration()) {
                        LoggerUtils.debug(TAG, "playing from :" + new SimpleDateFormat("mm:ss").format(new Date(startPosition)));
                        mp.seekTo(startPosition);
                    }
                    // Cleared after use so a later plain play does not reuse the old offset.
                    startPosition = -1;
                    mp.start();
                    Intent intent = new Intent("com.velvavio.action_play_music_start" + tag);
                    intent.putExtra("duration", mp.getDuration());
                    sendBroadcast(intent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Read before stop(), which stops the player and clears the state, so the finish
                // broadcast still carries the length.
                int duration = mediaPlayer.getDuration();
                stop();

                Intent intent = new Intent("com.velvavio.action_play_music_finsh" + tag);
                intent.putExtra("duration", duration);
                sendBroadcast(intent);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoggerUtils.error(TAG, "onError :" + what);
                preparing = false;
                paused = false;

                Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
                intent.putExtra("errorWhat", what);
                intent.putExtra("errorExtra", extra);
                sendBroadcast(intent);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        // Broadcasts the playback position every 300 ms while playing
        progressThread = new Thread() {
            @Override
            public void run() {

                try {
                    super.run();
                    // An interrupt from onDestroy either ends this check or throws
                    // InterruptedException out of the sleep, and the catch below then ends the
                    // thread.
                    while (!Thread.interrupted()) {
                        if (mediaPlayer.isPlaying()) {
                            int current = mediaPlayer.getCurrentPosition();
                            int duration = mediaPlayer.getDuration();

                            Intent intent = new Intent("com.velvavio.action_update_seekbar_progress" + tag);
                            intent.putExtra("current", current);
                            intent.putExtra("duration", duration);
                            sendBroadcast(intent);
                        }
                        TimeUnit.MILLISECONDS.sleep(300);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        progressThread.start();

        // 注册一个广播接收者
        receiver = new FmActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_music_playFM");
        filter.addAction("com.velvavio.action_pause_musicFM");
        filter.addAction("com.velvavio.action_seek_musicFM");
        filter.addAction("com.velvavio.action_stop_musicFM");
        filter.addAction("com.velvavio.action_resume_musicFM");
        filter.addAction("com.velvavio.action_music_play_fromFM");
        filter.addAction("com.velvavio.action_service_sleep");
        // From API 33 a receiver must declare whether it is exported (API 34 targets throw
        // otherwise); these commands come only from this app's package.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

    }

    private class FmActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.action_music_playFM".equals(action)) {
                String url = intent.getStringExtra("url");
                String newTag = intent.getStringExtra("tag");

                // When another caller's tag takes over, the previous tag's listener is told first,
                // under its old action name.
                if (tag != null && !tag.equals(newTag)) {
                    Intent intent2 = new Intent("com.velvavio.action_play_change_tag" + tag);
                    sendBroadcast(intent2);
                }

                LoggerUtils.debug(TAG, "MyReciever:" + url);

                // Updated before play so every event for the new stream goes out under the new
                // tag.
                tag = newTag;

                play(url);

            } else if ("com.velvavio.action_pause_musicFM".equals(action)) {
                LoggerUtils.debug(TAG, "MusicSevervice MyReciever pause " + currentUrl);
                pause();

            } else if ("com.velvavio.action_seek_musicFM".equals(action)) {
                // Position in milliseconds; a missing extra seeks to 0.
                int position = intent.getIntExtra("seekto", 0);
                seekTo(position);
            } else if ("com.velvavio.action_stop_musicFM".equals(action)) {
                stop();
            } else if ("com.velvavio.action_resume_musicFM".equals(action)) {
                resume();
            } else if ("com.velvavio.action_music_play_fromFM".equals(action)) {
                String url = intent.getStringExtra("url");
                int pos = intent.getIntExtra("pos", 0);
                String newTag = intent.getStringExtra("tag");

                if (tag != null && !tag.equals(newTag)) {
                    Intent intent2 = new Intent("com.velvavio.action_play_change_tag" + tag);
                    sendBroadcast(intent2);
                }

                tag = newTag;

                playFrom(url, pos);

            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                LoggerUtils.debug(TAG, "FMMusicSevervice MyReciever pause " + currentUrl);
                // Only pauses when a stream is playing or still preparing, so a stopped or already
                // paused player is left alone.
                if (isPlaying()) {
                    pause();
                }
            }

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate the service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LoggerUtils.debug(TAG, "MusicSevervice onDestroy ");

        // Stops only when a stream is loaded, that is playing, preparing or paused.
        if (paused || isPlaying()) {
            stop();
        }
        progressThread.interrupt();
        unregisterReceiver(receiver);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    public int getDuration() {
        // Returns 0 when nothing is playing, preparing or paused.
        return (paused || isPlaying()) ? mediaPlayer.getDuration() : 0;
    }

    public void sendAction(String action) {
        sendBroadcast(new Intent(action));
    }

    public void resume() {
        sendAction("com.velvavio.action_fm_playing");
        if (paused) {
            LoggerUtils.debug(TAG, "continue play " + currentUrl);
            paused = false;
            // While still preparing, clearing paused is enough, because onPrepared starts the
            // player itself.
            if (!preparing)
                mediaPlayer.start();
        }
    }

    public Boolean isPlaying() {
        // Counts a stream that is preparing and not paused as playing, so callers treat a pending
        // start as playback.
        return mediaPlayer != null ? (mediaPlayer.isPlaying() || (preparing && !paused)) : false;
    }

    public void stop() {
        if (paused || isPlaying()) {
            mediaPlayer.stop();
        }
        paused = false;
        currentUrl = "";
        preparing = false;
    }

    public void playFrom(String url, int pos) {
        sendAction("com.velvavio.action_fm_playing");

        if (url != null) {
            // Same URL already active means just a seek; otherwise the offset waits in
            // startPosition, e.g. playFrom(url, 30000) for a new URL prepares it and onPrepared
            // seeks to 30000.
            if (url.equals(currentUrl) && isPlaying()) {
                seekTo(pos);
            } else {
                if (pos > 0)
                    startPosition = pos;
                play(url);
            }
        }
    }

    public void play(String url) {

        sendAction("com.velvavio.action_fm_playing");
        if (url != null) {
            if (isPlaying() || paused)
                stop();
            try {
                currentUrl = url;
                LoggerUtils.debug(TAG, "play " + currentUrl);
                paused = false;
                // Stop and reset bring the player back to its idle state so setDataSource accepts
                // the new source.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentUrl);
                // Returns at once; onPrepared or onError later clears preparing.
                mediaPlayer.prepareAsync();
                preparing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void seekTo(int pos) {
        // Logs the offset as minutes and seconds, e.g. 75000 shows as 01:15.
        LoggerUtils.debug(TAG, "MusicSevervice seekto: " + new SimpleDateFormat("mm:ss").format(new Date(pos)));
        mediaPlayer.seekTo(pos);
    }

    public void pause() {
        LoggerUtils.debug(TAG, "pause " + currentUrl);
        if (isPlaying()) {
            paused = true;
            // During preparation only the flag is set, and onPrepared then leaves the player
            // unstarted.
            if (!preparing)
                mediaPlayer.pause();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Values above 100 are not forwarded.
        if (percent <= 100) {
            Intent intent = new Intent("com.velvavio.action_update_buffer_grogress" + tag);
            intent.putExtra("percent", percent);
            sendBroadcast(intent);
            LoggerUtils.debug(TAG, "MusicSevervice onBufferingUpdate:正在缓冲 ：" + percent);
        }

    }

}
