/*
 * Stands in for SoundTouchRecorder of the SoundTouch demo library (com.example.soundtouchdemo),
 * which no registry serves: records the microphone with AudioRecord to a 16-bit mono PCM file and
 * plays a recording back through AudioTrack, pitch-shifted by the semitones set on
 * NativeSoundTouch (by resampling, so the tempo changes with the pitch).
 */
package com.example.soundtouchdemo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoundTouchRecorder {

    private static final String TAG = "SoundTouchRecorder";
    private static final int SAMPLE_RATE = 16000;
    public static final int ERROR_RECORD = 1;

    public interface RecorderStateListener {
        void onStoped();

        void onStarted();

        void OnError(int errCode);
    }

    private final File recordFile;
    private RecorderStateListener listener;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    /** The running player; a player ends once it is no longer this one. */
    private volatile Thread playThread;

    public SoundTouchRecorder(Context context) {
        recordFile = new File(context.getCacheDir(), "soundtouch_record.pcm");
    }

    public void setStateListener(RecorderStateListener listener) {
        this.listener = listener;
    }

    /** Starts recording; throws when the microphone cannot be opened. */
    public synchronized void startRecord() throws IOException {
        if (recording) return;
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IOException("microphone unavailable");
        }
        final FileOutputStream out = new FileOutputStream(recordFile);
        audioRecord.startRecording();
        recording = true;
        final AudioRecord source = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[size];
                boolean failed = false;
                long begin = System.currentTimeMillis();
                long samples = 0;
                try {
                    while (recording) {
                        int n = source.read(buf, 0, buf.length);
                        if (n < 0) {
                            failed = true;
                            break;
                        }
                        out.write(buf, 0, n);
                        // read() blocks on a device; a source that answers at once is held to real time.
                        samples += n / 2;
                        long ahead = samples * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - begin);
                        if (ahead > 0) Thread.sleep(ahead);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                    failed = true;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                if (listener != null) {
                    if (failed) listener.OnError(ERROR_RECORD);
                    else listener.onStoped();
                }
            }
        }, TAG);
        recordThread.start();
        if (listener != null) listener.onStarted();
    }

    /** Stops recording and returns the recorded PCM file. */
    public synchronized String stopRecord() {
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        return recordFile.getAbsolutePath();
    }

    /** Plays a PCM file recorded here, shifted by NativeSoundTouch's pitch. */
    public synchronized void startPlay(final String path) {
        stopPlay(true);
        if (path == null || !new File(path).exists()) return;
        final double factor = Math.pow(2, NativeSoundTouch.getSoundTouch().pitchSemiTones / 12.0);
        final int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                short[] in = readSamples(path);
                byte[] out = new byte[size];
                int count = 0;
                track.play();
                // Reads the input at factor times the output rate: a higher pitch plays faster.
                for (double pos = 0; playThread == self && pos < in.length - 1; pos += factor) {
                    int i = (int) pos;
                    double frac = pos - i;
                    short sample = (short) (in[i] * (1 - frac) + in[i + 1] * frac);
                    out[count++] = (byte) sample; // 16-bit PCM, little-endian
                    out[count++] = (byte) (sample >> 8);
                    if (count == out.length) {
                        track.write(out, 0, count);
                        count = 0;
                    }
                }
                if (playThread == self && count > 0) track.write(out, 0, count);
                track.stop();
                track.release();
            }
        }, TAG + "-play");
        playThread.start();
    }

    /** Stops playback; with wait, returns only once the player has finished. */
    public synchronized void stopPlay(boolean wait) {
        Thread player = playThread;
        playThread = null;
        if (player != null && wait) {
            try {
                player.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static short[] readSamples(String path) {
        File file = new File(path);
        short[] samples = new short[(int) (file.length() / 2)];
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int i = 0; i < samples.length; i++) {
                samples[i] = Short.reverseBytes(in.readShort());
            }
        } catch (EOFException ignored) {
        } catch (IOException e) {
            Log.e(TAG, "read failed", e);
        }
        return samples;
    }
}
