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
}
