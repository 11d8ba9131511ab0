/*
 * Relays the system's screen-on, screen-off and unlock (user present) broadcasts to one
 * ScreenStateListener, through a receiver registered on the given activity. startWatch stores the
 * listener and registers the receiver only the first time. stopWatch unregisters it and drops the
 * listener, so a later startWatch registers afresh. A registration made by startWatch should be
 * undone by stopWatch before the activity is gone.
 */
package com.velvavio.babylisten.callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听屏幕亮屏、灭屏、解锁广播
 */
public class ActivityStateWatcher {
    private final Activity activity;
    private ScreenStateListener listener;
    private BroadcastReceiver receiver;

    public ActivityStateWatcher(Activity activity) {
        this.activity = activity;
    }

    public void startWatch(ScreenStateListener screenStateListener) {
        // The listener is replaced even when a receiver already exists, so a second startWatch
        // only swaps the callback and does not register twice.
        listener = screenStateListener;
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The field is read on every broadcast rather than captured, so once stopWatch
                // clears it a late broadcast does nothing.
                if (listener == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // From API 33 the register call takes an export flag; not exported means broadcasts from
        // other apps are not delivered, while system broadcasts still are.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            // Cleared so that startWatch's null check lets a new receiver be registered next time.
            receiver = null;
        }
        listener = null;
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
