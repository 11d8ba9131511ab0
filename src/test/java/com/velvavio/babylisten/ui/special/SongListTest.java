/*
 * Robolectric tests of the song-list screens reached from the Mine tab, checked against the
 * server's copy of the account. Each test logs a fresh account in, then drives the lists screen's
 * create, rename and delete dialogs, or adds album songs through the add screen. It then compares
 * the rows the ListView shows with what the server returns for the same token. The second test
 * also opens a list's detail page and checks the queues that play all and a row tap hand to the
 * player. The public static helpers are reused by other tests.
 */
package com.velvavio.babylisten.ui.special;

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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.RecommendSpecialTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tall screen lets the ListViews lay out enough rows, since getChildAt only reaches rows that
 * were laid out.
 */
@Config(qualifiers = "h1500dp")
public class SongListTest extends AppTestBase {

    /** Registers an account and logs it in through the Mine tab; returns its own token for the stand-in. */
    public static String logIn(MainActivity main) throws Exception {
        // The nanoTime suffix has up to six digits, e.g. "lists42017", so repeated runs are
        // unlikely to reuse a registered name.
        String name = "lists" + System.nanoTime() % 1000000;
        String token = MineTabTest.register(name);
        // Logging in by name needs the account registered first; the token returned is the one
        // register gave.
        MineTabTest.logIn(main, name);
        return token;
    }

    /** The song lists screen, from the Mine tab's row. */
    public static MySpecialActivity openLists(MainActivity main) throws Exception {
        MineTabTest.clickRow(main, 5);
        // The cast fails if row 5 opened a different screen than the lists screen.
        return (MySpecialActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** Creates a list on the stand-in, as from the account's other device; returns its id. */
    public static int createList(String token, String name) throws Exception {
        // The reply holds the account's whole collection of lists, so the new one's id has to be
        // found by its name.
        JsonElement lists = JsonParser.parseString(call("/baby/api/t1/user/addSongList",
                form("token", token, "specialId", "-1", "name", name))).getAsJsonObject().getAsJsonObject("content").get("songList");
        for (JsonElement l : lists.getAsJsonArray()) {
            // If two lists share the name, the first one in the reply wins.
            if (name.equals(l.getAsJsonObject().get("name").getAsString())) {
                return l.getAsJsonObject().get("id").getAsInt();
            }
        }
        // A reply without the name fails the test instead of returning an id that does not exist.
        throw new AssertionError(name);
    }

    /** The song ids the stand-in holds in a list. */
    public static List<Integer> songsOnServer(String token, int list) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // The list id goes into the form as a string; ids are kept in the server's order, which
        // callers compare exactly.
        for (JsonElement s : JsonParser.parseString(call("/baby/api/t1/user/mySongListMusic", form("token", token, "bid", "" + list)))
                .getAsJsonObject().getAsJsonObject("content").getAsJsonArray("songListMusic")) {
            ids.add(s.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** The names the lists screen shows, under its "my favourites" header. */
    private static List<String> shown(MySpecialActivity lists) {
        List<String> names = new ArrayList<>();
        // Child 0 is the header, so counting starts at 1; a screen with no lists yields an empty
        // result.
        for (int i = 1; i < lists.mLvList.getChildCount(); i++) {
            names.add(text(lists.mLvList.getChildAt(i), R.id.tv_name_myspecial_item));
        }
        return names;
    }

    /**
     * Create and rename both use the etName field and the tvSave button, so one helper serves both
     * dialogs.
     */
    private static void save(MySpecialActivity lists, String name) {
        lists.etName.setText(name);
        lists.tvSave.performClick();
        settle();
    }

    /** Opens the rename/delete panel of the list's row i. */
    private static View panel(MySpecialActivity lists, int i) {
        // Row i sits at child 1 + i because of the header; idling the main looper runs work the
        // click posted before the row is read.
        lists.mLvList.getChildAt(1 + i).findViewById(R.id.ib_detail_myspecial_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lists.mLvList.getChildAt(1 + i);
    }

    /**
     * Create refuses a blank name and a name already taken; rename refuses an empty name and
     * renames on the server; delete removes the list there too. The screen shows each result.
     */
    @Test
    public void createRenameAndDeleteLists() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        logIn(main);
        MySpecialActivity lists = openLists(main);
        // A fresh account starts with no lists.
        assertTrue(shown(lists).isEmpty());

        lists.findViewById(R.id.iv_create_myspecial).performClick();
        // Clearing earlier dialogs makes prompt() read what this save produced.
        ShadowDialog.reset();
        save(lists, "  ");
        assertEquals(lists.getString(R.string.search_empty_remind), prompt());
        // A blank name keeps the create dialog open.
        assertTrue(lists.mcreateDialog.isShowing());
        save(lists, "睡前听");
        assertFalse(lists.mcreateDialog.isShowing());
        // Creating the same name again must leave a single row, so the duplicate was refused.
        lists.findViewById(R.id.iv_create_myspecial).performClick();
        save(lists, "睡前听");
        assertEquals(Arrays.asList("睡前听"), shown(lists));
        // The count line is the two strings with the number between them; an empty list shows 0.
        assertEquals(lists.getString(R.string.myspecial_gong) + 0 + lists.getString(R.string.myspecial_shou),
                text(lists.mLvList.getChildAt(1), R.id.tv_number_myspecial_item));

        panel(lists, 0).findViewById(R.id.ib_rename_myspecial_item).performClick();
        ShadowDialog.reset();
        // An empty rename is refused with a different message than a blank create.
        save(lists, "");
        assertEquals(lists.getString(R.string.content_cant_empty), prompt());
        panel(lists, 0).findViewById(R.id.ib_rename_myspecial_item).performClick();
        save(lists, "午睡听");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("午睡听"), shown(lists));
        // Reopening the screen reloads the lists, which shows the rename reached the server.
        lists = openLists(main);
        assertEquals(Arrays.asList("午睡听"), shown(lists));

        panel(lists, 0).findViewById(R.id.ib_delete_myspecial_item).performClick();
        settle();
        assertTrue(shown(lists).isEmpty());
        // Reopening after the delete shows that the server removed the list too.
        assertTrue(shown(openLists(main)).isEmpty());
    }

    /** Adds the album page's song i to the list shown first on the add screen; returns that screen. */
    private static AddToSpecialActivity add(RecommendSpecialActivity album, int i) throws Exception {
        ListView songs = (ListView) album.findViewById(R.id.lv_recomspecial);
        // The row's more button opens a dialog whose add button starts the add screen.
        RecommendSpecialTest.row(songs, 1, i).findViewById(R.id.ib_more_special_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_add_dialog).performClick();
        AddToSpecialActivity add = (AddToSpecialActivity) start(shadowOf(album).getNextStartedActivity());
        // Clearing dialogs here makes the latest dialog the one the item click leads to.
        ShadowDialog.reset();
        // Child 1 and position 1 skip the header, picking the first list.
        add.mLv.performItemClick(add.mLv.getChildAt(1), 1, 1);
        settle();
        return add;
    }

    /**
     * Songs added from the album page reach the list on the server, a repeat is refused; the
     * list's page shows them, and play all and a row play the list.
     */
    @Test
    public void addSongsAndPlayTheList() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        String token = logIn(main);
        // The list is created through the API before the add screen opens, so it is listed there.
        int list = createList(token, "儿歌单");
        RecommendSpecialActivity album = RecommendSpecialTest.openAlbum();
        AddToSpecialActivity added = add(album, 0);
        assertEquals("儿歌单", text(added.mLv.getChildAt(1), R.id.tv_name));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(added.getString(R.string.add_success), ((TextView) done.findViewById(R.id.tv_tips)).getText().toString());
        done.findViewById(R.id.tv_iknow).performClick();
        assertTrue(added.isFinishing());
        add(album, 1);
        AddToSpecialActivity again = add(album, 0);
        assertEquals(album.getString(R.string.add_fail), prompt());
        // A refused repeat keeps the add screen open, unlike the first success.
        assertFalse(again.isFinishing());
        // The server holds songs 101 and 102 in the order they were added, and the repeat added
        // nothing.
        assertEquals(Arrays.asList(101, 102), songsOnServer(token, list));

        MySpecialActivity lists = openLists(main);
        lists.mLvList.performItemClick(lists.mLvList.getChildAt(1), 1, 1);
        Intent open = shadowOf(lists).getNextStartedActivity();
        // The detail screen receives the server's list id in the ID extra.
        assertEquals(list, open.getIntExtra(SpecialDetailActivity.ID, 0));
        Activity detail = start(open);
        ListView songs = (ListView) detail.findViewById(R.id.lv_recomspecial);
        assertEquals("两只老虎", text(songs.getChildAt(1), R.id.tv_name));
        detail.findViewById(R.id.iv_playAll).performClick();
        // Play all starts the player with both songs of the list, 小星星 first.
        List<MusicDetail> queue = RecommendSpecialTest.played(shadowOf(detail).getNextStartedActivity(), 0);
        assertEquals("小星星", queue.get(0).name);
        assertEquals(2, queue.size());
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        assertEquals("两只老虎", RecommendSpecialTest.played(shadowOf(detail).getNextStartedActivity(), 1).get(1).name);
    }
}
