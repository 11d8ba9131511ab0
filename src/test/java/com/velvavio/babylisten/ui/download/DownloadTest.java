/*
 * Robolectric tests of the app's download flow: songs are queued from the album page, singly from
 * a row's dialog or several through the pick screen, and then checked in My Downloads, which is
 * opened from the Mine tab. Before each test, fromNoDownloads empties both the download manager
 * and the music cache table and grants external storage write permission. The tests check the
 * listed names, the saved file's bytes, playback from the local file, the progress text, pausing,
 * and the clear action. The helper tab finds a tab's fragment view, and audioNames reads only the
 * rows that are laid out.
 */
package com.velvavio.babylisten.ui.download;

import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.PlayerTest;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses the inherited server, player and startMusicService; holdMedia is set only inside a try
 * whose finally resets it.
 */
public class DownloadTest extends AppTestBase {

    /** Forgets every download; the download table outlives a test, so a test that reads it starts from none. */
    public static void clearDownloads() {
        DownloadHelper helper = MyApp.getInstance().getDownloadManager();
        // Deletes item 0 until the count reaches zero, so each delete has to shrink the count for
        // this loop to end.
        while (helper.getCount() > 0) {
            helper.delete(helper.getItem(0));
        }
        DownloadDao dao = MyApp.getInstance().getMusicCache();
        List<DownloadBean> left = dao.queryAll();
        // Skips deleteList when the cache table is already empty.
        if (!left.isEmpty()) {
            dao.deleteList(left);
        }
    }

    @Before
    public void fromNoDownloads() {
        clearDownloads();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens My Downloads from the Mine tab. */
    private static ActivityController<MyDownloadctivity> openMyDownloads() {
        MainActivity main = MineTabTest.openMineTab().get();
        // Row index 6 of the Mine tab is the entry that starts My Downloads; its started intent
        // builds the controller below.
        MineTabTest.clickRow(main, 6);
        // setup and visible attach and lay out the window, so the tab lists have child views for
        // getChildAt to read.
        ActivityController<MyDownloadctivity> c = Robolectric.buildActivity(MyDownloadctivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        settle();
        return c;
    }

    /** The view of the audio tab (MyDownloadFragment type 1) or, with downloading, of the downloading tab. */
    private static View tab(MyDownloadctivity a, boolean downloading) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // With downloading, the first DownloadListFragment matches; otherwise only the
            // MyDownloadFragment whose TYPE argument is 1 does. When nothing matches it returns
            // null, and a caller's findViewById then throws.
            if (downloading ? f instanceof DownloadListFragment
                    : f instanceof MyDownloadFragment && f.getArguments().getInt(MyDownloadFragment.TYPE) == 1) {
                return f.getView();
            }
        }
        return null;
    }

    /** The song names the audio tab lists. */
    private static List<String> audioNames(MyDownloadctivity a) {
        ListView list = (ListView) tab(a, false).findViewById(R.id.lv_like);
        List<String> names = new ArrayList<>();
        // Walks child views rather than the adapter count, so only rows that are laid out are
        // read.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    /**
     * One song downloaded from its row on the album page: My Downloads lists it, the file holds
     * the bytes the stand-in serves for it, and a tap plays it from that file (BatchTest deletes
     * downloads).
     */
    @Test
    public void oneSongPlaysFromItsFile() throws Exception {
        MusicService service = startMusicService();
        Activity album = PlayerTest.openAlbum();
        ListView rows = (ListView) album.findViewById(R.id.lv_recomspecial);
        // Converts the first row below the headers into a child index: with one header and first
        // visible position 0, this is child 1.
        View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        String name = text(row, R.id.tv_name_special_item);
        ShadowDialog.reset();
        row.findViewById(R.id.ib_more_special_item).performClick();
        PlayerTest.inDialog(R.id.ib_download_dialog).performClick();
        // The row dialog's download tap should show the added-to-download-list prompt.
        assertEquals(string(R.string.has_add_downloadlist), MineTabTest.prompt());
        settle();

        ActivityController<MyDownloadctivity> downloads = openMyDownloads();
        assertEquals(Arrays.asList(name), audioNames(downloads.get()));
        ListView list = (ListView) tab(downloads.get(), false).findViewById(R.id.lv_like);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(downloads.get()).getNextStartedActivity();
        MusicDetail song = play.<MusicDetail>getParcelableArrayListExtra(PlayActivity.MUSICLIST).get(0);
        // Fetches the song's own URL again, so the saved file can be compared byte for byte with
        // what the server returns.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(song.path).build()).execute().body().bytes();
        File file = new File(song.localPath);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        ClassifyTabTest.start(play);
        assertTrue(service.isPlaying());
        // The player's data source must be the local path, which shows that playback reads the
        // file and not the URL.
        assertEquals(DataSource.toDataSource(song.localPath), shadowOf(player).getDataSource());
    }

    /**
     * The pick screen prompts when nothing is ticked and downloads the ticked songs, which My
     * Downloads then lists. A download in progress shows how much has come, pauses, and the
     * downloading tab's clear removes it with its partial file.
     */
    @Test
    public void severalThroughPickScreenAndOneInProgress() throws Exception {
        Activity album = PlayerTest.openAlbum();
        album.findViewById(R.id.ib_download_special).performClick();
        Activity pick = ClassifyTabTest.start(shadowOf(album).getNextStartedActivity());
        View download = pick.findViewById(R.id.ib_download_download_special);
        ShadowDialog.reset();
        download.performClick();
        // Tapping download with nothing ticked only shows the check-a-file prompt.
        assertEquals(string(R.string.downloadlist_check_download_file), MineTabTest.prompt());
        ListView rows = (ListView) pick.findViewById(R.id.lv_list);
        assertEquals(3, rows.getCount());
        List<String> picked = new ArrayList<>();
        // Ticks rows 0 and 2 of the three, and records their names in tick order to compare with
        // My Downloads.
        for (int i : new int[]{0, 2}) {
            picked.add(text(rows.getChildAt(i), R.id.tv_name_download_special_item));
            rows.performItemClick(rows.getChildAt(i), i, i);
        }
        download.performClick();
        assertEquals(string(R.string.has_add_downloadlist), ((TextView) PlayerTest.inDialog(R.id.tv_tips)).getText().toString());
        settle();
        ActivityController<MyDownloadctivity> downloads = openMyDownloads();
        assertEquals(picked, audioNames(downloads.get()));

        server.holdMedia = true;
        try {
            // The pick list now shows only the one song not yet downloaded, so the count drops
            // from 3 to 1.
            assertEquals(1, rows.getCount()); // the song not yet picked
            String name = text(rows.getChildAt(0), R.id.tv_name_download_special_item);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            download.performClick();
            // Item 0 is taken as the only download still in progress.
            DownloadBean bean = MyApp.getInstance().getDownloadManager().getItem(0);
            // Polls every 20 ms for up to 10 seconds until the size is known (non-zero) and at
            // least half has arrived. The assert fails the test if the deadline passes first.
            for (long end = System.currentTimeMillis() + 10000; bean.fileSize == 0 || bean.completeSize < bean.fileSize / 2; ) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            downloads.get().findViewById(R.id.rb_downloading_mydownload).performClick();
            settle();
            ListView going = (ListView) tab(downloads.get(), true).findViewById(R.id.lv_downloadlist);
            View row = going.getChildAt(going.getHeaderViewsCount());
            assertEquals(name, text(row, R.id.tv_name_downloadlist_item));
            // Progress is shown as received and total sizes in megabytes.
            assertEquals("0.02M/0.03M", text(row, R.id.tv_desc_downloadlist_item));
            // Tapping the start button of a running download pauses it, and the row's description
            // then reads the pause text.
            row.findViewById(R.id.ib_start_downloadlist_item).performClick();
            settle();
            assertEquals(string(R.string.downloadlist_desc_pause), text(going.getChildAt(going.getHeaderViewsCount()), R.id.tv_desc_downloadlist_item));

            going.findViewById(R.id.ib_clean_downloadlist).performClick();
            PlayerTest.inDialog(R.id.tv_delete_dialog_downloadlist).performClick();
            settle();
            // Clearing confirmed in its dialog leaves the downloading tab showing its empty view.
            assertEquals(View.VISIBLE, tab(downloads.get(), true).findViewById(R.id.tv_empty_downloadlist).getVisibility());
            assertFalse(new File(bean.localPath).exists());
            // Clearing the in-progress download leaves the two finished ones in the music cache.
            assertEquals(2, MyApp.getInstance().getMusicCache().queryAll().size());
        } finally {
            // Reset even on failure, so later tests are not left with holdMedia set.
            server.holdMedia = false;
        }
    }
}
