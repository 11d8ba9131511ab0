/*
 * Checks that a connectivity broadcast reporting no network makes the app show a toast and pause
 * the queued song downloads. The shared download table is cleared first, and one broadcast is sent
 * while online, because both the table and the receiver's remembered state carry over between
 * tests. The album's three songs are then queued through each row's more dialog. Next the mobile
 * network info is set to disconnected and the broadcast is sent again. A finally block restores
 * the mobile info and the active network so later tests start online.
 */
package com.velvavio.babylisten.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.fragment.TodayTabTest;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.RecommendSpecialTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class NetworkStateReceiverTest extends AppTestBase {

    /**
     * Sends the connectivity action and idles the main looper so the receiver and anything it
     * posts run before the caller asserts.
     */
    private static void networkChanged(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the album's three songs queued for download (one running, the others waiting), losing
     * the network tells the user and pauses them all; none finishes while offline.
     */
    @Test
    public void offlinePausesRunningDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the download clicks below run with external-storage write
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadDao dao = MyApp.getInstance().getMusicCache();
        dao.deleteList(dao.queryAll()); // the download table outlives a test
        networkChanged(app); // the receiver's last state outlives a test too: now online
        RecommendSpecialActivity album = RecommendSpecialTest.openAlbum();
        ListView list = (ListView) album.findViewById(R.id.lv_recomspecial);
        // Each song row sits below one album header, hence headers = 1; each pass opens the row's
        // more dialog and taps its download button.
        for (int i = 0; i < 3; i++) {
            RecommendSpecialTest.row(list, 1, i).findViewById(R.id.ib_more_special_item).performClick();
            Dialog more = ShadowDialog.getLatestDialog();
            more.findViewById(R.id.ib_download_dialog).performClick();
        }
        DownloadHelper downloads = MyApp.getInstance().getDownloadManager();
        // Song 101 was queued first, so it is the one expected to be running before the network
        // drops.
        assertTrue(downloads.isDownloading("101"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current mobile info and the active network returned by offline() so the
        // finally block can put both back.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), network = TodayTabTest.offline();
        // Mobile is also reported disconnected, so both the active network and the mobile slot
        // read as offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        try {
            networkChanged(app);
            assertEquals("网络连接断开", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
            // Lets pending work run before the download states are read.
            settle();
            int paused = 0;
            for (String guid : new String[]{"101", "102", "103"}) {
                DownloadBean bean = downloads.getBean(guid);
                // A missing bean counts as a song that finished before the drop; only beans still
                // present must be in the paused state.
                if (bean != null) {
                    assertEquals(DownloadHelper.STATE_PAUSED, bean.state);
                    paused++;
                }
            }
            // At most one song may have finished before the pause, e.g. paused 2 means exactly one
            // finished type-1 row, as the next line checks.
            assertTrue(paused >= 2);
            assertEquals(3 - paused, dao.queryFinishedByType(1).size());
        } finally {
            // Restores network state even when an assertion fails, since later tests share it.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            TodayTabTest.online(network);
        }
    }
}
