/*
 * Checks play history end to end. A new account logs in, and three songs are played: one by a tap,
 * one by the next button and one by a song's end. The history is then read from two places: the
 * server's playHistoryList call and the History screen's audio tab. onServer and shown each turn
 * their source into an ordered name array, so assertArrayEquals checks order as well as content.
 * batchDelete drives the batch screen and afterwards pauses and resumes History, so the test keeps
 * History as a controller.
 */
package com.velvavio.babylisten.ui.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.PlayerTest;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.MineTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on AppTestBase, whose settle() comes after each step that must finish before the next read.
 */
public class HistoryTest extends AppTestBase {

    /** The song names of the account's play history on the stand-in, as it lists them. */
    private static String[] onServer(String token) throws Exception {
        List<String> names = new ArrayList<>();
        // Reads content.audioList from the JSON reply and keeps its order. If content or audioList
        // is absent, Gson returns null and the loop throws, which fails the test.
        for (JsonElement song : JsonParser.parseString(MineTabTest.call("/baby/api/t1/user/playHistoryList",
                MineTabTest.form("token", token))).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("audioList")) {
            names.add(song.getAsJsonObject().get("name").getAsString());
        }
        return names.toArray(new String[0]);
    }

    /** The song names that the History screen's audio tab shows. */
    private static String[] shown(HistoryActivity history) {
        List<String> names = new ArrayList<>();
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            // Only the added fragment whose TYPE argument is 1, the audio tab, is read.
            if (f.isAdded() && f.getArguments().getInt(HistoryFragment.TYPE) == 1) {
                ListView list = (ListView) f.getView().findViewById(R.id.lv_like);
                // getChildCount counts only the rows the ListView has laid out, so these are the
                // rows on screen, not the adapter's full size.
                for (int i = 0; i < list.getChildCount(); i++) {
                    names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
                }
                // Also checks the empty view on the way: it must be visible when no row was read
                // and gone otherwise.
                assertEquals(names.isEmpty() ? View.VISIBLE : View.GONE, f.getView().findViewById(R.id.container_empty).getVisibility());
            }
        }
        return names.toArray(new String[0]);
    }

    /** Opens the batch screen from History, ticks the rows (all when none is given) and deletes them. */
    private static void batchDelete(ActivityController<HistoryActivity> history, int... rows) throws Exception {
        history.get().findViewById(R.id.iv_batch).performClick();
        // The intent History asked to start is taken from its shadow and handed to
        // ClassifyTabTest.start, which returns the batch screen.
        Activity batch = ClassifyTabTest.start(shadowOf(history.get()).getNextStartedActivity());
        ListView list = (ListView) batch.findViewById(R.id.lv_list);
        // Each row number serves as child index, position and id at once, which lines up only
        // while the list shows its first row at the top.
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // An empty rows argument means every row, done with the check-all box instead of single
        // clicks.
        if (rows.length == 0) {
            ((CheckBox) batch.findViewById(R.id.cb_check_all)).setChecked(true);
        }
        batch.findViewById(R.id.btn_delete_batch).performClick();
        settle();
        // History is paused and resumed, as on coming back from the batch screen, and the lists
        // are read only after the settle() that follows.
        history.pause().resume(); // back on History
        settle();
    }

    /**
     * Logged in, songs played by a tap, by next and by the previous song's end are each recorded:
     * History and the account's history on the stand-in list them latest first. Batch delete of
     * one row, then of all, leaves both with the rest, then with none.
     */
    @Test
    public void playedSongsListedLatestFirstAndBatchDeleted() throws Exception {
        // The list mode is fixed before the music service starts, because the songs that next and
        // a song's end pick decide the expected history.
        GlobalConstants.ListModes.currentType = 2;
        startMusicService();
        MainActivity main = MineTabTest.openMineTab().get();
        // nanoTime % 100000 gives a suffix of at most five digits. For example, a time ending in
        // 123456789 gives history56789, so separate runs usually register different accounts.
        String name = "history" + System.nanoTime() % 100000;
        String token = MineTabTest.register(name);
        MineTabTest.logIn(main, name);

        PlayActivity p = PlayerTest.tapRow(PlayerTest.openAlbum(), 0);
        List<MusicDetail> songs = PlayerTest.queue(p);
        p.findViewById(R.id.ib_next_player).performClick();
        settle();
        PlayerTest.endSong();
        settle();
        // The tap played queue entry 0, next played entry 1 and the song's end played entry 2, so
        // newest first reads 2, 1, 0.
        String[] latestFirst = {songs.get(2).name, songs.get(1).name, songs.get(0).name};
        assertArrayEquals(latestFirst, onServer(token));

        MineTabTest.clickRow(main, 3);
        // Built as a controller from the intent the Mine tab started, so batchDelete can later
        // pause and resume it.
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        settle();
        assertArrayEquals(latestFirst, shown(history.get()));

        // Row 0 is the newest entry, songs.get(2), so entries 1 and 0 must remain in that order on
        // both sides.
        batchDelete(history, 0);
        String[] rest = {songs.get(1).name, songs.get(0).name};
        assertArrayEquals(rest, onServer(token));
        assertArrayEquals(rest, shown(history.get()));

        // No rows are given, so batchDelete ticks check-all and both sources must end empty.
        batchDelete(history);
        assertEquals(0, onServer(token).length);
        assertEquals(0, shown(history.get()).length);
    }
}
