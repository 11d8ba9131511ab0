package com.velvavio.babylisten.ui.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.prilara.lib.toolbox.utils.VersionUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The toy speakers from the Mine tab's toy entry: scan, and a Bluz speaker (ibluz stand-in). */
public class ToyTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() throws Exception {
        resetToys();
    }

    static BluetoothDevice speaker(String address, String name) {
        // `getRemoteDevice` accepts only upper-case, colon-separated six-byte addresses, so names
        // here must use that form.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    /** The adapter's discovery round as the phone reports it. */
    static void discover(BluetoothDevice... found) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice d : found) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        // Discovery is cancelled before the finished broadcast so `isDiscovering()` reads false
        // after each round. It reads true again only if the app starts a new scan, which is what
        // the retry checks rely on.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Runs the queued broadcast receivers on the main looper, so assertions see the app's
        // reaction to the whole round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mine tab → toy entry → the scan screen it starts. */
    private static Intent scanIntent() {
        MainActivity main = MineTabTest.openMineTab().get();
        main.findViewById(R.id.ib_enter_story_mime).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BLZScanActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static Activity openScan() throws Exception {
        return start(scanIntent());
    }

    static List<String> rows(ListView list, int textId) {
        List<String> names = new ArrayList<String>();
        // Builds each row view from the adapter, so every row is read, not only those laid out on
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /**
     * The scan lists the speakers it finds (C9 and CC addresses) and drops other devices; a scan
     * that finds nothing shows the failed state and is repeated, three rounds at most.
     */
    @Test
    public void scanListsSpeakersOnly() throws Exception {
        Activity scan = openScan();
        // Opening the scan screen starts discovery at once, before any dialog is shown.
        assertTrue(adapter.isDiscovering());
        discover(speaker("C9:18:00:00:00:01", "巨力故事机"), speaker("00:11:22:33:44:55", "耳机"),
                speaker("CC:CC:00:00:00:02", "杰理故事机"));
        ListView found = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("巨力故事机", "杰理故事机"), rows(found, R.id.tv_name));

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ib_refresh).performClick();
        // Counting starts from the refresh click. Each empty round shows the failed state and
        // starts another scan until the third, after which scanning stays off.
        for (int round = 1; round <= 3; round++) {
            assertTrue(adapter.isDiscovering());
            discover();
            assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_fail).getVisibility());
        }
        assertFalse(adapter.isDiscovering());
        scan.findViewById(R.id.ib_retry).performClick();
        assertTrue(adapter.isDiscovering());
        assertEquals(View.GONE, scan.findViewById(R.id.ll_fail).getVisibility());
    }

    /** A speaker picked, its connect not done and the list closed: a retry lists what it finds. */
    @Test
    public void retryAfterClosingAPickListsAgain() throws Exception {
        Activity scan = openScan();
        discover(speaker("C9:18:00:00:00:01", "巨力故事机"));
        View list = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // Picking a speaker without a second discovery round leaves its connect unfinished.
        click((ListView) list.findViewById(R.id.lv_list), 0);
        list.findViewById(R.id.ib_close).performClick();
        scan.findViewById(R.id.ib_retry).performClick();
        discover(speaker("C9:18:00:00:00:03", "故事机"));
        ListView found = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList("故事机"), rows(found, R.id.tv_name));
    }

    /** Opened with no speaker player (the app restarted under it), the song screen just closes. */
    @Test
    public void songScreenWithoutPlayerCloses() {
        MyApp.getInstance().setAudioPlayer(null);
        ActivityController<BLZMusicActivity> songs = Robolectric.buildActivity(BLZMusicActivity.class,
                new Intent().putExtra("name", "故事")).setup();
        // With no player set, `setup()` alone leads the screen to finish.
        assertTrue(songs.get().isFinishing());
        // Tears the controller down so the half-started screen is not left running.
        songs.pause().stop().destroy();
    }

    /** With Bluetooth off the scan screen asks to turn it on; refused it says so, agreed it scans. */
    @Test
    public void scanWithBluetoothOff() throws Exception {
        shadowOf(adapter).setEnabled(false);
        Intent intent = scanIntent();
        // Cancelling runs first and agreeing second, each on a fresh scan screen from the same
        // intent.
        for (int answer : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // Clears dialogs from the previous answer so `prompt()` reflects only this run.
            ShadowDialog.reset();
            Activity scan = start(intent);
            Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
            // The adapter's state is set before the result arrives, so the app sees Bluetooth on
            // exactly when the answer is OK.
            shadowOf(adapter).setEnabled(answer == Activity.RESULT_OK);
            shadowOf(scan).receiveResult(ask, answer, null);
            settle();
            assertEquals(answer == Activity.RESULT_OK, adapter.isDiscovering());
            assertEquals(answer == Activity.RESULT_OK ? null : scan.getString(R.string.bluetooth_no_permission),
                    MineTabTest.prompt());
        }
    }

    /** The row the music screen marks as playing (its colour), or -1. */
    private static int playingRow(ListView songs) {
        for (int i = 0; i < songs.getChildCount(); i++) {
            // Only laid-out children are checked, so a playing row scrolled out of view gives -1.
            // The child index is offset by the first visible position to give the adapter row.
            if (((TextView) songs.getChildAt(i).findViewById(R.id.tv_name)).getCurrentTextColor() == Color.parseColor("#2dc7ff")) {
                return songs.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    static int shownIcon(Activity a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void click(ListView list, int row) {
        // Row and id are both passed as the position. A freshly built row view serves as the
        // clicked view.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    /** Frames the Bluz speaker stand-in logged as received. */
    private static List<String> bluzFrames() {
        List<String> frames = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BluzSpeaker")) {
            // Keeps the text after the first ": ". A message without one gives `indexOf` -1, so
            // `+2` drops only its first character.
            frames.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return frames;
    }

    /**
     * A Bluz speaker (C9) from the Mine tab's toy entry: connect, its listed folders, each row's songs,
     * play / next / pause shown on the music screen, a lamp colour sent as a command frame; the
     * speaker answers no verification, so the app's warning shows.
     */
    @Test
    public void bluzSpeaker() throws Exception {
        BluetoothDevice speaker = speaker("C9:18:07:00:00:01", "故事机");
        Activity scan = openScan();
        discover(speaker);
        click((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list), 0);
        // The second round is the one the manager runs itself before connecting. Without it the
        // connect screen is never started.
        discover(speaker); // the zenvaria manager's own discovery, then its connect
        Activity conn = start(shadowOf(scan).getNextStartedActivity());
        assertEquals("故事机", ((TextView) conn.findViewById(R.id.tv_name)).getText().toString());
        ListView folders = (ListView) conn.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("故事", "儿歌"), rows(folders, R.id.tv_classname)); // Recorder dropped
        click(folders, 1); // after the unlisted Recorder on the card
        ActivityController<BLZMusicActivity> rhymes = Robolectric.buildActivity(BLZMusicActivity.class,
                shadowOf(conn).getNextStartedActivity()).setup().visible();
        settle();
        assertEquals(Arrays.asList("小星星", "两只老虎"), rows((ListView) rhymes.get().findViewById(R.id.lv_list), R.id.tv_name));
        // Destroying the song screen stands for pressing back to the folder list.
        rhymes.pause().stop().destroy(); // back
        settle();

        click(folders, 0);
        Activity music = start(shadowOf(conn).getNextStartedActivity());
        ListView songs = (ListView) music.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("小红帽", "三只小猪", "龟兔赛跑"), rows(songs, R.id.tv_name));
        click(songs, 1);
        assertEquals(1, playingRow(songs));
        assertEquals(R.mipmap.btn_content_pause, shownIcon(music, R.id.ib_play));
        music.findViewById(R.id.ib_next).performClick();
        settle();
        assertEquals(2, playingRow(songs));
        music.findViewById(R.id.ib_play).performClick();
        settle();
        assertEquals(R.mipmap.btn_content_play, shownIcon(music, R.id.ib_play));

        GridView lamp = (GridView) conn.findViewById(R.id.gv_light);
        lamp.performItemClick(lamp.getAdapter().getView(2, null, lamp), 2, 2);
        settle();
        List<String> frames = bluzFrames();
        // Only the last frame is checked, since connecting and playback log frames before it.
        assertEquals("A5 5A 02 03 01 FF 30 00 35", frames.get(frames.size() - 1)); // colour 255, 48, 0
        // Advances the clock 8 s so the app's wait for a verification answer runs out and its
        // warning toast is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The toast text must equal the app's own verification string.
        assertEquals(VersionUtil.getVerificateString(app), ShadowToast.getTextOfLatestToast());
    }
}
