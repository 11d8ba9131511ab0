package com.velvavio.babylisten;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.media.MediaPlayer;
import android.os.Looper;

import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.stub.CloudStubServer;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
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

    /** How long every song of the stand-in plays under the MediaPlayer shadow. */
    protected static final int SONG_MS = 20 * 60000;
    /** The music service's player, once startMusicService() has run. */
    protected static MediaPlayer player;
    private static ServiceController<MusicService> music;

    /** Creates the music service that MyApp started, as the system would. */
    protected static MusicService startMusicService() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        music = Robolectric.buildService(MusicService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        return music.get();
    }

    /**
     * Stops the music service, then lets replies and broadcasts still on their way land in this
     * test: run at the next test's start, before its application exists, they would fail it.
     */
    @After
    public void stopMusicService() {
        if (music != null) {
            music.destroy();
            music = null;
        }
        settle();
    }

    /**
     * Puts the speaker controllers (process-wide statics) back to a new process's state: no
     * controller, link or device, Bluetooth on with this test's adapter; scanning and connecting
     * are allowed.
     */
    protected static void resetToys() throws Exception {
        Class<?> manager = BluetoothDeviceManager.class;
        if (BluetoothDeviceManager.getBluzManager() != null) {
            BluetoothDeviceManager.getInstance(
                    RuntimeEnvironment.getApplication()).release();
        }
        for (Field f : manager.getDeclaredFields()) {
            if (f.getName().startsWith("sOn")) { // listeners of an earlier test's screens
                setStatic(manager, f.getName(), null);
            }
        }
        setStatic(manager, "sIBluzDevice", null);
        setStatic(manager, "sBluetoothAdapter", BluetoothAdapter.getDefaultAdapter());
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
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
