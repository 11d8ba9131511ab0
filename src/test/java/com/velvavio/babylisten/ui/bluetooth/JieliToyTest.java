package com.velvavio.babylisten.ui.bluetooth;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.click;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.discover;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.openScan;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.rows;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.shownIcon;
import static com.velvavio.babylisten.ui.bluetooth.ToyTest.speaker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bluetooth.BluetoothHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A JieLi toy speaker from the Mine tab's toy entry; the test plays the speaker on the RFCOMM socket. */
public class JieliToyTest extends AppTestBase {
    /**
     * The Bluetooth tests share one adapter, so the toy state is reset before each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() throws Exception {
        resetToys();
    }

    /** Runs the app's screens until done holds; the JieLi link keeps time on its own threads. */
    private static void waitFor(BooleanSupplier done) {
        // Settles at most 30 times. If done still does not hold after that, the assertion below
        // fails.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A JieLi speaker (CC): scan, connect through the phone's A2DP and the RFCOMM data link, the
     * speaker's category folders and a folder's songs, play / pause / next, a lamp colour, and
     * disconnect; the test plays the speaker on the far end of the socket.
     */
    @Test
    public void jieliSpeaker() throws Exception {
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothDevice speaker = speaker("CC:CD:00:00:00:02", "杰理故事机");
        shadowOf(speaker).setBondState(BluetoothDevice.BOND_BONDED);
        JieliSpeaker far = new JieliSpeaker();
        far.start();
        try {
            Activity scan = openScan();
            discover(speaker);
            click((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list), 0);
            // The device is added to the A2DP proxy before the broadcast, so the app finds it
            // connected when it handles the broadcast.
            shadowOf(a2dp).addDevice(speaker, BluetoothProfile.STATE_CONNECTED); // the phone's audio link
            app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
            settle();
            Activity conn = start(shadowOf(scan).getNextStartedActivity());
            ListView folders = (ListView) conn.findViewById(R.id.lv_list);
            // The folders come from the speaker thread, so the test waits for them instead of
            // asserting right after start. The speaker lists three folders, and the app shows two
            // of them.
            waitFor(() -> folders.getAdapter().getCount() == 2);
            assertEquals(Arrays.asList("故事", "儿歌"), rows(folders, R.id.tv_classname));

            // Row 1 is 儿歌, cluster 300 on the card, so its songs are 301 and 302.
            click(folders, 1);
            Activity music = start(shadowOf(conn).getNextStartedActivity());
            ListView songs = (ListView) music.findViewById(R.id.lv_list);
            waitFor(() -> songs.getAdapter().getCount() > 0);
            assertEquals(Arrays.asList("小星星", "两只老虎"), rows(songs, R.id.tv_name));
            // Song row 1 is 两只老虎, cluster 302, which is heard as "play 302".
            click(songs, 1);
            waitFor(() -> shownIcon(music, R.id.ib_play) == R.mipmap.btn_content_pause);
            music.findViewById(R.id.ib_play).performClick();
            waitFor(() -> shownIcon(music, R.id.ib_play) == R.mipmap.btn_content_play);
            music.findViewById(R.id.ib_next).performClick();
            waitFor(() -> shownIcon(music, R.id.ib_play) == R.mipmap.btn_content_pause);
            GridView lamp = (GridView) conn.findViewById(R.id.gv_light);
            // the library drops a lamp frame while the speaker counts as busy (until its next idle
            // poll after a command): the user taps once the speaker answered a poll, again if unheard
            for (int tries = 0; tries < 3 && !far.heard.contains("light 1 3"); tries++) {
                // The count is taken before the wait, so the tap follows a poll answered after the
                // last command.
                int polls = far.polls;
                waitFor(() -> far.polls > polls);
                lamp.performItemClick(lamp.getAdapter().getView(3, null, lamp), 3, 3);
                settle();
            }
            // Only the first five frames are checked, because retried taps may add more.
            assertEquals(Arrays.asList("mode 1", "play 302", "pause", "next", "light 1 3"), far.heard.subList(0, 5));
            assertEquals(301, far.playing); // next from the last song wraps

            conn.findViewById(R.id.ib_disconn).performClick();
            waitFor(() -> far.closed);
            shadowOf(a2dp).removeDevice(speaker);
            app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
            settle();
            assertTrue(conn.isFinishing());
            assertTrue(music.isFinishing());
        } finally {
            // Ends the speaker thread whether the test passed or failed.
            far.interrupt();
        }
    }

    /**
     * The speaker's side of the JieLi data link: reads the app's command frames (CBW: "JLBT", tag,
     * data length, flags, 16-byte command block, data) and acknowledgements (CSW: "BTST", tag,
     * package flag, residue, status) and answers as the library's frame code reads them. Its card
     * holds category folders (cluster 100 * n) with songs (folder cluster + n).
     */
    private static final class JieliSpeaker extends Thread {
        /**
         * Each row holds a folder name followed by its songs. Row n is cluster 100 * n and its
         * k-th song is 100 * n + k, so 两只老虎 is 302.
         */
        private static final String[][] CARD = {{"故事", "小红帽", "三只小猪"}, {"录音"}, {"儿歌", "小星星", "两只老虎"}};
        /**
         * The speaker thread writes these and the test thread reads them, hence the thread-safe
         * list and the volatile fields.
         */
        final List<String> heard = new CopyOnWriteArrayList<String>();
        volatile boolean closed;
        volatile int playing;
        volatile int polls;
        /** 0 playing, 1 paused, as the library reads the status byte. */
        private int status = 1;
        private InputStream in;
        private OutputStream out;
        private InputStream appSide;

        @Override
        public void run() {
            try {
                BluetoothSocket socket = null;
                // Waits until the app has opened its socket. A null anywhere in the chain means
                // the app has not created that object yet.
                while (socket == null) {
                    Thread.sleep(20);
                    Object helper = field(BluetoothHelper.class, null, "instance");
                    Object control = helper == null ? null : field(BluetoothHelper.class, helper, "control");
                    Object client = control == null ? null
                            : field(control.getClass().getSuperclass(), control, "mBluetoothClient");
                    socket = client == null ? null : (BluetoothSocket) field(client.getClass(), client, "mBluetoothSocket");
                }
                in = shadowOf(socket).getOutputStreamSink();
                out = shadowOf(socket).getInputStreamFeeder();
                // This is the app's own input, and send() watches it for unread bytes.
                appSide = socket.getInputStream();
                while (true) {
                    byte[] head = read(4);
                    // An acknowledgement starts with "BTST" and is 13 bytes long, so 9 bytes
                    // follow the head.
                    if (head[0] == 'B') {
                        read(9); // the app's acknowledgement
                        continue;
                    }
                    // A command frame is 31 bytes in all. The 27 bytes after "JLBT" are the tag
                    // (0-3), data length (4-7), flags (8-10) and command block (11-26).
                    byte[] cb = read(27);
                    answer(ByteBuffer.wrap(cb, 0, 4).getInt(), cb[11], cb[12], cb[13], cb, read(ByteBuffer.wrap(cb, 4, 4).getInt()));
                }
            } catch (InterruptedException | IOException e) {
                // Failed reads, including EOF when the app closes the socket, end the loop and
                // mark the link closed. The test waits on that flag after disconnect.
                closed = true;
            } catch (ReflectiveOperationException e) {
                // A missing field stops the thread without setting closed, so the test's waits
                // fail.
                throw new AssertionError(e);
            }
        }

        private static Object field(Class<?> c, Object o, String name) throws ReflectiveOperationException {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        /**
         * Reads exactly n bytes, because a stream read may return fewer.
         */
        private byte[] read(int n) throws IOException {
            byte[] b = new byte[n];
            for (int got = 0; got < n; ) {
                int r = in.read(b, got, n - got);
                if (r < 0) {
                    throw new EOFException();
                }
                got += r;
            }
            return b;
        }

        /** cb holds the frame from its tag on; value bytes start at cb[14]. */
        private void answer(int tag, byte op, byte num, byte cmd, byte[] cb, byte[] data) throws IOException {
            int action = cb[14];
            // The reply has the same 10-byte head as a listing: FF FF, four zero bytes and a count
            // of 0. No acknowledgement follows it.
            if (op == (byte) 0x85) { // mode list: a last (FFFF) package, listing no modes
                send(new byte[]{-1, -1, 0, 0, 0, 0, 0, 0, 0, 0});
                return;
            }
            if (op == 1 && num == 1 && cmd == (byte) 0xFE) {
                // In the path data, offset 16 holds the path length, 18 the entry to list from,
                // and 22 the path itself. The path's last four bytes are the target cluster.
                ByteBuffer path = ByteBuffer.wrap(data);
                int at = path.getInt(18);
                int cluster = path.getInt(22 + path.getShort(16) - 4);
                // A zero at data[14] asks for a listing, and any other value plays that cluster.
                if (data[14] == 0) {
                    // A listing is the whole answer, sent without an acknowledgement.
                    send(listing(cluster, at));
                    return;
                }
                heard.add("play " + cluster);
                playing = cluster;
                status = 0;
            } else if (op == 1 && num == 1 && cmd == 3 && (action == 2 || action == 3)) {
                heard.add(action == 2 ? "play" : "pause");
                status = action == 2 ? 0 : 1;
            } else if (op == 1 && num == 1 && cmd == 3 && (action == 0 || action == 1)) {
                heard.add(action == 1 ? "next" : "previous");
                status = 0;
                // For 302 going next: folder 3, count 2, so (2 - 1 + 1) % 2 + 1 = 1, which gives
                // 301. Previous adds count - 1 instead, which wraps backwards.
                int folder = playing / 100, count = CARD[folder - 1].length - 1;
                playing = folder * 100 + (playing % 100 - 1 + (action == 1 ? 1 : count - 1)) % count + 1;
            } else if (op == (byte) 0x84) {
                heard.add("mode " + num);
            } else if (op == (byte) 0x8B) {
                heard.add("light " + num + " " + cmd);
            }
            // Every other frame gets an acknowledgement with the frame's tag and five zero bytes.
            send(ByteBuffer.allocate(13).put("BTST".getBytes()).putInt(tag).put(new byte[5]).array());
            // The count rises only after the acknowledgement has been read, so a poll the test
            // sees has already been answered.
            if (op == (byte) 0x90) {
                polls++;
            }
            if (op == 1 && num == 1) { // what it plays now
                // The status frame takes the next tag and carries no data. The status byte is at
                // offset 18 and the rest of the 31 bytes are zero.
                send(ByteBuffer.allocate(31).put("JLBT".getBytes()).putInt(tag + 1).putInt(0)
                        .put(new byte[]{0, 0, 16, 1, 1, 3, (byte) status}).array());
            }
        }

        /** A folder's listing from its entry at on, in one last package headed by the folder itself. */
        private byte[] listing(int cluster, int at) throws IOException {
            // The root (cluster 0) lists itself as "ROOT" followed by the three folders. Any other
            // cluster lists its own CARD row.
            String[] names = cluster == 0 ? new String[]{"ROOT", CARD[0][0], CARD[1][0], CARD[2][0]} : CARD[cluster / 100 - 1];
            ByteArrayOutputStream records = new ByteArrayOutputStream();
            int count = 0;
            for (int i = 0; i < names.length; i++) {
                // Entries 1 to at are skipped, and entry 0, the folder itself, is always kept.
                if (i > 0 && i <= at) {
                    continue;
                }
                records.write(new byte[]{(byte) (i == 0 || cluster == 0 ? 0 : 1), 1}); // folder or file; GBK name
                // The head entry carries the folder's own cluster, the root's children 100 * i,
                // and a folder's songs cluster + i.
                records.write(ByteBuffer.allocate(4).putInt(i == 0 ? cluster : cluster == 0 ? i * 100 : cluster + i).array());
                records.write(names[i].getBytes("GBK"));
                // CR LF ends each name.
                records.write(new byte[]{0x0D, 0x0A});
                count++;
            }
            // The head is FF FF, four zero bytes and the record count: 2 + 4 + 4 = 10 bytes.
            // Folder 300 listed from 0 gives a count of 3.
            return ByteBuffer.allocate(10 + records.size()).put(new byte[]{-1, -1, 0, 0, 0, 0}).putInt(count)
                    .put(records.toByteArray()).array();
        }

        /** One message at a time: the next goes once the app has read this one. */
        private void send(byte[] message) throws IOException {
            out.write(message);
            out.flush();
            // Waits at most 200 × 5 ms = 1 s for the app to drain its input. After that the next
            // message goes anyway.
            for (int i = 0; i < 200 && appSide.available() > 0; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Turned into an IOException so that run() ends and marks the link closed.
                    throw new InterruptedIOException();
                }
            }
        }
    }
}
