/*
 * Covers the album page: opening it from the Recommend tab, its header texts and song rows, and
 * what play-all and a row tap start. It also covers the login prompts for like and add when logged
 * out, the download pick screen, and sharing for an unknown album id. openAlbum, row and played
 * are public so other tests can reuse them. row turns a data index into a child view by adding the
 * refresh header and the caller's own headers and subtracting the first visible position.
 */
package com.velvavio.babylisten.ui;

import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.TodayTabTest;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RecommendSpecialTest extends AppTestBase {

    /** The album page the Recommend tab's first album opens (album 1 of the stand-in's catalogue). */
    public static RecommendSpecialActivity openAlbum() throws Exception {
        MainActivity main = TodayTabTest.start();
        main.findViewById(R.id.tv_tab_recommend).performClick();
        // Clicking iv_row7 starts the album screen, whose intent is then run as an activity.
        main.findViewById(R.id.iv_row7).performClick();
        return (RecommendSpecialActivity) ClassifyTabTest.start(shadowOf(main).getNextStartedActivity());
    }

    /** Row i of a list with the refresh header and n headers of its own above it. */
    public static View row(ListView list, int headers, int i) {
        // Example: headers 1, i 2 and first visible 0 give child 4; if the list has scrolled so
        // that the first visible position is 2, it gives child 2.
        return list.getChildAt(1 + headers + i - list.getFirstVisiblePosition());
    }

    /**
     * Checks that the intent targets the player at the given position with auto-play on, and
     * returns its song list for further checks.
     */
    public static List<MusicDetail> played(Intent play, int position) {
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(position, play.getIntExtra(PlayActivity.POSITION, -1));
        assertTrue(play.getBooleanExtra(PlayActivity.IS_AUTO_PLAY, false));
        return play.getParcelableArrayListExtra(PlayActivity.MUSICLIST);
    }

    /**
     * The page shows the album's name, count and songs; play all starts at the first song and a
     * row at its own; logged out, like and add-to-list ask for a login, download opens the pick
     * screen with the album's songs.
     */
    @Test
    public void albumPageListsAndPlaysSongs() throws Exception {
        RecommendSpecialActivity album = openAlbum();
        assertEquals("宝宝儿歌精选", TodayTabTest.text(album.getWindow().getDecorView(), R.id.tv_name_special));
        // The count text is the number 3, the album's song count, placed between two resource
        // strings.
        assertEquals(album.getString(R.string.myspecial_gong) + 3 + album.getString(R.string.myspecial_shou),
                TodayTabTest.text(album.getWindow().getDecorView(), R.id.tv_amount_special));
        ListView list = (ListView) album.findViewById(R.id.lv_recomspecial);
        String[] songs = {"小星星", "两只老虎", "小燕子"};
        for (int i = 0; i < songs.length; i++) {
            assertEquals(songs[i], TodayTabTest.text(row(list, 1, i), R.id.tv_name_special_item));
        }

        album.findViewById(R.id.ib_play_all).performClick();
        List<MusicDetail> queue = played(shadowOf(album).getNextStartedActivity(), 0);
        assertEquals(3, queue.size());
        assertEquals(songs[0], queue.get(0).name);
        // Row 1 under the refresh header and one album header is list position 3.
        list.performItemClick(row(list, 1, 1), 3, 3);
        assertEquals(songs[1], played(shadowOf(album).getNextStartedActivity(), 1).get(1).name);

        // Clearing the dialog shadow first means prompt() reads a dialog raised by the next click,
        // not an older one.
        ShadowDialog.reset();
        album.findViewById(R.id.ib_like_special).performClick();
        assertEquals(album.getString(R.string.login_first), prompt());
        row(list, 1, 2).findViewById(R.id.ib_more_special_item).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(songs[2], ((TextView) more.findViewById(R.id.tv_title_dialog)).getText().toString());
        // Reset again so the more dialog itself is not read as the login prompt.
        ShadowDialog.reset();
        more.findViewById(R.id.ib_add_dialog).performClick();
        assertEquals(album.getString(R.string.login_first), prompt());
        // Logged out, neither click may start another screen.
        assertNull(shadowOf(album).getNextStartedActivity());

        album.findViewById(R.id.ib_download_special).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(DownloadListAddActivity.class.getName(), pick.getComponent().getClassName());
        // All three album songs go to the pick screen, flagged as audio.
        assertEquals(3, pick.getParcelableArrayListExtra("musicList").size());
        assertTrue(pick.getBooleanExtra("isAudio", false));
    }

    /** An album the server does not know: share has nothing to share and opens no panel. */
    @Test
    public void unknownAlbumHasNothingToShare() throws Exception {
        // Starts the album screen directly with id 9999, for which the server has no album.
        RecommendSpecialActivity album = (RecommendSpecialActivity) ClassifyTabTest.start(
                new Intent().setClassName(RuntimeEnvironment.getApplication(), RecommendSpecialActivity.class.getName())
                        .putExtra(RecommendSpecialActivity.ID, 9999));
        album.findViewById(R.id.iv_header_right).performClick();
        // The share click must still raise a dialog, since its result is dereferenced, but that
        // dialog has no share radio group.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rg_share));
    }
}
