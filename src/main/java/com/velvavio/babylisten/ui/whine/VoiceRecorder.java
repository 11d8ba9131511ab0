/*
 * Records microphone audio with MediaRecorder into a 3GP file with AMR-NB encoding at a
 * caller-given path. Problems are reported through an optional RecordListener using the ErrorCodes
 * values. startRecord configures and starts the recorder, then launches a short monitoring thread
 * that samples the peak amplitude and reports silence. stopRecord and getDecibel use the same
 * recorder field, so they rely on startRecord having succeeded first. recorder and outputFile are
 * read by both the calling thread and the monitoring thread.
 */
package com.velvavio.babylisten.ui.whine;

import android.media.MediaRecorder;

import com.velvavio.babylisten.utils.LoggerUtils;

import java.io.File;

/**
 * 录音
 */
public class VoiceRecorder {
    private static final int AUDIO_ENCODER = MediaRecorder.AudioSource.MIC;
    private static final String TAG = "BYRecorder";
    private MediaRecorder recorder;
    private File outputFile;
    private RecordListener listener;


    public static  class ErrorCodes {
        static final int STATE_IDLE = 0;

        static final int ERROR_SILENT = 1;
        static final int STATE_STARTED = 2;
        static final int STATE_STOPPED = 3;

        static final int ERROR_NULL_PATH = 4;

        static final int ERROR_START_FAILED = 10;


    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Errors are dropped when no listener is set. When this is called from the monitoring thread,
     * the callback runs on that thread, not the UI thread.
     */
    private void notifyError(int err) {
        if (listener != null)
            listener.onError(err);
    }

    /**
     * 启用一个线程频繁记录音量
     */
    void startMonitoring() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sums the peaks of up to 10 samples taken 200 ms apart, about two seconds in all.
                // getMaxAmplitude returns the peak since its previous call, so each sample covers
                // one interval. If every sample is 0, or the file is missing or still empty at the
                // first check, the sum stays 0 and ERROR_SILENT is reported.
                int amplitude = 0;
                int count = 10;
                while (count > 0) {
                    count--;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!outputFile.exists() || outputFile.length() == 0) {
                        break;
                    }
                    try {
                        int i = recorder.getMaxAmplitude();
                        LoggerUtils.info("maxAmplitude", i+"");
                        amplitude += i;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if(amplitude==0){
                    notifyError(ErrorCodes.ERROR_SILENT);//认为无声音
                }
            }
        }).start();
    }


    public String getFilePath() {
        if (outputFile != null && outputFile.exists())
            return outputFile.getAbsolutePath();
        return null;
    }

    public void startRecord(String path) {
        // A null path reports ERROR_NULL_PATH and leaves any earlier recorder and outputFile as
        // they were.
        if(path == null){
            notifyError(ErrorCodes.ERROR_NULL_PATH);
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.reset();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare before start. Calling these out of order throws
            // IllegalStateException, which the catch below turns into ERROR_START_FAILED.
            recorder.setAudioSource(AUDIO_ENCODER);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            outputFile = new File(path);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            LoggerUtils.debug(TAG, outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startMonitoring();
        } catch (Exception e) {

            e.printStackTrace();
            // stop can throw when start never succeeded, so the three cleanup calls share one
            // guarded block. A failure there is only logged, and the recorder is dropped either
            // way.
            try {//关掉资源
                recorder.stop();
                recorder.reset();
                recorder.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            recorder = null;
            notifyError(ErrorCodes.ERROR_START_FAILED);
        }

    }

    public void stopRecord() {
        // stop followed by reset returns the recorder to its idle state. startRecord builds a new
        // MediaRecorder rather than reusing this one.
        recorder.stop();
        recorder.reset();
    }

    public int getDecibel() {
        // Converts the peak since the last amplitude read to decibels as 20·log10(peak),
        // truncated. A peak of 1000 gives 60; the 16-bit maximum of 32767 gives about 90.3, so 90.
        // Peaks of 0 or 1 give 0, which avoids log10 of 0. Since the peak resets on every read,
        // calls made during monitoring split the samples with the monitoring thread.
        double v = recorder.getMaxAmplitude() / 1.0;
        double db = 0.0;// 分贝
        if (v > 1) {
            db = 20 * Math.log10(v);
        }
        LoggerUtils.debug(TAG, "分贝值：" + db);
        return (int) db;
    }

    public interface RecordListener {
        void onStarted();

        void onError(int errCode);

        void onStopped();
    }


}
