/*
 * Drives Settings and the screens it opens, and checks their effects on files, on the server's
 * recorded feedback and on started intents. openSettings goes through the Mine tab's button, and
 * open clicks a view, settles and starts whatever activity the click asked for. Switch state is
 * read from drawn pixels rather than from widget state, which is why the class renders with native
 * graphics.
 */
package com.velvavio.babylisten.ui.settting;

import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.MineTabTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Native graphics make View.draw put real pixels into the bitmap that on() samples.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTestBase {

    /** Opens Settings from the Mine tab's settings button. */
    private static Activity openSettings() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        return open(main, R.id.ib_setting_mine);
    }

    /**
     * Clicks the view, waits for settle(), then starts the activity the click requested and
     * returns it.
     */
    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        settle();
        return ClassifyTabTest.start(shadowOf(from).getNextStartedActivity());
    }

    /** Whether the switch is drawn on: its track shows blue where the knob sits when off. */
    private static boolean on(Activity settings, int id) {
        View v = settings.findViewById(id);
        // The bitmap matches the view's size. createBitmap throws if the switch has not been laid
        // out with a nonzero width and height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Samples at 15% of the width on the middle line. For a 200 by 60 view that is pixel (30,
        // 30), which must equal the opaque colour exactly.
        return b.getPixel(v.getWidth() * 15 / 100, v.getHeight() / 2) == Color.parseColor("#2dc7ff");
    }

    private static File file(File dir, String name, int size) throws Exception {
        // mkdirs creates the directory first, and Files.write then fills the file with size zero
        // bytes.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), new byte[size]).toFile();
    }

    /**
     * Clear cache empties the cache and the video cache and says how much it freed; each Wi-Fi-only
     * switch turns on by itself and stays on in Settings opened again.
     */
    @Test
    public void clearCacheAndWifiSwitches() throws Exception {
        Activity settings = openSettings();
        File cached = file(settings.getCacheDir(), "page.tmp", 3072);
        // The video file goes in video-cache under the external cache directory, a second place
        // the clean action must empty.
        File video = file(new File(settings.getExternalCacheDir(), "video-cache"), "v1.mp4", 2048);
        ShadowDialog.reset();
        settings.findViewById(R.id.ll_clean).performClick();
        // The two files hold 3072 + 2048 = 5120 bytes, and 5120 / 1024 = 5, which the prompt must
        // show as 5.00KB.
        assertEquals(settings.getString(R.string.clean_cache) + "5.00KB", prompt());
        assertFalse(cached.exists());
        assertFalse(video.exists());

        assertFalse(on(settings, R.id.switch_download_video));
        // Only the download switch is tapped, so the play switch must stay off.
        settings.findViewById(R.id.ll_wifi_download_video).performClick();
        assertTrue(on(settings, R.id.switch_download_video));
        assertFalse(on(settings, R.id.switch_play_video));
        // A new Settings screen must show the saved state, not the state of the screen tapped
        // before.
        Activity again = openSettings();
        assertTrue(on(again, R.id.switch_download_video));
        assertFalse(on(again, R.id.switch_play_video));
        again.findViewById(R.id.ll_wifi_play_video).performClick();
        // Tapping the download row again turns it back off, so the third screen must show play on
        // and download off.
        again.findViewById(R.id.ll_wifi_download_video).performClick();
        Activity third = openSettings();
        assertTrue(on(third, R.id.switch_play_video));
        assertFalse(on(third, R.id.switch_download_video));
    }

    /**
     * The stand-in's catalogue offers version 2 to the installed version 1: the version row opens
     * the update screen, whose button hands the package address to the browser. About loads its page.
     */
    @Test
    public void updateCheckAndAbout() throws Exception {
        Activity settings = openSettings();
        // The version row must lead to UpdateActivity, and open returns that screen.
        Activity update = open(settings, R.id.ll_version_update);
        assertTrue(update instanceof UpdateActivity);
        update.findViewById(R.id.ib_update).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The update button must start a view intent whose data is the package path on the
        // server's base address.
        assertEquals(server.base + "/media/babylisten-1.1.0.apk", view.getDataString());

        Activity about = open(settings, R.id.ll_about);
        // The About screen's WebView must have loaded the about page from the server's base
        // address.
        assertEquals(server.base + "/baby/resources/about/home.html",
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Feedback lists the server's problem tabs; empty content is refused and sends nothing; the
     * content, contact phone and chosen tabs reach the stand-in with the app's version.
     */
    @Test
    public void feedback() throws Exception {
        Activity fb = open(openSettings(), R.id.ll_suggest);
        GridView tabs = (GridView) fb.findViewById(R.id.gv_problem);
        // The problem grid must show five tabs from the server.
        assertEquals(5, tabs.getAdapter().getCount());
        // The count is taken before the empty submit, so a later equal count shows that nothing
        // was sent.
        int sent = server.feedback.size();
        ShadowDialog.reset();
        fb.findViewById(R.id.tv_commit).performClick();
        settle();
        assertEquals(fb.getString(R.string.content_cant_empty), prompt());
        assertEquals(sent, server.feedback.size());

        ((EditText) fb.findViewById(R.id.et_content_feedback)).setText("歌曲播放到一半停了");
        ((EditText) fb.findViewById(R.id.et_contact_feedback)).setText("13800001111");
        // Grid positions 0 and 2 are ticked by item clicks on their laid-out children.
        for (int tab : new int[]{0, 2}) {
            tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
        }
        fb.findViewById(R.id.tv_commit).performClick();
        settle();
        Map<String, String> got = server.feedback.get(server.feedback.size() - 1);
        assertEquals(sent + 1, server.feedback.size());
        assertEquals("歌曲播放到一半停了", got.get("content"));
        assertEquals("13800001111", got.get("phone"));
        // The ticked positions 0 and 2 must arrive as the category text "1,3".
        assertEquals("1,3", got.get("category"));
        // The version sent is the app's own, 1.0.0, not the 1.1.0 package the update check
        // offered.
        assertEquals("1.0.0", got.get("version"));
        assertEquals(fb.getString(R.string.feedback_commit_success_desc),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
    }
}
