/*
 * Stands in for Mp3Recorder of the LAME MP3 recorder demo library (com.example.lamemp3), which no
 * registry serves: records the microphone with AudioRecord and encodes the PCM to MP3 with the
 * jump3r encoder, into <storage root>/<relDir>/<fileName>.mp3.
 */
package com.example.lamemp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    private static final String TAG = "Mp3Recorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64;

    /** The take last started. Kept across recorders, so the save screen finds it through its own recorder. */
    private static String lastFilePath;

    private final String dir;
    private AudioRecord audioRecord;
    private LameEncoder encoder;
    private FileOutputStream out;
    private Thread thread;
    private volatile boolean recording;

    private Mp3Recorder(String relDir) {
        dir = StorageUtils.getRootPath() + relDir;
    }

    public static Mp3Recorder createRecorder(String relDir) {
        return new Mp3Recorder(relDir);
    }

    public static Mp3Recorder create(String relDir) {
        return createRecorder(relDir);
    }

    /** Starts a new take; the file is named after fileName with the .mp3 extension. */
    public synchronized void start(String fileName) {
        finish();
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName + ".mp3");
        lastFilePath = file.getAbsolutePath();
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + file, e);
            return;
        }
        encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        record();
    }

    public synchronized void pause() {
        halt();
    }

    /** Goes on recording into the same file. */
    public synchronized void resume() {
        if (encoder != null && !recording) {
            record();
        }
    }

    /** Ends the take and closes the file. */
    public synchronized void stop() {
        finish();
    }

    /** Deletes the take just made. */
    public synchronized void discard() {
        finish();
        if (lastFilePath != null) {
            new File(lastFilePath).delete();
        }
    }

    /** Frees the microphone; the path of the last take stays readable. */
    public synchronized void release() {
        finish();
    }

    public String getFilePath() {
        return lastFilePath;
    }

    private void record() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final int size = Math.min(Math.max(minSize, 4096), encoder.getPCMBufferSize());
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone unavailable");
            audioRecord.release();
            audioRecord = null;
            return;
        }
        audioRecord.startRecording();
        recording = true;
        final AudioRecord source = audioRecord;
        final LameEncoder enc = encoder;
        final FileOutputStream sink = out;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[size];
                byte[] mp3 = new byte[enc.getMP3BufferSize()];
                long begin = System.currentTimeMillis();
                long samples = 0;
                try {
                    while (recording) {
                        int n = source.read(pcm, 0, pcm.length);
                        if (n > 0) {
                            int m = enc.encodeBuffer(pcm, 0, n, mp3);
                            if (m > 0) sink.write(mp3, 0, m);
                            samples += n / 2;
                            pace(begin, samples);
                        } else if (n < 0) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, TAG);
        thread.start();
    }

    /** read() blocks on a device; a source that answers at once is held to real time. */
    private static void pace(long begin, long samples) throws InterruptedException {
        long ahead = samples * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - begin);
        if (ahead > 0) Thread.sleep(ahead);
    }

    /** Stops reading the microphone; the encoder and the file stay open. */
    private void halt() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Flushes the encoder and closes the file of the current take. */
    private void finish() {
        halt();
        if (encoder == null) {
            return;
        }
        try {
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int m = encoder.encodeFinish(mp3);
            if (m > 0) out.write(mp3, 0, m);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        encoder.close();
        encoder = null;
        out = null;
    }
}
