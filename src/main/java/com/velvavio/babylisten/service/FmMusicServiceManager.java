/*
 * Client-side controller for an FM player: each command method builds an FM-suffixed intent
 * limited to this app's package and broadcasts it. handleBroadcast reads the player's replies back
 * into a local state, where 0 is playing, 1 is paused and 2 is idle. Commands that start, pause or
 * resume set that state at once instead of waiting for a reply. A reply counts only when its
 * action ends with the tag given to the last play or playFrom call, so this manager ignores events
 * sent for another tag.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LoggerUtils;

public class FmMusicServiceManager {
    private final String TAG = "MusicServiceManager";
    public String path = "";
    Context context;
    /**
     * Starts at 2, idle, so isPlaying and isPaused are both false until a command or a start reply
     * arrives.
     */
    int state = 2;
    int duration = 0;
    //播放进度
    int position = 0;
    /**
     * Suffix that handleBroadcast expects on every reply action; stays empty until play or
     * playFrom stores one.
     */
    String tag = "";

    public FmMusicServiceManager(Context context) {
        this.context = context;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Each reply name is compared with the current tag appended, e.g. with tag "radio" only an
     * action ending in "finshradio" counts as a finish; a start reply also records the duration
     * extra, which defaults to 0 when absent.
     */
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (("com.velvavio.action_play_music_finsh" + tag).equals(action)) {
            state = 2;
        } else if (("com.velvavio.action_play_music_start" + tag).equals(action)) {
            state = 0;
            duration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error" + tag).equals(action)) {
            state = 2;
        } else if (("com.velvavio.action_update_seekbar_progress" + tag).equals(action)) {
            position = intent.getIntExtra("current", 0);
        }
    }

    public boolean isPlaying() {
        return state == 0;
    }

    /**
     * True only while playing and the stored path equals the argument; a null argument gives
     * false.
     */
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

    public boolean isPaused() {
        return state == 1;
    }

    /**
     * A null path or tag is rejected before any state changes; on success the state becomes
     * playing before any reply, and path and tag are stored so later replies and path checks match
     * this request.
     */
    public Boolean play(String path, String tag) {
        LoggerUtils.debug(TAG, "player Play :" + path);
        if (path != null && tag != null) {
            state = 0;
            Intent intent = new Intent("com.velvavio.action_music_playFM");
            intent.putExtra("url", path);
            intent.putExtra("tag", tag);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            this.path = path;
            this.tag = tag;
            return true;
        } else {
            LoggerUtils.debug(TAG, "check param failed !path:" + path + "tag:" + tag);
            return false;
        }
    }

    /**
     * For the track already loaded, playing or paused, only a seek and a resume are sent; any
     * other path gets a play-from request with the offset under "pos". A negative offset or a null
     * path sends nothing.
     */
    public Boolean playFrom(String path, int seekto, String tag) {
        if (path != null && seekto >= 0) {
            if (isCurrentPath(path) || isPausedPath(path)) {
                seekTo(seekto);
                resume();
                return true;
            } else {
                Intent intent = new Intent("com.velvavio.action_music_play_fromFM");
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
     * Does nothing for the track already playing, resumes the same track if it is paused, and
     * otherwise starts it through play, which still needs a non-null tag.
     */
    public Boolean playOrResume(String path, String tag) {
        if (path != null) {
            if (isCurrentPath(path)) {
                return true;
            } else {
                if (isPausedPath(path)) {
                    resume();
                } else {
                    play(path, tag);
                }
            }
        }
        return false;
    }

    public void stop() {
        Intent intent = new Intent("com.velvavio.action_stop_musicFM");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only a playing manager sends the pause command, so repeated calls send it once.
     */
    public void pause() {
        if (isPlaying()) {
            state = 1;
            Intent intent = new Intent("com.velvavio.action_pause_musicFM");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Seeks are sent only while playing or paused; in the idle state they are dropped.
     */
    public void seekTo(int seekto) {
        if (isPlaying() || isPaused()) {
            Intent intent = new Intent("com.velvavio.action_seek_musicFM");
            intent.putExtra("seekto", seekto);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Unlike pause, it sends without checking the state first, then marks the state playing.
     */
    public void resume() {
        Intent intent = new Intent("com.velvavio.action_resume_musicFM");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        state = 0;
    }

}
