/*
 * Robolectric tests that go from the classify tab's video category into the video player and check
 * playback, play history, the Wi-Fi-only setting, liking and sharing. tapVideo is the shared entry
 * point: it opens the video list from the main activity and returns the intent that a row tap
 * starts, so each test can check the intent or launch the player from it. fetch, points and
 * videoHistory read media bytes and account state over HTTP, so assertions compare the player's
 * effects with the server's own records. network swaps the active network in the shadow
 * connectivity manager before a tap.
 */
package com.velvavio.babylisten.ui.video;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.openClassifyTab;
import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.clickRow;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.fragment.MineTabTest.logIn;
import static com.velvavio.babylisten.fragment.MineTabTest.openMineTab;
import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static com.velvavio.babylisten.fragment.MineTabTest.register;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.like.LikeTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoPlayTest extends AppTestBase {

    /** Classify tab → 动画 (the video category) → a tap on video row k; gives what that tap starts. */
    private static Intent tapVideo(int k) throws Exception {
        MainActivity main = openClassifyTab();
        // Clicking R.id.iv_fm starts the video list; that intent is read off the main activity's
        // shadow and launched with start.
        main.findViewById(R.id.iv_fm).performClick();
        Activity videos = start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) videos.findViewById(R.id.lv_classify_detail_video);
        // ListView positions count header rows first, so k is offset by getHeaderViewsCount; with
        // one header, k = 0 becomes position 1.
        list.performItemClick(null, list.getHeaderViewsCount() + k, 0);
        // Null when the tap started nothing, which the Wi-Fi test relies on.
        return shadowOf(videos).getNextStartedActivity();
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads the whole body synchronously on a new client, so the proxy's bytes can be
        // compared with the original URL's bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static void network(int type) {
        // Makes a connected network of the given ConnectivityManager type the active one, so the
        // app's network check sees mobile or Wi-Fi.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static int points(String token) throws Exception {
        // Reads content.points from the getUS answer; the share test compares it before and after
        // a share.
        return JsonParser.parseString(call("/baby/api/t1/user/getUS", form("token", token)))
                .getAsJsonObject().getAsJsonObject("content").get("points").getAsInt();
    }

    /** The names of the account's video history on the stand-in, latest first. */
    private static List<String> videoHistory(String token) throws Exception {
        List<String> names = new ArrayList<>();
        // Only the first page of up to 20 entries is read, which is enough for the three videos
        // played here.
        for (JsonElement e : JsonParser.parseString(call("/baby/api/t1/user/playHistoryList", form("token", token,
                "page", "0", "pageSize", "20"))).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("videoList")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * A video tapped in its category plays the stand-in's media through the local cache proxy,
     * each video goes into the account's history, a video's end plays the next one and the last
     * one's end closes the player.
     */
    @Test
    public void playsThroughProxyGoesOnAndRecordsHistory() throws Exception {
        // The nanoTime suffix gives a new account on each run, which the k + 1 history count
        // relies on.
        String name = "video" + System.nanoTime() % 100000;
        String token = register(name);
        logIn(openMineTab().get(), name);
        Intent intent = tapVideo(0);
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        List<MusicDetail> videos = intent.getParcelableArrayListExtra(VideoPlayActivity.MUSICLIST);
        // Row 0's category holds three videos, and the whole list travels in the intent so the
        // player can move on to the next one.
        assertEquals(3, videos.size());
        Activity player = start(intent);
        VideoView view = (VideoView) player.findViewById(R.id.vv_video_play);
        ShadowVideoView shadow = shadowOf(view);
        // Each pass checks one video and then fires completion to advance; after the third pass
        // the player must be finishing.
        for (int k = 0; k < videos.size(); k++) {
            assertEquals(videos.get(k).name, ((TextView) player.findViewById(R.id.tv_title_video_play)).getText().toString());
            String path = shadow.getVideoPath();
            // The player must be fed from a localhost URL other than the server's base, meaning a
            // local proxy sits between the player and the media.
            assertTrue(path, path.startsWith("http://127.0.0.1:") && !path.startsWith(server.base));
            // Equal bytes from both downloads show the proxy passes the media through unchanged.
            assertArrayEquals(fetch(videos.get(k).path), fetch(path));
            // ShadowVideoView does not prepare media itself, so the test calls the prepared
            // listener, after which playback runs and the loading bar is gone.
            shadow.getOnPreparedListener().onPrepared(null);
            assertTrue(view.isPlaying());
            assertEquals(View.GONE, player.findViewById(R.id.pb_loading_video_play).getVisibility());
            // The history is read from the server after prepare, with the latest entry first.
            List<String> history = videoHistory(token);
            assertEquals(k + 1, history.size());
            assertEquals(videos.get(k).name, history.get(0));
            assertFalse(player.isFinishing());
            shadow.getOnCompletionListener().onCompletion(null);
            // Lets the work posted by completion run before the next pass reads the title and
            // path.
            settle();
        }
        assertTrue(player.isFinishing());
    }

    /** With the Wi-Fi-only switch on, a video tap on a mobile network shows the Wi-Fi notice and plays nothing; on Wi-Fi it plays. */
    @Test
    public void wifiOnlyBlocksPlayOnMobile() throws Exception {
        // The preference stays on for the rest of this test.
        MyApp.getInstance().getSettingsPrefs().setOnlyWifiPlay(true);
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile the tap starts nothing, so tapVideo returns null, and the latest dialog is the
        // Wi-Fi notice holding tv_iknow.
        assertNull(tapVideo(1));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_iknow));
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(VideoPlayActivity.class.getName(), tapVideo(1).getComponent().getClassName());
    }

    /**
     * The player's heart asks for a login when logged out; logged in it likes the video, which
     * the Like screen's video tab and the account then list. Share opens the video share panel,
     * and sharing reports it to the account.
     */
    @Test
    public void likeAndShareFromThePlayer() throws Exception {
        // No login has happened yet, so the heart click yields the login_first prompt.
        Activity player = start(tapVideo(2));
        ImageButton heart = (ImageButton) player.findViewById(R.id.ib_like_video_play);
        heart.performClick();
        assertEquals(player.getString(R.string.login_first), prompt());

        String name = "vlike" + System.nanoTime() % 100000;
        String token = register(name);
        logIn(openMineTab().get(), name);
        // A new player is started after login so it shows the logged-in state from its start.
        player = start(tapVideo(2));
        heart = (ImageButton) player.findViewById(R.id.ib_like_video_play);
        // The drawable's source resource tells the unliked (nor) heart from the liked (hov) one.
        assertEquals(R.mipmap.player_btn_heart_nor, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        settle();
        assertEquals(R.mipmap.player_btn_heart_hov, shadowOf(heart.getDrawable()).getCreatedFromResId());
        List<String> liked = Arrays.asList("拔萝卜动画");
        // The like is checked on the server under the account's UID and videoList, then in tab 1
        // of the Like screen.
        assertEquals(liked, LikeTest.account(MyApp.getInstance().getUserInfo().getUID(), "videoList"));
        MainActivity main = openMineTab().get();
        // Row 4 of the Mine tab opens LikeActivity.
        clickRow(main, 4);
        assertEquals(liked, LikeTest.tab((LikeActivity) start(shadowOf(main).getNextStartedActivity()), 1));

        // Points before sharing; a weixin share must add exactly 2.
        int points = points(token);
        player.findViewById(R.id.ib_share_video_play).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) share.findViewById(R.id.rg_share)).getOrientation());
        share.findViewById(R.id.rb_weixin).performClick();
        settle();
        assertFalse(share.isShowing());
        assertEquals(points + 2, points(token));
    }
}
