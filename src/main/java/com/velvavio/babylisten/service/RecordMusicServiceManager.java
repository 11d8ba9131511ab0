/*
 * Client-side controller for RecordMusicService: each command method broadcasts the matching
 * RECORD action to this app's package. handleBroadcast reads the service's tagged start, finish,
 * error and progress events back into a local state, where 0 is playing, 1 is paused and 2 is
 * idle. Commands that start, pause or resume set that state before the service replies. The tag
 * passed to play or playFrom is the suffix the service appends to its events, so this manager
 * hears only the session it started.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LoggerUtils;

public class RecordMusicServiceManager {
	private final String TAG = "MusicServiceManager";
	public String path = "";
	Context context;
	/**
	 * Starts at 2, idle.
	 */
	int state = 2;
	int duration = 0;
	//播放进度
	int position = 0;
	String tag = "";

	public RecordMusicServiceManager(Context context) {
	    // Keeps the application context, so the manager does not hold on to the screen that
	    // created it.
	    this.context = context.getApplicationContext();
	}

	public String getPath() {
		return path;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Compares against names built with the current tag: with tag "rec1", the service's start
	 * event ending in "play_music_startrec1" matches and stores its duration extra in
	 * milliseconds. Progress events update position from their "current" extra.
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
     * Fails on a null path or tag; the service takes its tag from this intent and uses it for all
     * later events.
     */
    public Boolean play(String path, String tag) {
        LoggerUtils.debug(TAG, "player Play :" + path);
        if (path != null && tag != null) {
            state = 0;
            Intent intent = new Intent("com.velvavio.action_music_playRECORD");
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
     * For the same path, playing or paused, it seeks and then resumes. Otherwise the service gets
     * path, tag and "pos"; it applies only a positive offset once prepared, so pos 0 plays from
     * the start.
     */
    public Boolean playFrom(String path, int seekto, String tag) {
        if (path != null && seekto >= 0) {
            if (isCurrentPath(path) || isPausedPath(path)) {
                seekTo(seekto);
                resume();
                return true;
            } else {
                Intent intent = new Intent("com.velvavio.action_music_play_fromRECORD");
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
     * Skips a path that is already playing, resumes it if paused, and otherwise calls play.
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

	/**
	 * The service's stop also clears its paused flag, so a later resume command starts nothing
	 * there.
	 */
	public void stop() {
		Intent intent = new Intent("com.velvavio.action_stop_musicRECORD");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

    /**
     * The service pauses only if its player is playing; this side sends only when its own state
     * says playing.
     */
    public void pause() {
        if (isPlaying()) {
            state = 1;
            Intent intent = new Intent("com.velvavio.action_pause_musicRECORD");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

	/**
	 * Dropped while idle; the service passes the offset straight to its player when it arrives.
	 */
	public void seekTo(int seekto) {
		if (isPlaying() || isPaused()) {
            Intent intent = new Intent("com.velvavio.action_seek_musicRECORD");
            intent.putExtra("seekto", seekto);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
		}
	}

	/**
	 * The service restarts its player only if it had paused it; the state here is set to playing
	 * in either case.
	 */
	public void resume() {
		Intent intent = new Intent("com.velvavio.action_resume_musicRECORD");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		state = 0;
	}

}
