package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one message as a toast for longer than a toast lasts, by showing it again until the time
 * is up or stop() is called.
 */
public final class ToastManager {

    private static final long TOAST_INTERVAL = 3000L;

    /**
     * While true the warning may be shown; stop() sets it false.
     */
    public static boolean sContinue = false;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastManager() {
    }

    public static void show(final Context context, final String message, final int duration) {
        // Clears any earlier repeat and toast first, so two messages never alternate on the shared
        // handler.
        stopToast();
        final long end = System.currentTimeMillis() + duration;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing here sets sContinue to true. A caller must set it before show(), or the
                // first run returns and nothing appears.
                if (!sContinue || System.currentTimeMillis() >= end) {
                    return;
                }
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                sToast.show();
                // For a duration of 10000 ms the toast shows at 0, 3, 6 and 9 s. The run at 12 s
                // finds the time up.
                sHandler.postDelayed(this, TOAST_INTERVAL);
            }
        });
    }

    public static void stop() {
        sContinue = false;
        stopToast();
    }

    private static void stopToast() {
        // A null token removes every callback and message posted to sHandler.
        sHandler.removeCallbacksAndMessages(null);
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
