package com.zenvaria.lib.bluetooth.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.velvavio.babylisten.AppTestBase;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The zenvaria command frames on a connected Bluz link; the test plays the speaker's side. */
public class CommandFrameTest extends AppTestBase {

    /** A frame as the speaker builds it: header, type, command pair, payload, low byte of the sum. */
    private static byte[] frame(int type, int cmd1, int cmd2, int... payload) {
        // Six bytes of framing: two header bytes, type, the two command bytes and the checksum.
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) type;
        f[3] = (byte) cmd1;
        f[4] = (byte) cmd2;
        // The checksum leaves out the header. For frame(2, 3, 1, 255, 48, 0) the sum is
        // 2+3+1+255+48+0 = 309, and its low byte is 0x35.
        int sum = type + cmd1 + cmd2;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
            sum += payload[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps negative bytes to two digits ("A5", not "FFFFFFA5"), which matches
            // the stub's log.
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    @Test
    public void framesBuiltCheckedAndAnswered() throws Exception {
        resetToys();
        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:18:00:00:00:09");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(speaker));
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceType(BluetoothDeviceManager.DeviceType.LAMP_COLOR).build();
        manager.connect(speaker);
        // Two seconds covers the stub's one-second delay between the A2DP link and the data link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // built: the colour and name commands, and the verification request the link sent at once
        assertArrayEquals(frame(2, 3, 1, 255, 48, 0), BluetoothDeviceCommandManager.build(2, 3, 1, new int[]{255, 48, 0}));
        // The int argument goes in ahead of the bytes.
        assertArrayEquals(frame(255, 3, 2, 1, 'a', 'b'), BluetoothDeviceCommandManager.build(255, 3, 2, 1, "ab".getBytes()));
        int value = BluetoothDeviceVerificationManager.sVerificationValue;
        // The verification request must be the first frame logged. The text after ": " is the hex
        // of its bytes.
        String sent = ShadowLog.getLogsForTag("BluzSpeaker").get(0).msg;
        assertEquals(hex(frame(255, 1, 1, value)), sent.substring(sent.indexOf(": ") + 2));

        // the speaker's frames: a corrupted checksum or header is rejected, a good one read
        int key = BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE;
        byte[] version = frame(2, 2, 1, 1, 2, 3);
        version[version.length - 1]++;
        manager.onReady(key, 2, 1, version);
        byte[] header = frame(2, 2, 1, 1, 2, 3);
        // The sum is unchanged here, because the header is not summed, so only the header check
        // can reject this frame.
        header[1] = 0x5B;
        manager.onReady(key, 2, 1, header);
        assertNull(manager.getFirmwareVersion());
        manager.onReady(key, 2, 1, frame(2, 2, 1, 1, 2, 3));
        assertEquals("1.2.3", manager.getFirmwareVersion());

        // a right verification answer keeps the mismatch warning away
        manager.onReady(key, 1, 1, frame(2, 1, 1, value));
        // This gives any delayed toast time to appear before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
