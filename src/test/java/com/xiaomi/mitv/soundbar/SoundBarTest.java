package com.xiaomi.mitv.soundbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.mitv.soundbar.api.IDFUUpdate;
import com.xiaomi.mitv.soundbar.api.ISoundBarManager2;
import com.xiaomi.mitv.soundbar.api.ISoundBarStateTracker;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SoundBarTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    /**
     * The soundbar's side of the RFCOMM link, on the shadow socket's streams: it answers GAIA
     * commands as the library frames them (FF 01 flags len vendor command payload), and plays the
     * firmware update: its version on 0x0650, a DFU request (0x0630), then on DFU begin (0x0631)
     * reads the image and reports the DFU states (event 0x4003, DFU_STATE 0x10) 0, 2 and 4.
     */
    private static class Bar extends Thread {
        final DataInputStream in;
        final OutputStream out;
        /** Acknowledgement payloads (status first) by command. */
        final java.util.Map<Integer, int[]> answers = new java.util.HashMap<>();
        /** Every packet the bar got, as "cmd payload" in hex. */
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * Written by the bar thread once the whole image has been read, and read by the test
         * thread; volatile makes that write visible.
         */
        volatile byte[] image;

        Bar(BluetoothSocket socket) {
            super("soundbar");
            in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
            out = shadowOf(socket).getInputStreamFeeder();
            // A daemon thread, so a bar blocked on a read never keeps the JVM alive after a test.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] p = next();
                    // The command is big-endian in bytes 5 and 6 after the start byte, for example
                    // 06 50 gives 0x0650.
                    int cmd = (p[5] & 0xFF) << 8 | p[6] & 0xFF;
                    if (cmd == 0x0650) { // version 1.0.9 at bytes 7 and 8 of the answer
                        send(0x8650, 0, 0, 0, 0, 0, 0, 0, 1, 9, 0, 0, 0, 0);
                        // Right after reporting its version, the bar asks for a DFU on its own
                        // initiative.
                        send(0x0630);
                    } else if (cmd == 0x0631) {
                        // The first four payload bytes of the begin command, big-endian, give the
                        // image size.
                        byte[] got = new byte[ByteBuffer.wrap(p, 7, 4).getInt()];
                        send(0x4003, 0x10, 0);
                        next(); // the event's acknowledgement, then the image
                        in.readFully(got);
                        image = got;
                        send(0x4003, 0x10, 2);
                        send(0x4003, 0x10, 4);
                    } else if (answers.containsKey(cmd)) {
                        // The acknowledgement is the command with the top bit set, for example
                        // 0x0304 answered as 0x8304. A command with no entry gets no answer.
                        send(cmd | 0x8000, answers.get(cmd));
                    }
                }
            } catch (IOException closed) {
                // link gone
            }
        }

        /** The next packet: its header after the start byte, then its payload. */
        byte[] next() throws IOException {
            // Bytes are skipped until the 0xFF start byte, so stray bytes between packets are
            // dropped.
            while (in.readUnsignedByte() != 0xFF) {
                // not a packet start
            }
            byte[] h = new byte[7];
            in.readFully(h);
            // Header byte 2 is the payload length; the packet is the 7 header bytes plus that many
            // payload bytes.
            byte[] p = java.util.Arrays.copyOf(h, 7 + (h[2] & 0xFF));
            in.readFully(p, 7, h[2] & 0xFF);
            // Recorded as, for example, "0214 03": the command, then each payload byte.
            StringBuilder s = new StringBuilder(String.format("%02X%02X", p[5], p[6]));
            for (int i = 7; i < p.length; i++) s.append(String.format(" %02X", p[i]));
            heard.add(s.toString());
            return p;
        }

        void send(int cmd, int... payload) throws IOException {
            // 8 header bytes (start, version 1, flags 0, length, vendor 0x000A, command) followed
            // by the payload.
            byte[] f = new byte[8 + payload.length];
            f[0] = (byte) 0xFF;
            f[1] = 1;
            f[3] = (byte) payload.length;
            f[5] = 0x0A;
            f[6] = (byte) (cmd >> 8);
            f[7] = (byte) cmd;
            // Each payload value is cut to its low byte.
            for (int i = 0; i < payload.length; i++) f[8 + i] = (byte) payload[i];
            out.write(f);
            out.flush();
        }
    }

    /** The library's link and DFU progress are process-wide statics: each test starts them afresh. */
    @Before
    public void freshBluetooth() throws Exception {
        // Clearing the singleton by reflection makes each test build its own link.
        Field native_ = SoundBarServiceNative.class.getDeclaredField("sInstance");
        native_.setAccessible(true);
        native_.set(null, null);
        DfuUpdate.pre_progress = -1;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        // The default identifying name, which lets discovery accept this device as the bar.
        shadowOf(device).setName(SoundBarORM.Mibar_identify_name_default_value);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    }

    private Bar bar() throws IOException {
        return new Bar(device.createRfcommSocketToServiceRecord(UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5")));
    }

    /**
     * Runs the main looper (its clock, and what the app posts to it) until done, at most 20 s;
     * meanwhile plays the Bluetooth stack's discovery, which finds the bar.
     */
    private void drive(BooleanSupplier done) throws InterruptedException {
        boolean found = false;
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The device is broadcast as found only once, and only after the app has started
            // discovery.
            if (!found && adapter.isDiscovering()) {
                found = true;
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            // The real sleep lets the bar and binder threads run, then the looper advances by 50
            // ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A binder call as a client makes it: on a thread of its own, blocking until answered. */
    private Bundle call(Callable<Bundle> c) throws Exception {
        // Runs off the test thread because the call blocks until the bar answers, and the answer
        // needs the looper this thread drives.
        FutureTask<Bundle> f = new FutureTask<>(c);
        new Thread(f, "binder").start();
        drive(f::isDone);
        // The task has already finished when drive returns, so the timeout only bounds get.
        return f.get(1, TimeUnit.SECONDS);
    }

    /**
     * Bound through its binder interface, the service finds the bar, and sends each call as a GAIA
     * command: the bar's answers come back decoded (module version, volume); a command the bar
     * refuses comes back as an error. The found bar's address is kept.
     */
    @Test
    public void serviceSendsCommandsOverGaiaAndDecodesAnswers() throws Exception {
        Bar bar = bar();
        // Status 0 comes first; the rest decodes to "1.0.9" below.
        bar.answers.put(0x0304, new int[]{0, 0x00, 0x01, 0x00, 0x0A, 0x00, 0x01, 0x01, 0x09});
        bar.answers.put(0x0806, new int[]{0, 12});
        // Status 1 makes the call come back with "error" set and no "result".
        bar.answers.put(0x0214, new int[]{1}); // NOT_SUPPORTED
        ISoundBarManager2 manager = ISoundBarManager2.Stub.asInterface(Robolectric.buildService(SoundBarService.class)
                .create().get().onBind(new Intent(SoundBarService.ACTION_SOUNDBAR)));

        assertEquals("1.0.9", call(manager::requestModuleVersion).getString("result"));
        assertEquals(12, call(manager::getVolume).getInt("result"));
        Bundle refused = call(() -> manager.setEQControl(3));
        assertTrue(refused.getBoolean("error"));
        assertFalse(refused.containsKey("result"));
        // Each call goes out exactly once, and the EQ value 3 is its only payload byte.
        assertEquals(java.util.Arrays.asList("0304", "0806", "0214 03"), bar.heard);
        assertEquals(ADDRESS, SoundBarORM.getSettingValue(app, SoundBarORM.addressName));
    }

    /**
     * The firmware update service reports to a registered tracker: a missing image fails (-1); an
     * image not newer than the bar's version ends as already up to date (200, 300) and the bar's
     * DFU request is refused; a newer image goes to the bar whole, with upload progress rising to
     * 100, then upgrading (200).
     */
    @Test
    public void firmwareUpdateReportsProgressToTracker() throws Exception {
        SoundBarORM.addSetting(app, SoundBarORM.addressName, ADDRESS);
        Bar bar = bar();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        IDFUUpdate dfu = IDFUUpdate.Stub.asInterface(service.get().onBind(new Intent(UpdateService.ACTION_UPDATE)));
        dfu.registerStateTracker(new ISoundBarStateTracker.Stub() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void log(String message) {
            }

            @Override
            public void connected() {
            }

            @Override
            public void disConnected() {
            }
        });

        File missing = new File(app.getFilesDir(), "fw/none.dfu");
        service.get().onStartCommand(new Intent(UpdateService.ACTION_UPDATE).putExtra(UpdateService.EXTRA_PATH,
                missing.getPath()), 0, 1);
        // A missing file reports -1 at once, before any link is made.
        assertEquals(java.util.Arrays.asList(-1), progress);

        File image = new File(app.getCacheDir(), "soundbar.dfu");
        byte[] bytes = new byte[3000];
        new Random(7).nextBytes(bytes);
        Files.write(image.toPath(), bytes);
        progress.clear();
        // 1.0.5 is not newer than the bar's 1.0.9, so the bar's DFU request is answered with
        // status 06 and no image is sent.
        dfu.requestDFUUpdate(image.getPath(), "1.0.5", false);
        drive(() -> progress.contains(300));
        assertEquals(java.util.Arrays.asList(0, 200, 300), progress);
        assertTrue(bar.heard.contains("8630 06")); // INCORRECT_STATE
        assertNull(bar.image);

        progress.clear();
        // 2.0.0 is newer than 1.0.9, so the request is answered with status 00 and the whole image
        // is sent.
        dfu.requestDFUUpdate(image.getPath(), "2.0.0", false);
        drive(() -> progress.contains(200));
        assertTrue(bar.heard.contains("8630 00"));
        assertArrayEquals(bytes, bar.image);
        assertEquals(0, (int) progress.get(0));
        assertEquals(200, (int) progress.get(progress.size() - 1));
        List<Integer> upload = new ArrayList<>();
        // Upload progress is the set of values strictly between 0 and 200; they must rise strictly
        // and end at 100.
        for (int p : progress) if (p > 0 && p < 200) upload.add(p);
        assertEquals(100, (int) upload.get(upload.size() - 1));
        for (int i = 1; i < upload.size(); i++) assertTrue(upload.toString(), upload.get(i) > upload.get(i - 1));
        service.destroy();
    }

    /** A pairing request is confirmed, and the bond made, for the stored soundbar only. */
    @Test
    public void pairingReceiverConfirmsStoredBarOnly() {
        // Only this stored address is to be confirmed and bonded.
        SoundBarORM.addSetting(app, SoundBarORM.addressName, ADDRESS);
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        for (BluetoothDevice d : new BluetoothDevice[]{device, other}) {
            shadowOf(d).setBondState(BluetoothDevice.BOND_NONE);
            // Both devices can bond, so a missing bond shows the receiver's choice, not a failed
            // bond.
            shadowOf(d).setCreatedBond(true);
            app.sendBroadcast(new Intent("android.bluetooth.device.action.PAIRING_REQUEST")
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        // The broadcasts are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.TRUE, shadowOf(device).getPairingConfirmation());
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        assertNull(shadowOf(other).getPairingConfirmation());
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
    }
}
