/*
 * Opens the popular-songs screen from the Recommend tab's more button and checks its rows, what a
 * row tap starts, and that pulling to refresh starts nothing and keeps the rows. The h1500dp
 * qualifier gives the list room to lay out all its rows so they can be fetched as child views.
 */
package com.velvavio.babylisten.ui;

import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.TodayTabTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(qualifiers = "h1500dp")
public class PopularTest extends AppTestBase {

    /**
     * The Recommend tab's "more" lists every song, most played first; a row plays the list from
     * that song. Pulling the list down to refresh plays nothing.
     */
    @Test
    public void rowPlaysItsOwnSong() throws Exception {
        MainActivity main = TodayTabTest.start();
        main.findViewById(R.id.tv_tab_recommend).performClick();
        main.findViewById(R.id.iv_more).performClick();
        PopularActivity popular = (PopularActivity) ClassifyTabTest.start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) popular.findViewById(R.id.lv_popular);
        // Sixteen rows, with the most played song first.
        assertEquals(16, ClassifyTabTest.rows(list));
        assertEquals("小熊的晚安", text(RecommendSpecialTest.row(list, 0, 0), R.id.tv_name));
        String name = text(RecommendSpecialTest.row(list, 0, 3), R.id.tv_name);
        // Row 3 with no own headers sits behind the refresh header at list position 4, so 4 is
        // passed as position and id, and the play queue is expected to start at index 3.
        list.performItemClick(RecommendSpecialTest.row(list, 0, 3), 4, 4);
        List<MusicDetail> queue = RecommendSpecialTest.played(shadowOf(popular).getNextStartedActivity(), 3);
        assertEquals(16, queue.size());
        assertEquals(name, queue.get(3).name);

        // The pull starts a reload; settle() lets it finish before checking that nothing was
        // started and the row count is unchanged.
        ClassifyTabTest.pull(list);
        settle();
        assertNull(shadowOf(popular).getNextStartedActivity());
        assertEquals(16, ClassifyTabTest.rows(list));
    }
}
