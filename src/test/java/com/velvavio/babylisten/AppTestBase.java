package com.velvavio.babylisten;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvavio.babylisten.stub.CloudStubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Runs a test against the cloud API stand-in, one server for the tests of a sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static CloudStubServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = CloudStubServer.start();
        }
    }

    /**
     * Lets the app's network threads answer and the main looper run what they post, until the
     * stand-in has been quiet for a while (at most 10 s).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 15 || (System.currentTimeMillis() - server.lastServedAt < 300
                && System.currentTimeMillis() < end); i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Puts the speaker controllers (process-wide statics) back to a new process's state: no
     * controller, link or device, Bluetooth on with this test's adapter; scanning and connecting
     * are allowed.
     */
    protected static void resetToys() throws Exception {
        Class<?> manager = com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.class;
        if (com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.getBluzManager() != null) {
            com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.getInstance(
                    org.robolectric.RuntimeEnvironment.getApplication()).release();
        }
        for (java.lang.reflect.Field f : manager.getDeclaredFields()) {
            if (f.getName().startsWith("sOn")) { // listeners of an earlier test's screens
                setStatic(manager, f.getName(), null);
            }
        }
        setStatic(manager, "sIBluzDevice", null);
        setStatic(manager, "sBluetoothAdapter", android.bluetooth.BluetoothAdapter.getDefaultAdapter());
        String bt = "com.velvavio.babylisten.bluetooth.";
        for (String f : new String[]{"instance", "scanListener", "connectedDevice", "juliManager", "chipsManager"}) {
            setStatic(Class.forName(bt + "BluetoothController"), f, null);
        }
        setStatic(Class.forName(bt + "BluetoothController"), "discoveryRetries", 3);
        setStatic(Class.forName(bt + "BluetoothController"), "proxyRequested", false);
        setStatic(Class.forName(bt + "BluetoothDeviceController"), "instance", null);
        setStatic(Class.forName(bt + "BluetoothDeviceController"), "deviceManager", null);
        setStatic(Class.forName(bt + "CardMusicController"), "instance", null);
        setStatic(Class.forName(bt + "BluetoothHelper"), "instance", null);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
