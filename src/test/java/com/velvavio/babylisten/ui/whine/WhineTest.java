/*
 * Robolectric tests of the voice changer and the record studio, reached through the whine button
 * on the Bluetooth connection screen. openWhine resets state, grants audio and storage
 * permissions, sets a target device and follows the started intent into WhineActivity. Audio is
 * simulated on both ends: a ShadowAudioRecord source feeds a 440 Hz sine, and an AudioTrack
 * listener collects everything played into a shared buffer, whose pitch frequency then measures.
 * release removes the listener and clears the record source after each test, so no audio hook
 * carries over into the next test.
 */
package com.velvavio.babylisten.ui.whine;

import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.service.RecordMusicService;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The voice changer and the record studio, opened from the connected speaker's 变声 button. */
public class WhineTest extends AppTestBase {
    /**
     * The sample rate used for the generated input and in frequency; one second of 16-bit mono PCM
     * at this rate is 32000 bytes.
     */
    private static final int RATE = 16000;

    /**
     * Written from the audio thread and read from the test thread, so every access locks on it.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends each written chunk; the test registers it, and release removes it.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, bytes, format) -> {
        synchronized (played) {
            played.write(bytes, 0, bytes.length);
        }
    };

    @After
    public void release() {
        ShadowAudioTrack.removeAudioDataListener(track);
        ShadowAudioRecord.clearSource();
    }

    private static ActivityController<WhineActivity> openWhine() throws Exception {
        resetToys();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The JieLi speaker that the scan screen connected.
        BluetoothController.getInstance().setTargetDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("CC:CD:00:00:00:01"));
        // setup() runs create, start and resume, so the whine button responds to the click.
        BLZConnActivity toy = Robolectric.buildActivity(BLZConnActivity.class).setup().get();
        toy.findViewById(R.id.ib_whine).performClick();
        Intent intent = shadowOf(toy).getNextStartedActivity();
        assertEquals(WhineActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window so views are laid out, which the later grid child lookups
        // need.
        return Robolectric.buildActivity(WhineActivity.class, intent).setup().visible();
    }

    private static void touch(View v, int action) {
        // Down and event times are both 0 and the point is (1, 1); only the action is varied.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Rising zero crossings a second in 16-bit little-endian PCM at RATE. */
    private static double frequency(byte[] pcm) {
        int crossings = 0;
        short last = 0;
        // Two bytes per sample, low byte first; a trailing odd byte is ignored.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked to 0..255 while the high byte keeps its sign, which rebuilds
            // the signed sample.
            short s = (short) (pcm[i] & 255 | pcm[i + 1] << 8);
            // Only steps from negative to non-negative count, giving one crossing per cycle.
            if (last < 0 && s >= 0) crossings++;
            last = s;
        }
        // Crossings divided by the duration in seconds: 247 crossings over 16000 samples (32000
        // bytes) gives 247 Hz.
        return crossings * (double) RATE / (pcm.length / 2);
    }

    /**
     * The six relatives of whine_relative are listed; a 440 Hz voice held and released with the
     * uncle role plays back 10 semitones lower (247 Hz), and a relative opens its record studio.
     */
    @Test
    public void voiceChangerPlaysBackShifted() throws Exception {
        WhineActivity whine = openWhine().get();
        GridView grid = (GridView) whine.findViewById(R.id.gv_whine);
        assertEquals(whine.getResources().getStringArray(R.array.whine_relative).length, grid.getAdapter().getCount());

        // Kept in an array so the anonymous source can carry the phase across reads, keeping the
        // sine continuous between buffers.
        double[] phase = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // An amplitude of 8000 stays inside the 16-bit range; each sample advances the
                    // phase by 2π·440/16000.
                    short s = (short) (8000 * Math.sin(phase[0]));
                    phase[0] += 2 * Math.PI * 440 / RATE;
                    // Stored little-endian, the same order frequency decodes.
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                // Every requested byte is reported as read, so the recorder never sees a short
                // read.
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(track);
        whine.findViewById(R.id.rb_uncle).performClick();
        View button = whine.findViewById(R.id.ib_whine);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(whine.getString(R.string.whine_whining), ((TextView) whine.findViewById(R.id.tv_whine)).getText().toString());
        // Real time passes while the recording thread runs; the file must then hold at least RATE
        // / 2 = 8000 bytes, a quarter second.
        Thread.sleep(500);
        touch(button, MotionEvent.ACTION_UP);
        long recorded = new File(whine.getCacheDir(), "soundtouch_record.pcm").length();
        assertTrue(recorded >= RATE / 2);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for playback to reach 1.7 times the recorded size, just under the
        // expected ratio of about 1.78.
        while (played.size() < recorded * 17 / 10 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        // Dividing by 2^(-10/12) stretches the length by about 1.78, so 16000 recorded bytes
        // should play back as about 28500, give or take 2048.
        assertEquals(recorded / Math.pow(2, -10 / 12.0), pcm.length, 2048);
        // 440 × 2^(-10/12) ≈ 246.9 Hz, with 8 Hz of tolerance.
        assertEquals(440 * Math.pow(2, -10 / 12.0), frequency(pcm), 8);

        // Grid position 2 opens the studio of the third relative, whose name arrives as the name
        // extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent studio = shadowOf(whine).getNextStartedActivity();
        assertEquals(RecordStudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals(whine.getResources().getStringArray(R.array.whine_relative)[2], studio.getStringExtra("name"));
    }

    /**
     * In a relative's studio a held-and-released take becomes a row (and counts on the voice
     * changer's grid), plays through the record player, is renamed (an empty name is refused) and
     * deleted with its file.
     */
    @Test
    public void recordStudioRecordsPlaysRenamesDeletes() throws Exception {
        ActivityController<WhineActivity> whine = openWhine();
        GridView grid = (GridView) whine.get().findViewById(R.id.gv_whine);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent intent = shadowOf(whine.get()).getNextStartedActivity();
        RecordStudioActivity studio = Robolectric.buildActivity(RecordStudioActivity.class, intent).setup().visible().get();
        String relative = whine.get().getResources().getStringArray(R.array.whine_relative)[3];
        assertEquals(relative + studio.getString(R.string.record_title),
                ((TextView) studio.findViewById(R.id.tv_header_title)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Started services queue up in order; earlier ones are skipped until RecordMusicService
        // comes up.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(RecordMusicService.class.getName()));
        // Robolectric only records a start request, so the service is created here by hand.
        Robolectric.buildService(RecordMusicService.class, service).create();
        List<String> asked = new ArrayList<>();
        // Each data source the media player opens is recorded and given a 1000 ms duration, so a
        // take's playback ends after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            asked.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });

        View record = studio.findViewById(R.id.ib_record);
        ListView list = (ListView) studio.findViewById(R.id.lv);
        touch(record, MotionEvent.ACTION_DOWN);
        // The test writes the file the recorder would leave, so it has to work out the same
        // time-based name the studio uses.
        File take = new File(studio.getFileName(studio.createFileNameByCreateTime()));
        try (FileOutputStream amr = new FileOutputStream(take)) { // what the AMR encoder writes
            amr.write("#!AMR\n".getBytes("US-ASCII"));
            amr.write(new byte[320]);
        }
        // The press is held for 600 ms of main-looper time before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The row shows the name without its .amr extension.
        assertEquals(take.getName(), ((TextView) row.findViewById(R.id.tv_idle_name)).getText() + ".amr");
        // Pausing and resuming the voice changer makes its grid reread the takes, so the third
        // cell then shows 1 followed by whine_file_num.
        whine.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1" + studio.getString(R.string.whine_file_num),
                ((TextView) grid.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.ib_idle_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The last source the media player was asked for must be the take's absolute path.
        assertEquals(DataSource.toDataSource(take.getAbsolutePath()).toString(), asked.get(asked.size() - 1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pb_play_pb).getVisibility());
        // By 1500 ms, past the 1000 ms duration, playback has ended and the progress bar is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pb_play_pb).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.getChildAt(0).findViewById(R.id.ib_play_rename).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name_myspecial);
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_myspecial);
        // Clearing the shadow dialogs after the views are taken means later dialog lookups only
        // see what the saves produce.
        ShadowDialog.reset();
        // With the name still empty, save is refused with whine_input_content_invalid.
        save.performClick();
        assertEquals(studio.getString(R.string.whine_input_content_invalid), prompt());
        name.setText("first");
        save.performClick();
        // A valid name moves the file to first.amr in the same folder and leaves nothing at the
        // old path.
        File renamed = new File(take.getParentFile(), "first.amr");
        assertTrue(renamed.exists());
        assertFalse(take.exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.tv_idle_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ib_play_remove).performClick();
        // Confirming in the removal dialog deletes the file and empties the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        assertEquals(studio.getString(R.string.whine_delete_success), prompt());
        assertFalse(renamed.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
