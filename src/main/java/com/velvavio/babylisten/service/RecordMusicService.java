/*
 * Background service that plays recordings with one MediaPlayer, driven by broadcast commands
 * whose actions end in RECORD, as RecordMusicServiceManager sends them. A start request stores the
 * caller's tag and prepares the source asynchronously. The prepared callback applies any pending
 * offset, starts playback and announces it. Completion, errors, buffering and a 300 ms progress
 * poll are broadcast under actions carrying that tag. The paused flag records pauses that
 * MediaPlayer.isPlaying cannot show, so a paused player still counts as loaded. A request with a
 * different tag first notifies the old tag.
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

public class RecordMusicService extends Service implements MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "RecordMusicService";

    /**
     * Created in onCreate and set to null only in onDestroy, after release.
     */
    MediaPlayer mediaPlayer;
    /**
     * Polls the player every 300 ms for the life of the service; interrupted in onDestroy.
     */
    Thread progressThread;
    /**
     * Path of the loaded source; attached to outgoing events and cleared after completion.
     */
    String currentPath = "";
    ActionReceiver receiver;
    /**
     * True only from pause until resume, stop or a new play; needed because isPlaying is false
     * both when paused and when idle.
     */
    boolean paused;
    /**
     * Offset in milliseconds applied when the next prepare finishes; playFrom sets it only for a
     * positive offset, and onPrepared resets it to -1.
     */
    int seekPosition;
    /**
     * Suffix from the last play request, appended to every event action; null if that request
     * carried no tag extra.
     */
    private String tag = "";

    /**
     * Not bindable; clients reach the service only through broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtils.debug(TAG, "RecordMusicService onCreate ");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        // A pending offset is applied only inside the track: 90000 with a 180000 ms track seeks to
        // 1:30, while 0, -1 or 200000 start from the beginning. Clearing it keeps the offset from
        // carrying over to the next prepare.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (seekPosition > 0 && seekPosition < mp.getDuration()) {
                    LoggerUtils.debug(TAG, "playing from :" + new SimpleDateFormat("mm:ss").format(new Date(seekPosition)));
                    mp.seekTo(seekPosition);
                }
                seekPosition = -1;
                mp.start();
                Intent intent = new Intent("com.velvavio.action_play_music_start" + tag);
                intent.putExtra("duration", mp.getDuration());
                intent.putExtra("path", currentPath);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
        // The duration is read before stop so the finish event can report it, and the path is
        // cleared only after the event so that event still names the finished track.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                int duration = mediaPlayer.getDuration();
                stop();
                Intent intent = new Intent("com.velvavio.action_play_music_finsh" + tag);
                intent.putExtra("duration", duration);
                intent.putExtra("path", currentPath);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                currentPath = "";
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener; the error event is the only notice.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
                intent.putExtra("errorWhat", what);
                intent.putExtra("errorExtra", extra);
                intent.putExtra("path", currentPath);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                return true;
            }
        });
        // Progress goes out only while the player reports playing, so paused and idle periods send
        // nothing. An interrupt makes the sleep throw, and the catch then ends the loop.
        progressThread = new Thread() {
            public void run() {
                try {
                    super.run();
                    while (!Thread.interrupted()) {
                        if (mediaPlayer.isPlaying()) {
                            int current, duration;
                            current = mediaPlayer.getCurrentPosition();
                            duration = mediaPlayer.getDuration();
                            Intent intent = new Intent("com.velvavio.action_update_seekbar_progress" + tag);
                            intent.putExtra("current", current);
                            intent.putExtra("duration", duration);
                            intent.putExtra("path", currentPath);
                            intent.setPackage(getPackageName());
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
        // Only the actions listed here reach ActionReceiver.
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvavio.action_music_playRECORD");
        intentFilter.addAction("com.velvavio.action_pause_musicRECORD");
        intentFilter.addAction("com.velvavio.action_seek_musicRECORD");
        intentFilter.addAction("com.velvavio.action_stop_musicRECORD");
        intentFilter.addAction("com.velvavio.action_resume_musicRECORD");
        intentFilter.addAction("com.velvavio.action_music_play_fromRECORD");

        intentFilter.addAction("com.velvavio.action_service_sleep");
        // The export flag exists from API 33; NOT_EXPORTED keeps other apps' broadcasts out, and
        // older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LoggerUtils.debug(TAG, "MusicSevervice onDestroy ");
        if (paused || isPlaying()) {
            stop();
        }
        // Polling and commands are shut off before the player is released and nulled, since both
        // use the player field.
        progressThread.interrupt();
        unregisterReceiver(receiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Returns 0 when no track is loaded; a paused track counts as loaded.
     */
    public int getDuration() {
        if (paused || isPlaying()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Status event carrying the current path; its action has no tag suffix.
     */
    public void broadcastAction(String actionName) {
        Intent intent = new Intent(actionName);
        intent.putExtra("path", currentPath);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Always announces playing, but restarts the player only if pause set the flag; on an idle
     * player nothing starts.
     */
    public void resume() {
        broadcastAction("com.velvavio.action_record_player_playing");
        if (paused) {
            LoggerUtils.debug(TAG, "continue play " + currentPath);
            paused = false;
            mediaPlayer.start();
        }
    }

    /**
     * current is playing
     *
     * @return
     */
    public Boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Calls MediaPlayer.stop only on a loaded player and always clears the flag; the player then
     * needs reset and a new source, which play supplies.
     */
    public void stop() {
        if (paused || isPlaying()) {
            mediaPlayer.stop();
        }
        paused = false;
    }

    /**
     * The same path while playing only seeks. Otherwise a positive offset is stored for onPrepared
     * and the track is loaded from scratch, so a paused track with the same path is reloaded too.
     */
    public void playFrom(String path, int seekframe) {
        broadcastAction("com.velvavio.action_record_player_playing");
        if (path != null) {
            if (path.equals(currentPath) && isPlaying()) {
                seekTo(seekframe);
            } else {
                if (seekframe > 0) {
                    seekPosition = seekframe;
                }
                play(path);
            }
        }
    }

    /**
     * Success only queues preparation, and playback begins later in onPrepared. Any exception from
     * stop, reset, setDataSource or prepareAsync becomes an error event with MEDIA_ERROR_UNKNOWN.
     */
    public void play(String path) {
        broadcastAction("com.velvavio.action_record_player_playing");
        if (path != null) {
            if (isPlaying() || paused) {
                stop();
            }
            try {
                currentPath = path;
                LoggerUtils.debug(TAG, "play " + currentPath);
                paused = false;
                mediaPlayer.stop();
                // reset returns the player to its idle state so a new data source can be set.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentPath);
                mediaPlayer.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
                intent.putExtra("errorWhat", MediaPlayer.MEDIA_ERROR_UNKNOWN);
                intent.putExtra("path", currentPath);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    public void seekTo(int seekto) {
        LoggerUtils.debug(TAG, "MusicSevervice seekto: " + new SimpleDateFormat("mm:ss").format(new Date(seekto)));
        mediaPlayer.seekTo(seekto);
    }

    /**
     * Sets the flag only when actually playing, so a pause on an idle player doesn't make stop or
     * getDuration treat it as loaded.
     */
    public void pause() {
        LoggerUtils.debug(TAG, "pause " + currentPath);
        if (isPlaying()) {
            paused = true;
            mediaPlayer.pause();
        }
    }

    /**
     * Forwards the buffering percent under the tagged action; values above 100 are dropped.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent <= 100) {
            Intent intent = new Intent("com.velvavio.action_update_buffer_grogress" + tag);
            intent.putExtra("percent", percent);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            LoggerUtils.debug(TAG, "MusicSevervice onBufferingUpdate:正在缓冲 ：" + percent);
        }
    }

    /**
     * Runs on the main thread for each registered action and dispatches to the service methods
     * above.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if ("com.velvavio.action_music_playRECORD".equals(actionName)) {
                String path = intent.getStringExtra("url");
                String temptag = intent.getStringExtra("tag");
                // Before the new tag is adopted, a differing one triggers a change-tag event under
                // the old tag; MusicServiceManager pauses on that action when its tag matches. A
                // null stored tag skips the event.
                if (tag != null && !tag.equals(temptag)) {
                    Intent broadcastIntent = new Intent("com.velvavio.action_play_change_tag" + tag);
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);
                }
                LoggerUtils.debug(TAG, "MyReciever:" + path);
                tag = temptag;
                play(path);
            } else if ("com.velvavio.action_pause_musicRECORD".equals(actionName)) {
                LoggerUtils.debug(TAG, "MusicSevervice MyReciever pause " + currentPath);
                pause();
            } else if ("com.velvavio.action_seek_musicRECORD".equals(actionName)) {
                // A missing extra seeks to 0.
                int seekto = intent.getIntExtra("seekto", 0);
                seekTo(seekto);

            } else if ("com.velvavio.action_stop_musicRECORD".equals(actionName)) {
                stop();
            } else if ("com.velvavio.action_resume_musicRECORD".equals(actionName)) {
                resume();

            } else if ("com.velvavio.action_music_play_fromRECORD".equals(actionName)) {
                String path = intent.getStringExtra("url");
                // A missing pos gives 0, which playFrom treats as no pending offset.
                int seekto = intent.getIntExtra("pos", 0);
                String temptag = intent.getStringExtra("tag");
                if (tag != null && !tag.equals(temptag)) {
                    Intent broadintent = new Intent("com.velvavio.action_play_change_tag" + tag);
                    broadintent.setPackage(getPackageName());
                    sendBroadcast(broadintent);
                }
                tag = temptag;
                playFrom(path, seekto);

            } else if ("com.velvavio.action_service_sleep".equals(actionName)) {

            }
        }

    }
}
