/*
 * Helpers and tests for MainActivity's Classify tab, several reused by other test classes.
 * openClassifyTab and start build an activity through resume, make it visible so its lists lay out
 * children, then call settle() so server replies land. grid and rows read what the lists show, and
 * pull fakes the drag that triggers a refresh. The tests check that each category image and each
 * property-grid tab starts the right detail screen with the extras that screen reads, and that the
 * screen then shows the title and loaded items.
 */
package com.velvavio.babylisten.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.ui.classify.ClassifyDetailFMActivity;
import com.velvavio.babylisten.ui.classify.ClassifyDetailVideoActivity;
import com.velvavio.babylisten.ui.classify.ClassifyDetailWithTabActivity;
import com.velvavio.babylisten.ui.classify.ClassifyPropertyDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Tall enough that all three property grids are laid out. */
@Config(qualifiers = "h1500dp")
public class ClassifyTabTest extends AppTestBase {

    public static MainActivity openClassifyTab() {
        // visible() attaches the window so the list lays out rows, which grid() reads through
        // getChildAt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tv_tab_classify).performClick();
        // Waits for the tab's server requests, so callers find the grids filled.
        settle();
        return main;
    }

    /** Starts the screen an intent names, as the system would, and lets it load. */
    public static Activity start(Intent intent) throws Exception {
        // The activity class is taken from the intent's component, so the one helper opens
        // whatever screen a click queued; asSubclass lets buildActivity accept it and throws if
        // the class is not an Activity.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().visible().get();
        settle();
        return a;
    }

    public static int rows(ListView list) {
        // A list with header or footer views counts them in its adapter, so they are subtracted:
        // 10 items with one header and one footer give a count of 12 and 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The grid of section s (0 age, 1 scene, 2 early education) in the Classify list. */
    static GridView grid(ListView list, int s) {
        // getChildAt indexes on-screen children, not adapter positions, so the section's position
        // (headers plus s) is shifted by the first visible position. With one header, s = 2 and
        // the list at the top, this is child 3. Only rows that are laid out can be read.
        return (GridView) list.getChildAt(list.getHeaderViewsCount() + s - list.getFirstVisiblePosition())
                .findViewById(R.id.gv_age_classify_item);
    }

    /** Pulls a refresh list down and lets go. */
    public static void pull(ListView list) {
        // All event times are offsets from one start time, so the gesture has a steady speed
        // whatever the clock reads.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Fifteen moves, 40 px apart, take the finger from y 10 to 600 at 1 px per ms, a 590 px
        // drag down.
        for (int y = 40; y <= 600; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The release at t + 700 at y 600 is what lets the list start its refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /**
     * Each category image opens the screen its class type names (1 and 4 tabbed, 2 video, 3
     * radio) with the title, cid and type that screen reads; it shows the title and the
     * category's items.
     */
    @Test
    public void categoryImagesOpenTheirDetailScreens() throws Exception {
        MainActivity main = openClassifyTab();
        int[] images = {R.id.iv_tell_story, R.id.iv_listen_children_song, R.id.iv_learn_knowledge,
                R.id.iv_read_chinese, R.id.iv_fm, R.id.iv_early_english, R.id.iv_children_song_cartoon};
        // the stand-in catalogue's classList in order: name, cid, type
        Object[][] classes = {{"儿歌", 101, 1}, {"故事", 102, 1}, {"国学", 103, 4}, {"英语", 104, 1},
                {"动画", 105, 2}, {"电台", 106, 3}, {"早教", 107, 4}};
        // screens and lists are indexed by class type 1 to 4, and slot 0 is unused. For example i
        // = 4 has type 2, so it expects ClassifyDetailVideoActivity and its video list.
        Class<?>[] screens = {null, ClassifyDetailWithTabActivity.class, ClassifyDetailVideoActivity.class,
                ClassifyDetailFMActivity.class, ClassifyDetailWithTabActivity.class};
        int[] lists = {0, R.id.lv_classify_tab_fragment, R.id.lv_classify_detail_video, R.id.lv_classify_detail_fm,
                R.id.lv_classify_tab_fragment};
        // images and classes are matched by index, so image i stands for the i-th class in the
        // server's classList order.
        for (int i = 0; i < images.length; i++) {
            main.findViewById(images[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            int type = (Integer) classes[i][2];
            assertEquals(screens[type].getName(), next.getComponent().getClassName());
            assertEquals(classes[i][0], next.getStringExtra(ClassifyFragment.TITLE));
            // The cid goes as a String extra, so the expected int is turned into text before the
            // comparison.
            assertEquals("" + classes[i][1], next.getStringExtra(ClassifyFragment.CID));
            // The default 0 matches no class type, so a missing TYPE extra fails here.
            assertEquals(type, next.getIntExtra(ClassifyFragment.TYPE, 0));
            Activity detail = start(next);
            assertEquals(classes[i][0], ((TextView) detail.findViewById(R.id.tv_header_title)).getText().toString());
            // More than zero rows, with headers and footers removed, shows the detail screen
            // loaded the category's items from the server.
            assertTrue(rows((ListView) detail.findViewById(lists[type])) > 0);
        }
    }

    /**
     * The age, scene and early-education grids show getClassList's tabs; a tab opens the property
     * screen with its section's list and its position, and that screen shows the section's title
     * and tabs with the tapped one current and its items loaded.
     */
    @Test
    public void propertyGridsOpenTheirDetailScreen() throws Exception {
        MainActivity main = openClassifyTab();
        ListView list = (ListView) main.findViewById(R.id.lv_classify);
        // Sections hold 6, 4 and 4 tabs; the test taps the last of each, for example position 5 in
        // the age grid.
        String[][] tabs = {{"0-1岁", "1-2岁", "2-3岁", "3-4岁", "4-5岁", "5-6岁"}, {"睡前", "起床", "吃饭", "玩耍"},
                {"语言", "数学", "音乐", "习惯"}};
        int[] titles = {R.string.classify_property_age, R.string.classify_property_scene, R.string.classify_property_early};
        for (int s = 0; s < 3; s++) {
            GridView grid = grid(list, s);
            assertEquals(tabs[s].length, grid.getAdapter().getCount());
            int pos = tabs[s].length - 1;
            // getChildAt(pos) equals the adapter position here only because each grid shows all
            // its tabs from the top.
            grid.performItemClick(grid.getChildAt(pos), pos, pos);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ClassifyPropertyDetailActivity.class.getName(), next.getComponent().getClassName());
            // The screen gets the section's whole tab list plus the tapped position, not the
            // tapped tab alone.
            ArrayList<ClassifyPropertyTabItemBean> sent = next.getParcelableArrayListExtra("musicList");
            assertEquals(tabs[s][pos], sent.get(next.getIntExtra("position", -1)).name);
            // A tab's type is its section index plus one: age 1, scene 2, early education 3.
            assertEquals(s + 1, sent.get(pos).type);

            ClassifyPropertyDetailActivity detail = (ClassifyPropertyDetailActivity) start(next);
            assertEquals(main.getString(titles[s]), ((TextView) detail.findViewById(R.id.tv_header_title)).getText().toString());
            ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_classify_property_detail);
            assertEquals(tabs[s].length, pager.getAdapter().getCount());
            // The detail pager has to open on the tapped tab, not on its first page.
            assertEquals(pos, pager.getCurrentItem());
            int shown = -1;
            // Only the fragment whose id argument matches the tapped tab's id is counted;
            // fragments for other tabs may exist as well.
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("id") == sent.get(pos).id) {
                    shown = rows((ListView) f.getView().findViewById(R.id.lv_classify_property_detail));
                }
            }
            // shown stays at -1 when no fragment matched, so this also fails if the tapped tab's
            // page was never created.
            assertTrue(shown > 0);
        }
    }
}
