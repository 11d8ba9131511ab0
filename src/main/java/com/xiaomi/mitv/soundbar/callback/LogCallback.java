/*
 * Sink for log text, split into general and client-side messages.
 */
package com.xiaomi.mitv.soundbar.callback;

public interface LogCallback {

    public abstract void log(String contents);

    public abstract void logClient(String contents);
}
