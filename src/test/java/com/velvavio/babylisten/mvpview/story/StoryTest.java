/*
 * Tests story telling end to end: the story list from the Recommend header, the recorder fed by a
 * fake microphone, saving and renaming a take, and My stories with upload, playback and deletion
 * on the server. Helpers build on MineTabTest to register and log in a new account and reach the
 * recorder. Others feed a 440 Hz tone, advance wall and looper time together, and check the
 * recorded MP3 frame by frame. Takes are looked up in the account's folder on external storage,
 * and the helper expects exactly one there.
 */
package com.velvavio.babylisten.mvpview.story;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.clickRow;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.fragment.MineTabTest.logIn;
import static com.velvavio.babylisten.fragment.MineTabTest.openMineTab;
import static com.velvavio.babylisten.fragment.MineTabTest.register;
import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoryTest extends AppTestBase {

    /** Registers an account and logs it in through the Mine tab. */
    private static void logInNew(MainActivity main) throws Exception {
        // A time-derived suffix keeps names apart between runs. register's token is dropped
        // because the app gets its own through logging in.
        String name = "story" + System.nanoTime() % 100000;
        register(name);
        logIn(main, name);
    }

    /** The story list, opened from the Recommend tab's header. */
    private static Activity storyList(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_recommend).performClick();
        settle();
        // The story list opens from the left button of the Recommend header, after switching tabs
        // and settling.
        main.findViewById(R.id.headerview_recommend).findViewById(R.id.iv_header_left).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** The row of an adapter position in a refresh list (below its one header). */
    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.refreshListview);
        // The header puts adapter position 0 at list position 1, and visible children count from
        // the first visible position; e.g. position 2 with nothing scrolled is child 3.
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    /**
     * Clicks the list position one past the adapter position, passed as the id too, to step over
     * the header.
     */
    private static void tap(Activity a, int position) {
        ((ListView) a.findViewById(R.id.refreshListview)).performItemClick(row(a, position), position + 1, position + 1);
    }

    /**
     * Logged in, the recorder opened from the list's first story, the microphone allowed. The
     * recorder's state is a process-wide static: it starts idle, as in a new process.
     */
    private static Activity recorder() throws Exception {
        // Runs before the app is built, so the recorder finds state 0 when it opens.
        Field state = Class.forName(TellStoryRealActivity.class.getName() + "$RecordState").getField("state");
        state.setAccessible(true);
        state.setInt(null, 0);
        MainActivity main = openMineTab().get();
        logInNew(main);
        Activity list = storyList(main);
        // Adapter position 1 is the first real story, after the free-telling row.
        tap(list, 1);
        // Both permissions are granted before the recorder starts, so it can record and write the
        // take without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(shadowOf(list).getNextStartedActivity());
    }

    /** The microphone hears a 440 Hz tone. */
    private static void tone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the sine continues without a jump from
            // one buffer to the next.
            long n;

            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first, at 44100 samples a second
                // with amplitude 8000. An odd trailing byte is left unwritten, yet the full size
                // is still reported as read.
                for (int i = offset; i + 1 < offset + size; i += 2, n++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 44100));
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    /** Lets ms pass, on the wall clock for the recorder and on the main looper's clock. */
    private static void run(int ms) throws InterruptedException {
        // Runs in 100 ms steps, so a value that is not a multiple of 100 rounds up; e.g. 250 runs
        // three steps. The sleep gives the recording thread real time, while idleFor moves the
        // looper's timers on.
        for (int t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The only take in the account's recording folder. */
    private static File take() {
        // The folder is keyed by the logged-in user's UID. listFiles gives null for a missing
        // folder, which fails below with a null pointer.
        File[] takes = new File(Environment.getExternalStorageDirectory(),
                "Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID()).listFiles();
        assertEquals(1, takes.length);
        return takes[0];
    }

    /**
     * The length in seconds of the whole frames of an MP3 of MPEG-1 layer III frames at 44.1 kHz,
     * each checked; while the take is open, its last frame may be partly written.
     */
    private static double seconds(File mp3, boolean closed) throws IOException {
        byte[] b = Files.readAllBytes(mp3.toPath());
        // MPEG-1 layer III bit rates in kbit/s, indexed by the header's 4-bit field; index 15
        // falls outside the table and would throw.
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int frames = 0;
        int at = 0;
        while (at + 4 <= b.length) {
            // Masking the second byte with 0xFE ignores the protection bit, so both 0xFFFA and
            // 0xFFFB pass as the MPEG-1 layer III sync. The sample-rate bits must be 0, which
            // means 44.1 kHz.
            assertEquals("frame header at " + at, 0xFFFA, (b[at] & 0xFF) << 8 | b[at + 1] & 0xFE);
            assertEquals(0, b[at + 2] >> 2 & 3);
            // Frame length in bytes is 144000 × kbps / 44100 plus the padding bit; e.g. 128 kbps
            // gives 417 bytes, or 418 when padded.
            int next = at + 144000 * kbps[(b[at + 2] & 0xFF) >> 4] / 44100 + (b[at + 2] >> 1 & 1);
            // A frame running past the end is the partly written one and is not counted.
            if (next > b.length) break;
            at = next;
            frames++;
        }
        // For a closed file, the last whole frame must end exactly at the end of the file.
        assertTrue(!closed || at == b.length);
        // Each frame holds 1152 samples, so one frame lasts about 26 ms and 38 frames about 0.99
        // s.
        return frames * 1152 / 44100.0;
    }

    private static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String toast() {
        // Reads the message view of the latest toast, so this only works for toasts built from a
        // layout holding tv_message.
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_message);
    }

    /**
     * The story list shows the free-telling row, then the stand-in's stories. Logged out, a tap
     * opens the Login screen; logged in, it opens the recorder showing that story's name and words,
     * and the free row opens the recorder with no story.
     */
    @Test
    public void storyListOpensRecorderOnceLoggedIn() throws Exception {
        MainActivity main = openMineTab().get();
        Activity list = storyList(main);
        // Row 0 is the free-telling row with the default name; stories follow from row 1.
        assertEquals(main.getString(R.string.tell_story_default_name), text(row(list, 0), R.id.tv_name));
        assertEquals("小熊的晚安", text(row(list, 1), R.id.tv_name));
        assertEquals("三只小猪", text(row(list, 3), R.id.tv_name));
        // Logged out, tapping a story sends the user to Login instead of the recorder.
        tap(list, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The login goes through the Mine tab's header, and then the same list is tapped again.
        main.findViewById(R.id.tv_tab_mine).performClick();
        logInNew(main);
        tap(list, 1);
        Activity recorder = start(shadowOf(list).getNextStartedActivity());
        assertTrue(recorder instanceof TellStoryRealActivity);
        assertEquals("小熊的晚安", shown(recorder, R.id.tv_name));
        assertEquals("森林里住着一只小熊，每天晚上它都要和星星说晚安。", shown(recorder, R.id.tv_lrc));
        // The free-telling row starts the recorder with no extras, so it has no story to show.
        tap(list, 0);
        Intent free = shadowOf(list).getNextStartedActivity();
        assertEquals(TellStoryRealActivity.class.getName(), free.getComponent().getClassName());
        assertNull(free.getExtras());
    }

    /**
     * Recording writes an MP3 of valid frames as long as the time recorded; a pause holds the
     * file and the clock; going on makes it longer; re-recording replaces the take with a new one.
     */
    @Test
    public void recordingGrowsPausesHoldsAndReRecordReplaces() throws Exception {
        Activity rec = recorder();
        tone();
        View control = rec.findViewById(R.id.rl_recording_control);
        // The first tap starts recording, and its tip changes to the pause text at once.
        control.performClick();
        assertEquals(rec.getString(R.string.tell_story_pause_record), shown(rec, R.id.tv_record_tips));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the recorder starts a second after the tap
        // Timing starts after the one-second start delay, so the take's frame length should match
        // the measured span within 0.4 s.
        long began = System.currentTimeMillis();
        run(1500);
        control.performClick();
        // The second tap pauses. The take is still open, so its last frame may be partly written.
        double first = (System.currentTimeMillis() - began) / 1000.0;
        File take = take();
        double length = seconds(take, false);
        assertEquals(first, length, 0.4);
        assertEquals("00:02", shown(rec, R.id.tv_currenttime));
        assertEquals(rec.getString(R.string.tell_story_goon_record), shown(rec, R.id.tv_record_tips));
        assertEquals(View.VISIBLE, rec.findViewById(R.id.ib_save).getVisibility());

        // While paused, neither the file size nor the shown clock may change.
        long size = take.length();
        run(500);
        assertEquals(size, take.length());
        assertEquals("00:02", shown(rec, R.id.tv_currenttime));

        // Going on appends to the same file, whose length must grow by the time recorded since.
        control.performClick();
        began = System.currentTimeMillis();
        run(700);
        control.performClick();
        assertEquals(length + (System.currentTimeMillis() - began) / 1000.0, seconds(take, false), 0.4);

        // Re-recording from the material button deletes the first take. The new file holds only
        // the short stretch recorded since, under 1.2 s.
        rec.findViewById(R.id.ib_material).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run(300);
        control.performClick();
        File again = take();
        assertFalse(take.exists());
        assertTrue(seconds(again, false) < 1.2);
    }

    /**
     * Saving asks for a name: an empty one is refused; a name renames the take and its row, and
     * My stories then lists it, ready to upload.
     */
    @Test
    public void saveRefusesEmptyNameThenRenamesTakeAndRow() throws Exception {
        Activity rec = recorder();
        tone();
        // A short take is recorded and paused, so saving has a file to rename.
        rec.findViewById(R.id.rl_recording_control).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run(300);
        rec.findViewById(R.id.rl_recording_control).performClick();
        // Save finishes the recorder and opens the naming screen, titled with the story's name.
        rec.findViewById(R.id.ib_save).performClick();
        assertTrue(rec.isFinishing());
        Activity save = start(shadowOf(rec).getNextStartedActivity());
        assertEquals("小熊的晚安", shown(save, R.id.tv_header_title));
        File take = take();

        // An empty name is refused with a toast, and the take stays in place.
        save.findViewById(R.id.button_save).performClick();
        assertEquals(save.getString(R.string.content_cant_empty), toast());
        assertTrue(take.exists());

        ((EditText) save.findViewById(R.id.et_rename)).setText("bear");
        // With a name, the take becomes name.mp3 in the same folder. Now closed, its frames must
        // end exactly at the end of the file, and the RecordDao row found by that name points at
        // the new path.
        save.findViewById(R.id.button_save).performClick();
        File named = take();
        assertEquals("bear.mp3", named.getName());
        assertTrue(seconds(named, true) > 0);
        assertEquals(named.getPath(), new RecordDao().findByFilename("bear").path);
        // Confirming the follow-up dialog leads to My stories, where the saved take is listed
        // first and offers upload.
        View tips = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(save.getString(R.string.tell_story_look_over_storylist), text(tips, R.id.tv_tips));
        tips.findViewById(R.id.tv_confirm).performClick();
        Activity mine = start(shadowOf(save).getNextStartedActivity());
        assertTrue(mine instanceof MyStoryActivity);
        assertEquals("bear", text(row(mine, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.tv_upload_share).getVisibility());
    }

    /**
     * My stories lists the account's saved take (to upload) and its stories on the stand-in (to
     * share). Upload sends the take's bytes to the stand-in; the story then plays from the local
     * take; deleting it removes it from the list and the stand-in.
     */
    @Test
    public void myStoriesListUploadPlayDelete() throws Exception {
        MainActivity main = openMineTab().get();
        logInNew(main);
        // The app's own token after login, used to act on the server as the same account.
        String token = MyApp.getInstance().getUserInfo().getToken();
        // A story of 3200 zero bytes released straight to the server, so My stories lists one
        // server-side entry beside the local one.
        call("/baby/api/t1/story/release", new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("token", token).addFormDataPart("name", "moon")
                .addFormDataPart("file", "moon.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), new byte[3200])).build());
        // A local take written where the recorder keeps them. The seeded random bytes let the
        // upload be compared byte for byte.
        File sun = new File(Environment.getExternalStorageDirectory(),
                "Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/sun.mp3");
        sun.getParentFile().mkdirs();
        byte[] bytes = new byte[48000];
        new Random(3).nextBytes(bytes);
        Files.write(sun.toPath(), bytes);
        RecordBean saved = new RecordBean(); // the row the recorder and save screens write
        saved.fileName = "sun";
        saved.path = sun.getPath();
        saved.isUpload = "1";
        saved.token = token;
        new RecordDao().addRecord(saved);

        // Row 2 of the Mine list opens My stories. The local take is listed first with upload,
        // then the server's story with share.
        clickRow(main, 2);
        Activity mine = start(shadowOf(main).getNextStartedActivity());
        assertEquals("sun", text(row(mine, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.tv_upload_share).getVisibility());
        assertEquals("moon", text(row(mine, 1), R.id.tv_name));
        assertEquals(View.VISIBLE, row(mine, 1).findViewById(R.id.iv_share).getVisibility());

        // After upload, the server's own list must name the take first and serve the same bytes at
        // its filepath, and the row switches to share.
        row(mine, 0).findViewById(R.id.tv_upload_share).performClick();
        settle();
        assertEquals(mine.getString(R.string.mystory_upload_success), toast());
        JsonArray onServer = new JsonParser().parse(call("/baby/api/t1/story/mylist", form("token", token)))
                .getAsJsonObject().getAsJsonObject("content").getAsJsonArray("list");
        assertEquals("sun", onServer.get(0).getAsJsonObject().get("name").getAsString());
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder()
                .url(onServer.get(0).getAsJsonObject().get("filepath").getAsString()).build()).execute().body().bytes());
        assertEquals("sun", text(row(mine, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.iv_share).getVisibility());

        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Records every data source the shadow media players open and reports each as 3000 ms
        // long, which the player shows as 00:03.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        // Robolectric only records started services, so every recorded start is drained, and each
        // MusicService one is built and created by hand so playback reaches a media player.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (MusicService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(MusicService.class, i).create();
            }
        }
        // Tapping the uploaded row must play the local file path, not the server copy.
        row(mine, 0).performClick();
        Activity play = start(shadowOf(mine).getNextStartedActivity());
        assertEquals("sun", shown(play, R.id.tv_name));
        assertEquals(DataSource.toDataSource(sun.getPath()), played.get(0));
        assertEquals("00:03", shown(play, R.id.tv_durationtime));

        // A long press opens a confirm dialog; confirming must delete the story from the list and
        // from the server.
        assertTrue(row(mine, 0).performLongClick());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_sure).performClick();
        settle();
        assertEquals(mine.getString(R.string.delete_success), toast());
        assertEquals("moon", text(row(mine, 0), R.id.tv_name));
        // The adapter count includes two rows besides the stories, so exactly one story is left:
        // the server-side one.
        assertEquals(1, ((ListView) mine.findViewById(R.id.refreshListview)).getAdapter().getCount() - 2);
        assertFalse(call("/baby/api/t1/story/mylist", form("token", token)).contains("\"sun\""));
    }
}
