/*
 * Keeps the unfinished downloads in memory, mirrors each change to DownloadDao and runs up to
 * maxTasks HTTP downloads, each on its own thread. Most public calls change a row's state and then
 * call schedule, which starts waiting rows in list order until the task limit is reached. Each
 * Task writes its file on its own thread and reports its end through the main looper, where it
 * leaves the task list and schedule runs again. The items and tasks lists are shared between
 * threads and guarded by this object's monitor; cancelling is a flag that each Task checks.
 */
package com.velvavio.babylisten.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvavio.babylisten.utils.LoggerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloader for the unfinished rows of the download table. At most maxTasks run at once, the
 * rest wait (10001); each change is posted to the handler: what 10003 when the list changed,
 * otherwise what = the row's state and obj = its guid. A finished row leaves this list with
 * percent 100 and isFinished 1, and is then found through DownloadDao.
 */
public class DownloadHelper {
    public static final int STATE_WAITING = 10001;
    public static final int STATE_PAUSED = 10002;
    public static final int LIST_CHANGED = 10003;
    public static final int STATE_DOWNLOADING = 10004;
    public static final int STATE_ERROR = 10006;
    private static final String TAG = "DownloadHelper";

    private final Context context;
    private final int maxTasks;
    private final DownloadDao dao;
    private final String audioDir;
    private final String videoDir;
    /**
     * Not final, because setHandler can swap it at any time and null silences messages. post reads
     * it once into a local so a swap cannot null it between the check and the send.
     */
    private Handler handler;
    /**
     * Task threads use this to move their ending onto the main thread, whatever looper the
     * caller's handler uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only rows not yet finished, in the order they are shown and scheduled; a row's index here is
     * its list position.
     */
    private final List<DownloadBean> items = new ArrayList<>();
    /**
     * Tasks that currently own a row; their count is what maxTasks limits.
     */
    private final List<Task> tasks = new ArrayList<>();

    /**
     * @param audioDir folder for audio files, null for the app's "download/audio" folder
     * @param videoDir folder for video files, null for the app's "download/video" folder
     */
    public DownloadHelper(Context context, int maxTasks, DownloadDao dao, String audioDir, String videoDir, Handler handler) {
        this.context = context;
        // A limit below 1 becomes 1, so schedule can always start at least one row.
        this.maxTasks = Math.max(1, maxTasks);
        this.dao = dao;
        this.audioDir = audioDir;
        this.videoDir = videoDir;
        this.handler = handler;
        // Finished rows are left out, so getCount and the positions cover only the download queue.
        List<DownloadBean> all = dao.queryAll();
        if (all != null) {
            for (DownloadBean bean : all) {
                if (bean.isFinished == 0) {
                    // Whatever ran when the app last stopped is shown paused.
                    if (bean.state == STATE_WAITING || bean.state == STATE_DOWNLOADING) {
                        bean.state = STATE_PAUSED;
                    }
                    items.add(bean);
                }
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void post(int what, String guid) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, guid).sendToTarget();
        }
    }

    public static boolean isValidGuid(String guid) {
        return !TextUtils.isEmpty(guid);
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized DownloadBean getItem(int position) {
        // Out-of-range positions, including the -1 from getPosition, give null instead of
        // throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public synchronized int getPosition(String guid) {
        for (int i = 0; i < items.size(); i++) {
            // Compares by the stored guid, so the argument may be null but each stored bean's guid
            // must not be.
            if (items.get(i).guid.equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized DownloadBean getBean(String guid) {
        return getItem(getPosition(guid));
    }

    public synchronized boolean isDownloading(String guid) {
        DownloadBean bean = getBean(guid);
        // A waiting row counts as downloading, so start ignores it and pause can take it out of
        // the queue.
        return bean != null && (bean.state == STATE_WAITING || bean.state == STATE_DOWNLOADING);
    }

    /**
     * Queues a new download; a guid already in the list is left as it is.
     */
    public synchronized void addDownload(DownloadBean bean) {
        // A duplicate guid returns before the DAO is touched or any message is posted.
        if (getPosition(bean.guid) != -1) {
            return;
        }
        bean.state = STATE_WAITING;
        dao.add(bean);
        items.add(bean);
        post(LIST_CHANGED, bean.guid);
        schedule();
    }

    public synchronized void start(String guid) {
        DownloadBean bean = getBean(guid);
        // Only rows that are not waiting or downloading are queued again. The row becomes waiting
        // and starts once a task slot is free.
        if (bean != null && !isDownloading(guid)) {
            setState(bean, STATE_WAITING);
            schedule();
        }
    }

    public synchronized void startAll() {
        for (DownloadBean bean : items) {
            if (bean.state == STATE_PAUSED || bean.state == STATE_ERROR) {
                setState(bean, STATE_WAITING);
            }
        }
        schedule();
    }

    public synchronized void pause(String guid) {
        DownloadBean bean = getBean(guid);
        if (bean != null && isDownloading(guid)) {
            // Cancelling first frees the task slot, so the schedule call can start the next
            // waiting row. The old thread stops at its next check of cancelled.
            cancelTask(bean);
            setState(bean, STATE_PAUSED);
            schedule();
        }
    }

    /**
     * No schedule call follows, because after this loop no row is left waiting.
     */
    public synchronized void pauseAll() {
        for (DownloadBean bean : items) {
            if (bean.state == STATE_WAITING || bean.state == STATE_DOWNLOADING) {
                cancelTask(bean);
                setState(bean, STATE_PAUSED);
            }
        }
    }

    /**
     * Called when the network is lost or turns to mobile data.
     */
    public void pauseAllDownloads() {
        pauseAll();
    }

    public synchronized void delete(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        cancelTask(bean);
        items.remove(bean);
        dao.delete(bean);
        // The partial file goes with the row, so a new download of the same guid finds no bytes to
        // resume from.
        if (bean.localPath != null) {
            new File(bean.localPath).delete();
        }
        post(LIST_CHANGED, bean.guid);
        schedule();
    }

    public synchronized void deleteAll(List<DownloadBean> list) {
        // Each delete calls schedule, so rows may start and then be cancelled within this loop.
        // The list passed in must not be items itself, because delete removes from items while
        // this loop iterates.
        for (DownloadBean bean : list) {
            delete(bean);
        }
    }

    private void setState(DownloadBean bean, int state) {
        // Each state change is saved and then posted, with what set to the new state.
        bean.state = state;
        dao.update(bean);
        post(state, bean.guid);
    }

    private void cancelTask(DownloadBean bean) {
        // The matching Task is flagged and dropped at once, so its slot is free before its thread
        // notices. Returning right after the removal also keeps the loop from iterating a list it
        // has just changed.
        for (Task task : tasks) {
            if (task.bean == bean) {
                task.cancelled = true;
                tasks.remove(task);
                return;
            }
        }
    }

    /**
     * Starts waiting rows, in list order, while fewer than maxTasks run.
     */
    private void schedule() {
        for (DownloadBean bean : items) {
            // Checked before each row, so a full set of running tasks ends the scan at once.
            if (tasks.size() >= maxTasks) {
                return;
            }
            if (bean.state == STATE_WAITING) {
                Task task = new Task(bean);
                tasks.add(task);
                // The row turns downloading before its thread runs, so isDownloading reports it as
                // busy right away.
                setState(bean, STATE_DOWNLOADING);
                task.start();
            }
        }
    }

    private File targetFile(DownloadBean bean) {
        // Type 2 is stored as video; every other type is stored as audio.
        String dir = bean.type == 2 ? videoDir : audioDir;
        File folder;
        if (dir != null) {
            folder = new File(dir);
        } else {
            // getExternalFilesDir returns null when external storage is unavailable, and internal
            // storage is used instead.
            File base = context.getExternalFilesDir("download");
            if (base == null) {
                base = new File(context.getFilesDir(), "download");
            }
            folder = new File(base, bean.type == 2 ? "video" : "audio");
        }
        folder.mkdirs();
        String ext = bean.type == 2 ? ".mp4" : ".mp3";
        int dot = bean.url.lastIndexOf('.');
        // The URL's extension is kept only if the last dot comes after the last slash and the
        // suffix, dot included, is at most five characters. For example, .../song.m4a gives .m4a,
        // while .../v1.2/file and a.mp3?t=1 both get the default.
        if (dot > bean.url.lastIndexOf('/') && bean.url.length() - dot <= 5) {
            ext = bean.url.substring(dot);
        }
        // The file is named by guid, so a guid always maps to the same file within its folder.
        return new File(folder, bean.guid + ext);
    }

    /**
     * Runs one download, continuing from the bytes already on disk.
     */
    private class Task extends Thread {
        final DownloadBean bean;
        /**
         * Set by cancelTask on another thread and read by the copy loop and the main-thread
         * callbacks, hence volatile.
         */
        volatile boolean cancelled;

        Task(DownloadBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                File file;
                // The path is fixed once and stored on the bean, so a paused and restarted row
                // resumes into the same file.
                synchronized (DownloadHelper.this) {
                    file = bean.localPath != null ? new File(bean.localPath) : targetFile(bean);
                    bean.localPath = file.getAbsolutePath();
                }
                long done;
                synchronized (bean) {
                    done = file.exists() ? file.length() : 0;
                }
                conn = (HttpURLConnection) new URL(bean.url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // A Range request asks only for the bytes after those already saved. For example,
                // 100000 bytes on disk sends bytes=100000-.
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new java.io.IOException("HTTP " + code);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0; // the server sends the whole file again
                }
                // For a 206 reply the content length is only the remaining part, so the total is
                // the bytes on disk plus it. An unknown length (-1) sets fileSize to 0, and
                // percent is then left unchanged.
                long length = conn.getContentLength();
                bean.fileSize = length > 0 ? done + length : 0;
                InputStream in = conn.getInputStream();
                // Appends only when resuming. A 200 reply has already set done to 0, so the file
                // is overwritten from the start.
                OutputStream out = new FileOutputStream(file, done > 0);
                byte[] buffer = new byte[8192];
                long lastPost = 0;
                int n;
                try {
                    // cancelled is checked before each read and again under the bean lock before
                    // each write, so a cancelled task writes no further chunks once the flag is
                    // seen.
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        synchronized (bean) {
                            if (cancelled) {
                                break;
                            }
                            out.write(buffer, 0, n);
                        }
                        done += n;
                        bean.completeSize = done;
                        if (bean.fileSize > 0) {
                            // For example, 300000 of 1200000 bytes gives 25. The long product
                            // avoids int overflow on large files.
                            bean.percent = (int) (done * 100 / bean.fileSize);
                        }
                        long now = System.currentTimeMillis();
                        // Throttles progress messages to about two per second.
                        if (now - lastPost > 500) {
                            lastPost = now;
                            post(STATE_DOWNLOADING, bean.guid);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A cancelled task ends silently, because pause or delete has already updated the
                // row.
                if (!cancelled) {
                    finished(done);
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "download failed: " + bean.url + " " + e);
                failed();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void finished(final long size) {
            // The ending runs on the main thread under the helper's lock. It checks cancelled
            // again because a pause or delete may come between the thread's end and this callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadHelper.this) {
                        if (cancelled) {
                            return;
                        }
                        tasks.remove(Task.this);
                        bean.completeSize = size;
                        bean.fileSize = size;
                        bean.percent = 100;
                        bean.isFinished = 1;
                        bean.isEnabled = 1;
                        // The row leaves the in-memory queue and stays in the table with
                        // isFinished 1.
                        items.remove(bean);
                        dao.update(bean);
                        post(LIST_CHANGED, bean.guid);
                        schedule();
                    }
                }
            });
        }

        private void failed() {
            // Any exception, including a status other than 200 or 206, marks the row as error;
            // start or startAll can queue it again.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadHelper.this) {
                        if (cancelled) {
                            return;
                        }
                        tasks.remove(Task.this);
                        setState(bean, STATE_ERROR);
                        schedule();
                    }
                }
            });
        }
    }
}
