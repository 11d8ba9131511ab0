/*
 * Exercises the batch-edit screens reached from a song list page, from My downloads and from the
 * Like screen, against the test server. Each test clears the shared download table, sets up server
 * data through API calls, and navigates to a batch button. open() checks which batch activity
 * class starts and which of the add, download and delete buttons it shows. tick() selects rows and
 * checks the selected-count label, press() clicks a button and returns the prompt it raises, and
 * addScreen() follows the add button into the add-to-list screen. Results are then checked on the
 * server, in the download table and in the rows left on screen.
 */
package com.velvavio.babylisten.ui.batch;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.ui.download.MyDownloadFragment;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.like.LikeFragment;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.ui.special.SongListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(qualifiers = "h1500dp")
public class BatchTest extends AppTestBase {

    /** Starts the batch screen an intent names, checking its class and the buttons it offers. */
    private static BaseBatchActivity open(Intent intent, Class<?> screen, boolean add, boolean download) throws Exception {
        // The target class is checked before starting, so a wrong screen fails here rather than on
        // the cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        BaseBatchActivity batch = (BaseBatchActivity) start(intent);
        assertEquals(add, batch.findViewById(R.id.btn_add_batch).getVisibility() == View.VISIBLE);
        assertEquals(download, batch.findViewById(R.id.btn_download_batch).getVisibility() == View.VISIBLE);
        // Every batch screen must show delete; whether add and download are visible depends on the
        // caller.
        assertEquals(View.VISIBLE, batch.findViewById(R.id.btn_delete_batch).getVisibility());
        return batch;
    }

    /** Ticks the given rows and checks the count shown. */
    private static void tick(BaseBatchActivity batch, int... rows) {
        ListView list = (ListView) batch.findViewById(R.id.lv_list);
        for (int row : rows) {
            // The batch list has no header, so child index, position and id all equal the row
            // number.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // The label must show exactly the number of rows ticked in this call, so each call expects
        // the selection to start empty.
        assertEquals("(已选" + rows.length + "项)", text(batch.getWindow().getDecorView(), R.id.tv_check_number));
    }

    private static List<String> rows(BaseBatchActivity batch) {
        ListView list = (ListView) batch.findViewById(R.id.lv_list);
        List<String> names = new ArrayList<>();
        // Reads only the child views that are laid out; the tall qualifier leaves room for all
        // rows of these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_name_download_special_item));
        }
        return names;
    }

    private static String press(BaseBatchActivity batch, int button) {
        // Cleared first so prompt() reports what this click raised; settle() lets any server call
        // the click starts finish.
        ShadowDialog.reset();
        batch.findViewById(button).performClick();
        settle();
        return prompt();
    }

    /** The add button opens the add screen for the ticked songs together. */
    private static AddToSpecialActivity addScreen(BaseBatchActivity batch, String ids) throws Exception {
        batch.findViewById(R.id.btn_add_batch).performClick();
        Intent add = shadowOf(batch).getNextStartedActivity();
        // The ticked songs arrive as one comma-separated id string, e.g. rows 0 and 2 give
        // "101,106".
        assertEquals(ids, add.getStringExtra(AddToSpecialActivity.ID));
        assertTrue(add.getBooleanExtra(AddToSpecialActivity.IS_BATCH, false));
        return (AddToSpecialActivity) start(add);
    }

    /**
     * From a song list's page: with nothing ticked each action prompts; the ticked songs go to
     * another list on the server, into the download queue, and off this list on the server; when
     * all are deleted the screen closes.
     */
    @Test
    public void songListBatchAddsDownloadsAndDeletes() throws Exception {
        DownloadDao downloads = MyApp.getInstance().getMusicCache();
        downloads.deleteList(downloads.queryAll()); // the download table outlives a test
        MainActivity main = MineTabTest.openMineTab().get();
        String token = SongListTest.logIn(main);
        // Two lists are created: the first gets songs 101, 104 and 106 through the API, and the
        // second is the add target.
        int list = SongListTest.createList(token, "批量单"), other = SongListTest.createList(token, "另一单");
        call("/baby/api/t1/user/addSong", form("token", token, "sid", "" + list, "musicId", "101,104,106"));
        Activity lists = SongListTest.openLists(main);
        ListView rows = (ListView) lists.findViewById(R.id.lv_list_myspecial);
        // Child 1 opens the list holding the three songs, as the batch rows below confirm.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = start(shadowOf(lists).getNextStartedActivity());
        detail.findViewById(R.id.iv_batch).performClick();
        BaseBatchActivity batch = open(shadowOf(detail).getNextStartedActivity(), AllBatchActivity.class, true, true);
        assertEquals(Arrays.asList("小星星", "拔萝卜", "小熊的晚安"), rows(batch));
        // With nothing ticked, delete answers with a prompt instead of acting.
        assertEquals(batch.getString(R.string.downloadlist_check_download_file), press(batch, R.id.btn_delete_batch));

        tick(batch, 0, 2);
        AddToSpecialActivity add = addScreen(batch, "101,106");
        ListView targets = (ListView) add.findViewById(R.id.lv_list);
        // In the add screen the second list is child 2; clicking it adds the ticked songs to that
        // list on the server.
        assertEquals("另一单", text(targets.getChildAt(2), R.id.tv_name));
        targets.performItemClick(targets.getChildAt(2), 2, 2);
        settle();
        assertEquals(Arrays.asList(101, 106), SongListTest.songsOnServer(token, other));

        // Download queues the still-ticked songs 101 and 106, stored in that order in the table.
        assertEquals(batch.getString(R.string.has_add_downloadlist), press(batch, R.id.btn_download_batch));
        List<String> queued = new ArrayList<>();
        for (DownloadBean bean : downloads.queryAll()) {
            queued.add(bean.guid);
        }
        assertEquals(Arrays.asList("101", "106"), queued);

        // Delete removes the ticked songs from the list on the server and from the screen, leaving
        // only 104.
        assertEquals(batch.getString(R.string.delete_success), press(batch, R.id.btn_delete_batch));
        assertEquals(Arrays.asList(104), SongListTest.songsOnServer(token, list));
        assertEquals(Arrays.asList("拔萝卜"), rows(batch));
        tick(batch, 0);
        // Deleting the last song empties the list on the server and finishes the screen.
        press(batch, R.id.btn_delete_batch);
        assertTrue(SongListTest.songsOnServer(token, list).isEmpty());
        assertTrue(batch.isFinishing());
    }

    /** The fragment of a tabbed screen whose "type" argument is type. */
    private static Fragment page(FragmentActivity screen, String key, int type) {
        // Scans the screen's fragments for the one whose argument under key equals type; otherwise
        // it fails with key and type joined in the message.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt(key) == type) {
                return f;
            }
        }
        throw new AssertionError(key + type);
    }

    /**
     * From My downloads' song tab: the ticked song goes to a song list on the server, and delete
     * removes it with its file from the downloads.
     */
    @Test
    public void downloadsBatchAddsAndDeletes() throws Exception {
        DownloadDao downloads = MyApp.getInstance().getMusicCache();
        downloads.deleteList(downloads.queryAll());
        // A 64-byte file is written and recorded as the finished download's local path, so delete
        // can be checked to remove it from disk.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "104.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // Marked as complete: percent 100, both sizes equal to the file's 64 bytes, and the
        // finished flag set to 1.
        DownloadBean done = new DownloadBean("104", server.base + "/media/a104.wav", "拔萝卜", "", "儿歌", 1, 90);
        done.percent = 100;
        done.fileSize = done.completeSize = 64;
        done.isFinished = 1;
        done.localPath = file.getPath();
        downloads.add(done);
        MainActivity main = MineTabTest.openMineTab().get();
        String token = SongListTest.logIn(main);
        int list = SongListTest.createList(token, "下载单");
        // Row 6 of the Mine tab opens My downloads.
        MineTabTest.clickRow(main, 6);
        FragmentActivity mine = (FragmentActivity) start(shadowOf(main).getNextStartedActivity());
        // Type 1 selects the song tab's fragment, whose batch button opens a screen with add but
        // not download.
        page(mine, MyDownloadFragment.TYPE, 1).getView().findViewById(R.id.iv_batch).performClick();
        BaseBatchActivity batch = open(shadowOf(mine).getNextStartedActivity(), DelAddBatchActivity.class, true, false);
        assertEquals(Arrays.asList("拔萝卜"), rows(batch));

        tick(batch, 0);
        AddToSpecialActivity add = addScreen(batch, "104");
        ListView targets = (ListView) add.findViewById(R.id.lv_list);
        // Child 1 is the list just created; clicking it adds 104 to that list on the server.
        targets.performItemClick(targets.getChildAt(1), 1, 1);
        settle();
        assertEquals(Arrays.asList(104), SongListTest.songsOnServer(token, list));

        assertEquals(batch.getString(R.string.delete_success), press(batch, R.id.btn_delete_batch));
        // Delete removes the row from the download table and the file from disk.
        assertTrue(downloads.queryAll().isEmpty());
        assertFalse(file.exists());
        assertTrue(batch.isFinishing());
    }

    /**
     * From the Like screen: the liked song lists' batch only deletes, the liked videos' batch
     * downloads (as videos) and deletes; deleted likes are gone from the Like screen.
     */
    @Test
    public void likesBatchDeletesAndDownloadsVideos() throws Exception {
        DownloadDao downloads = MyApp.getInstance().getMusicCache();
        downloads.deleteList(downloads.queryAll());
        MainActivity main = MineTabTest.openMineTab().get();
        // The name takes up to six digits from the clock, so repeated runs are unlikely to
        // register the same account twice.
        String name = "likes" + System.nanoTime() % 1000000, token = MineTabTest.register(name);
        // Likes are set on the server before login: type 3 for album 1 and type 2 for video 301.
        call("/baby/api/t1/user/receiveFavorites", form("token", token, "type", "3", "id", "1", "isFav", "1"));
        call("/baby/api/t1/user/receiveFavorites", form("token", token, "type", "2", "id", "301", "isFav", "1"));
        MineTabTest.logIn(main, name); // the app takes the account's likes at login
        settle();
        // Row 4 of the Mine tab opens the Like screen.
        MineTabTest.clickRow(main, 4);
        LikeActivity likes = (LikeActivity) start(shadowOf(main).getNextStartedActivity());

        ((RadioButton) likes.findViewById(R.id.rb_special_search_detail)).setChecked(true);
        likes.findViewById(R.id.iv_batch).performClick();
        // The liked-album batch offers delete only.
        BaseBatchActivity batch = open(shadowOf(likes).getNextStartedActivity(), DelBatchActivity.class, false, false);
        assertEquals(Arrays.asList("宝宝儿歌精选"), rows(batch));
        tick(batch, 0);
        assertEquals(batch.getString(R.string.delete_success), press(batch, R.id.btn_delete_batch));
        assertTrue(batch.isFinishing());

        ((RadioButton) likes.findViewById(R.id.rb_video_search_detail)).setChecked(true);
        likes.findViewById(R.id.iv_batch).performClick();
        // The liked-video batch offers download and delete.
        batch = open(shadowOf(likes).getNextStartedActivity(), DelDownloadBatchActivity.class, false, true);
        assertEquals(Arrays.asList("小星星动画"), rows(batch));
        tick(batch, 0);
        assertEquals(batch.getString(R.string.has_add_downloadlist), press(batch, R.id.btn_download_batch));
        DownloadBean queued = downloads.queryAll().get(0);
        assertEquals("301", queued.guid);
        // The video is queued with type 2, unlike the type-1 song rows the other tests here check.
        assertEquals(2, queued.type);
        assertEquals(batch.getString(R.string.delete_success), press(batch, R.id.btn_delete_batch));

        // The Like screen is reopened so its tabs reload, and both like tabs must now be empty.
        MineTabTest.clickRow(main, 4);
        FragmentActivity again = (FragmentActivity) start(shadowOf(main).getNextStartedActivity());
        // Types 2 and 3 are the two like kinds set on the server above.
        for (int type = 2; type <= 3; type++) {
            assertEquals(0, ((LikeFragment) page(again, LikeFragment.TYPE, type)).getMusicList().size());
        }
    }
}
