package com.velvavio.babylisten.utils;

/**
 * LampRetryTask that runs the callback's exec() (the fetch) before each check.
 */
public class FolderRetryTask extends LampRetryTask {

    public interface FolderCallback extends LampCallback {
        void exec();
    }

    private final FolderCallback folderCallback;

    public FolderRetryTask(FolderCallback callback, int intervalMs, int times) {
        super(callback, intervalMs, times);
        this.folderCallback = callback;
    }

    @Override
    protected void exec() {
        // Runs on the main thread before every check, including the first try.
        folderCallback.exec();
    }
}
