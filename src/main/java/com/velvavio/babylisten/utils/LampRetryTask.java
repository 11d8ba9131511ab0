package com.velvavio.babylisten.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Retry-until-check timer on the main thread: tries at once, then every intervalMs, at most
 * times tries. The first passing check calls onPass; when every try failed, onFail is called.
 */
public class LampRetryTask implements Runnable {

    public interface LampCallback {
        boolean check();

        void onPass();

        void onFail();
    }

    /**
     * One handler on the main looper is shared by all tasks, so exec, check and the callbacks all
     * run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final LampCallback callback;
    private final int intervalMs;
    private int triesLeft;

    public LampRetryTask(LampCallback callback, int intervalMs, int times) {
        this.callback = callback;
        this.intervalMs = intervalMs;
        // The counter drops only after a failed check. Times 3 tries at 0, intervalMs and
        // 2×intervalMs, then calls onFail. Times 0 or less still gives one try.
        this.triesLeft = times;
    }

    public void start() {
        // Posting rather than calling run() puts the first try on the main thread, even when start
        // is called from elsewhere.
        HANDLER.post(this);
    }

    /** Work done before each check; nothing here. */
    protected void exec() {
    }

    @Override
    public void run() {
        exec();
        if (callback.check()) {
            callback.onPass();
        } else if (--triesLeft > 0) {
            HANDLER.postDelayed(this, intervalMs);
        } else {
            callback.onFail();
        }
    }
}
