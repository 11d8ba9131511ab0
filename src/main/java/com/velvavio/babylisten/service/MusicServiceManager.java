/*
 * Client-side controller for the main music player: each command method broadcasts an intent
 * limited to this app's package. handleBroadcast turns the player's tagged replies back into a
 * local state, where 0 is playing, 1 is paused and 2 is idle. Start, pause and resume commands set
 * that state at once, and stop marks it idle. Finish and error replies also mark it idle, and a
 * start reply records the duration. A tag-change or stop reply pauses this manager. An optional
 * PlaybackListener hears only from play and pause.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LoggerUtils;

public class MusicServiceManager {
    private final String TAG = "MusicServiceManager";
    public String path = "";
    Context context;
    /**
     * Starts at 2, idle, so neither isPlaying nor isPaused holds before the first command.
     */
    int state = 2;
    int duration = 0;
    //播放进度
    int position = 0;
    /**
     * Suffix expected on every reply action; play and playFrom replace it, so replies for an older
     * tag are ignored once a new one is stored.
     */
    String tag = "";
    /**
     * May be null; each call site checks before notifying.
     */
    public PlaybackListener listener;

    public MusicServiceManager(Context context) {
        this.context = context;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    /**
     * Each reply name is compared with the current tag appended, e.g. with tag "story" only an
     * action ending in "play_music_startstory" is a start. The change-tag and stop replies go
     * through pause, so they act and notify the listener only when this manager was playing.
     */
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        LoggerUtils.debug("MusicServiceManager"+"onReceive: action = " + action);
        if (("com.velvavio.action_play_music_finsh" + tag).equals(action)) {
            LoggerUtils.debug("MusicServiceManager"+"ACTION_PLAY_MUSIC_FINISH"+ tag);
            state = 2;
        } else if (("com.velvavio.action_play_music_start" + tag).equals(action)) {
            state = 0;
            duration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error" + tag).equals(action)) {
            state = 2;
        } else if (("com.velvavio.action_update_seekbar_progress" + tag).equals(action)) {
            position = intent.getIntExtra("current", 0);
        } else if (("com.velvavio.action_play_change_tag" + tag).equals(action)) {
            LoggerUtils.debug("MusicServiceManager"+"ACTION_PLAY_TAG_CHANGE--"+tag);
            pause();
        } else if (("com.velvavio.action_play_music_stop" + tag).equals(action)) {
            LoggerUtils.debug("MusicServiceManager"+"ACTION_PLAY_MUSIC_STOP--"+tag);
            pause();
        }
    }

    public boolean isPlaying() {
        return state == 0;
    }

    public boolean isPaused() {
        return state == 1;
    }

    public boolean isCurrentPath(String path) {
        if (this.path != null && isPlaying()) {
            return this.path.equals(path);
        } else {
            return false;
        }
    }

    public boolean isPausedPath(String path) {
        if (this.path != null && isPaused()) {
            return this.path.equals(path);
        } else {
            return false;
        }
    }

    /**
     * A null path or tag is rejected without changing state. On success the state becomes playing
     * before any reply, and path and tag are stored for later matching. The listener's onPlay runs
     * after the broadcast is sent.
     */
    public Boolean play(String path, String tag) {
        LoggerUtils.debug(TAG + "播放地址：:" + path + ",tag = " + tag);
        if (path != null && tag != null) {
            state = 0;
            Intent intent = new Intent("com.velvavio.action_music_play");
            intent.putExtra("url", path);
            intent.putExtra("tag", tag);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            LoggerUtils.debug(TAG + "向service发送播放指令");
            this.path = path;
            this.tag = tag;
            if (listener != null) {
                listener.onPlay();
            }
            return true;
        } else {
            LoggerUtils.debug(TAG, "check param failed !path:" + path + "tag:" + tag);
            return false;
        }
    }

    /**
     * Reuses the loaded track when the path matches, playing or paused, by sending a seek and then
     * a resume. Any other path gets a play-from request that carries the offset as "pos". Neither
     * branch notifies the listener.
     */
    public Boolean playFrom(String path, int seekto, String tag) {
        LoggerUtils.debug(TAG + "从指定位置开始播放");
        if (path != null && seekto >= 0) {
            if (isCurrentPath(path) || isPausedPath(path)) {//目标是当前播放地址,或者是暂停地址
                LoggerUtils.debug(TAG + "还是播放之前的歌曲");
                seekTo(seekto);
                resume();
                return true;
            } else {
                LoggerUtils.debug(TAG + "播放新歌曲");
                Intent intent = new Intent("com.velvavio.action_music_play_from");
                intent.putExtra("url", path);
                intent.putExtra("pos", seekto);
                intent.putExtra("tag", tag);
                this.tag = tag;
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                this.path = path;
                state = 0;
            }
        }
        return false;
    }

    /**
     * For a non-null path there are three cases: if it is already playing nothing happens, if it
     * is paused it resumes, and anything else starts through play.
     */
    public Boolean playOrResume(String path, String tag) {
        if (path != null) {
            if (isCurrentPath(path)) {
                LoggerUtils.debug(TAG + "----正在播放，不做处理");
                return true;
            } else {
                if (isPausedPath(path)) {
                    LoggerUtils.debug(TAG + "----从暂停中恢复播放");
                    resume();
                } else {
                    LoggerUtils.debug(TAG + "---播放新歌曲");
                    play(path, tag);
                }
            }
        }
        return false;
    }

    /**
     * Sets idle before sending, so isPlaying and the path checks turn false right away.
     */
    public void stop() {
        state = 2;
        Intent intent = new Intent("com.velvavio.action_stop_music");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Guarded by the playing state, so the pause command and onPause fire once per pause; a
     * manager that is idle or already paused does nothing.
     */
    public void pause() {
        if (isPlaying()) {
            LoggerUtils.debug(TAG + "Pause()");
            state = 1;
            Intent intent = new Intent("com.velvavio.action_pause_music");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            if (listener != null){
                listener.onPause();
            }
        }
    }

    /**
     * Dropped while idle; it is sent while paused too, so a paused track can be moved before
     * resume.
     */
    public void seekTo(int seekto) {
        if (isPlaying() || isPaused()) {
            LoggerUtils.debug(TAG + "seekTo(int seekto)");
            Intent intent = new Intent("com.velvavio.action_seek_music");
            intent.putExtra("seekto", seekto);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sent without a state check; the state is set to playing afterwards.
     */
    public void resume() {
        Intent intent = new Intent("com.velvavio.action_resume_music");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        state = 0;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run synchronously inside play and pause, on the caller's thread.
     */
    public interface PlaybackListener {
        void onPlay();

        void onPause();
    }

}
