/*
 * Plays one audio URL at a time with a single MediaPlayer, driven by package-local broadcasts that
 * MusicActionReceiver turns into play, seek, pause, resume, stop and sleep-timer calls. Playback
 * state lives in currentUrl and the paused and preparing flags. play resets the player and
 * prepares it asynchronously, and the prepared callback starts playback unless a pause came first.
 * Every event sent back carries the current tag at the end of its action, and a background thread
 * broadcasts the position while the player plays.
 */
package com.velvavio.babylisten.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.utils.LoggerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Audio playback service driven by MusicServiceManager's broadcasts. Events go out with the
 * current tag appended, so only the screen that started the track receives them.
 */
public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "MusicService";
    MediaPlayer mediaPlayer;
    /**
     * An empty string means nothing is loaded. stop resets it, and playFrom compares against it to
     * choose between seeking and reloading.
     */
    String currentUrl = "";
    /**
     * preparing is true from prepareAsync until the prepared or error callback. paused may be set
     * during that time, and then the prepared callback leaves the player unstarted.
     */
    boolean paused, preparing;
    Thread progressThread;
    MusicActionReceiver receiver;
    /**
     * The suffix added to every outgoing action. It stays empty until the first play request, and
     * after that events reach only the listeners of the latest sender's tag.
     */
    private String tag = "";
    /**
     * The position to jump to once prepared. Values of 0 or less, or at or past the duration, are
     * ignored, and the callback clears it to -1.
     */
    int startPosition;
    // 定时关闭
    private Handler sleepHandler = new Handler();
    /**
     * When the timer fires it sets the shared level back to 0, pauses, and sends both the tagged
     * stop action and the general pause action.
     */
    private Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            LoggerUtils.debug(TAG, "sleep time is up");
            GlobalConstants.ProgressSteps.currentLevel = 0;
            pause();
            sendAction("com.velvavio.action_play_music_stop" + tag);
            sendAction("com.velvavio.action_pause_music_service");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtils.debug(TAG, "MusicService onCreate ");

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LoggerUtils.debug(TAG, "prepared  :" + currentUrl);
                preparing = false;
                if (!paused) {
                    // The saved start position is applied here because seeking must wait until
                    // preparation has finished.
                    if (startPosition > 0 && startPosition < mp.getDuration()) {
                        mp.seekTo(startPosition);
                    }
                    startPosition = -1;
                    mp.start();
                    Intent intent = new Intent("com.velvavio.action_play_music_start" + tag);
                    intent.putExtra("duration", mp.getDuration());
                    send(intent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The duration is read before stop runs, because stop halts the player.
                int duration = mediaPlayer.getDuration();
                stop();
                Intent intent = new Intent("com.velvavio.action_play_music_finsh" + tag);
                intent.putExtra("duration", duration);
                send(intent);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoggerUtils.error(TAG, "onError :" + what);
                preparing = false;
                paused = false;
                sendError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    sendAction("com.velvavio.action_media_info_buffering_start" + tag);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    sendAction("com.velvavio.action_media_info_buffering_end" + tag);
                }
                return false;
            }
        });

        // Broadcasts the playback position every 300 ms while playing
        progressThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The interrupt from onDestroy ends this loop, either at this check or as an
                    // InterruptedException thrown by sleep.
                    while (!Thread.interrupted()) {
                        if (mediaPlayer.isPlaying()) {
                            Intent intent = new Intent("com.velvavio.action_update_seekbar_progress" + tag);
                            intent.putExtra("current", mediaPlayer.getCurrentPosition());
                            intent.putExtra("duration", mediaPlayer.getDuration());
                            send(intent);
                        }
                        TimeUnit.MILLISECONDS.sleep(300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        progressThread.start();

        receiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_music_play");
        filter.addAction("com.velvavio.action_music_play_from");
        filter.addAction("com.velvavio.action_pause_music");
        filter.addAction("com.velvavio.action_resume_music");
        filter.addAction("com.velvavio.action_stop_music");
        filter.addAction("com.velvavio.action_seek_music");
        filter.addAction("com.velvavio.action_service_sleep");
        // From API 33 a runtime receiver can be registered as not exported, which limits it to
        // broadcasts from this app; older versions lack that flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.action_music_play".equals(action)) {
                // Both play actions switch the tag first, so the old tag's listeners hear about
                // the change before the new track starts.
                changeTag(intent.getStringExtra("tag"));
                play(intent.getStringExtra("url"));
            } else if ("com.velvavio.action_music_play_from".equals(action)) {
                changeTag(intent.getStringExtra("tag"));
                playFrom(intent.getStringExtra("url"), intent.getIntExtra("pos", 0));
            } else if ("com.velvavio.action_pause_music".equals(action)) {
                pause();
            } else if ("com.velvavio.action_resume_music".equals(action)) {
                resume();
            } else if ("com.velvavio.action_stop_music".equals(action)) {
                stop();
            } else if ("com.velvavio.action_seek_music".equals(action)) {
                seekTo(intent.getIntExtra("seekto", 0));
            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                // 0 turns the timer off; any other level restarts it with that many minutes.
                sleepHandler.removeCallbacks(sleepTask);
                int minutes = GlobalConstants.ProgressSteps.currentLevel;
                if (minutes > 0) {
                    // For example, level 30 fires after 30 * 60 * 1000 = 1800000 ms; the long
                    // literal makes the last multiplication long.
                    sleepHandler.postDelayed(sleepTask, minutes * 60 * 1000L);
                }
            }
        }
    }

    /**
     * When another screen takes over the player, the listeners of the old tag are told first,
     * since after the change they no longer get events.
     */
    private void changeTag(String newTag) {
        // Nothing is sent when the old tag is empty or when the same tag arrives again.
        if (tag != null && tag.length() > 0 && !tag.equals(newTag)) {
            sendAction("com.velvavio.action_play_change_tag" + tag);
        }
        tag = newTag;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sleepHandler.removeCallbacks(sleepTask);
        // Stopping runs through stop so the flags are reset before the player is released.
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

    private void send(Intent intent) {
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void sendAction(String action) {
        send(new Intent(action));
    }

    private void sendError(int what, int extra) {
        Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
        intent.putExtra("errorWhat", what);
        intent.putExtra("errorExtra", extra);
        send(intent);
    }

    public void resume() {
        sendAction("com.velvavio.action_audio_player_playing");
        if (paused) {
            LoggerUtils.debug(TAG, "continue play " + currentUrl);
            paused = false;
            // While still preparing, clearing paused is enough, because the prepared callback then
            // starts the player.
            if (preparing) {
                return;
            }
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        // A track that is still preparing counts as playing, so play, stop and pause treat it as
        // active.
        return mediaPlayer != null && (mediaPlayer.isPlaying() || preparing);
    }

    public void stop() {
        // MediaPlayer.stop is called only from the preparing, started or paused states; the flags
        // are cleared in every case.
        if (paused || isPlaying()) {
            mediaPlayer.stop();
        }
        paused = false;
        currentUrl = "";
        preparing = false;
    }

    public void playFrom(String url, int pos) {
        if (url != null) {
            // The same URL already playing or preparing is only seeked. Any other URL stores the
            // position, and onPrepared applies it once the new track is ready.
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
        sendAction("com.velvavio.action_audio_player_playing");
        if (url != null) {
            if (isPlaying() || paused)
                stop();
            try {
                currentUrl = url;
                LoggerUtils.debug(TAG, "play " + currentUrl);
                paused = false;
                // reset returns the player to its idle state, which setDataSource needs.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentUrl);
                mediaPlayer.prepareAsync();
                // preparing is set only after prepareAsync returns, so a failed setDataSource
                // leaves the player not preparing.
                preparing = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The manager already counts this track as playing; the error event resets it.
                sendError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void seekTo(int pos) {
        LoggerUtils.debug(TAG, "seekto: " + new SimpleDateFormat("mm:ss").format(new Date(pos)));
        // While preparing, the position is stored for the prepared callback, because the player
        // cannot seek yet.
        if (preparing) {
            startPosition = pos;
        } else if (paused || isPlaying()) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void pause() {
        LoggerUtils.debug(TAG, "pause " + currentUrl);
        if (isPlaying()) {
            paused = true;
            // A pause during preparation only sets the flag, because MediaPlayer.pause is not
            // allowed before the player is prepared; onPrepared then leaves the track unstarted.
            if (!preparing)
                mediaPlayer.pause();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Only values up to 100 are forwarded as a buffer percentage.
        if (percent <= 100) {
            Intent intent = new Intent("com.velvavio.action_update_buffer_grogress" + tag);
            intent.putExtra("percent", percent);
            send(intent);
        }
    }
}
