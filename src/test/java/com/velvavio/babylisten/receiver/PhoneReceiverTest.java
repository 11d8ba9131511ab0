/*
 * Checks that the phone-state receiver stops music playback when a call rings. A song is played
 * through the app's player controller on a started music service. A phone-state broadcast is then
 * sent, and the telephony shadow switches to ringing. The main looper is idled after each step so
 * that queued callbacks run.
 */
package com.velvavio.babylisten.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.service.MusicServiceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneReceiverTest extends AppTestBase {

    /** A song playing through the app's music service stops sounding when a call rings. */
    @Test
    public void incomingCallPausesPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = startMusicService();
        MusicServiceManager player = MyApp.getInstance().getPlayerController();
        player.play(server.base + "/media/a101.wav", "playActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());

        // The broadcast is sent first and the ringing state set afterward; playback is only
        // checked after both have run.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        // Both the service and the controller must report not playing, so the controller's state
        // follows the service's.
        assertFalse(service.isPlaying());
        assertFalse(player.isPlaying());
    }
}
