/*
 * Checks the Recommend tab of MainActivity. Song rows, album tiles and the more button must start
 * the right screens with the right extras. Banners must show loaded pictures, route taps by link
 * type and advance on a timer. A pull-down gesture must reload the list, and going offline must
 * swap the list for a retry view. The tests reuse TodayTabTest's start, network and image helpers,
 * and read each click's result by popping the next started activity.
 */
package com.velvavio.babylisten.fragment;

import static com.velvavio.babylisten.fragment.TodayTabTest.offline;
import static com.velvavio.babylisten.fragment.TodayTabTest.online;
import static com.velvavio.babylisten.fragment.TodayTabTest.showsServedImage;
import static com.velvavio.babylisten.fragment.TodayTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.PopularActivity;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTabTest extends com.velvavio.babylisten.AppTestBase {
    /**
     * The six song tiles in display order; each tile's index in this array is the position its
     * play intent must carry.
     */
    private static final int[] SONG_ROWS = {R.id.iv_row1, R.id.iv_row2, R.id.iv_row3, R.id.iv_row4, R.id.iv_row5, R.id.iv_row6};

    private static MainActivity startOnRecommend() {
        // start() has already built and settled MainActivity; the tab switch itself is not settled
        // here.
        MainActivity activity = start();
        activity.findViewById(R.id.tv_tab_recommend).performClick();
        return activity;
    }

    private static TextView name(View row) {
        // Relies on the tile layout placing the title TextView second, after the picture.
        return (TextView) ((ViewGroup) row).getChildAt(1);
    }

    private static Intent next(MainActivity activity, Class<?> expected) {
        // Fails with a null pointer if the click started nothing, and with a mismatch if it
        // started another screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Six songs, each playing the six from its own place; albums open by id; "more" opens the popular list. */
    @Test
    public void songsAlbumsAndMoreOpenTheirScreens() {
        MainActivity activity = startOnRecommend();
        for (int i = 0; i < SONG_ROWS.length; i++) {
            View row = activity.findViewById(SONG_ROWS[i]);
            // A filled title shows the song list was loaded before the tap.
            assertFalse(name(row).getText().toString().isEmpty());
            row.performClick();
            Intent play = next(activity, PlayActivity.class);
            List<MusicDetail> songs = play.getParcelableArrayListExtra(PlayActivity.MUSICLIST);
            // Every tile hands over the whole six-song list and its own index, and the song at
            // that index must carry the tile's title.
            assertEquals(6, songs.size());
            assertEquals(i, play.getIntExtra(PlayActivity.POSITION, -1));
            assertEquals(name(row).getText().toString(), songs.get(i).name);
        }
        View firstAlbum = activity.findViewById(R.id.iv_row7);
        assertEquals("宝宝儿歌精选", name(firstAlbum).getText().toString());
        firstAlbum.performClick();
        // The album id travels as the int extra "id", read with 0 as default, so a missing id
        // fails the comparison.
        assertEquals(1, next(activity, RecommendSpecialActivity.class).getIntExtra("id", 0));
        ImageView bigAlbum = (ImageView) activity.findViewById(R.id.iv_special);
        assertTrue(showsServedImage(bigAlbum));
        bigAlbum.performClick();
        assertEquals(4, next(activity, RecommendSpecialActivity.class).getIntExtra("id", 0));

        activity.findViewById(R.id.iv_more).performClick();
        next(activity, PopularActivity.class);
    }

    /** Banners show their served pictures and turn every 4 s; a tap opens an album, a web page or a video by link type. */
    @Test
    public void bannersTurnAndTapsRouteByLinkType() {
        MainActivity activity = startOnRecommend();
        // The banner pager sits somewhere inside the refresh list, so it is found by searching the
        // view tree.
        ViewPager banners = findPager((ViewGroup) activity.findViewById(R.id.refreshListview));
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            assertTrue(showsServedImage((ImageView) banners.getChildAt(i)));
            banners.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Explicit intents are keyed by target class and implicit web links by action. A
            // banner repeating a key would overwrite it, and the map would then hold fewer than
            // three entries.
            opened.put(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction(), intent);
        }
        assertEquals(3, opened.size());
        assertEquals(3, opened.get(RecommendSpecialActivity.class.getName()).getIntExtra("id", 0));
        assertTrue(opened.get(Intent.ACTION_VIEW).getDataString().startsWith(server.base + "/baby/resources/"));
        List<MusicDetail> video = opened.get(VideoPlayActivity.class.getName())
                .getParcelableArrayListExtra(PlayActivity.MUSICLIST);
        // The video banner's media link must point under the server's media path.
        assertTrue(video.get(0).path.startsWith(server.base + "/media/"));

        // After 4 s of main-looper time the pager must have moved exactly one page on.
        int shown = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown + 1, banners.getCurrentItem());
    }

    private static ViewPager findPager(ViewGroup group) {
        // Searches depth-first in child order; the first ViewPager met wins, and null means there
        // is none below group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewPager found = child instanceof ViewPager ? (ViewPager) child
                    : child instanceof ViewGroup ? findPager((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulling the list down asks the server again and shows its answer anew. */
    @Test
    public void pullDownReloads() {
        MainActivity activity = startOnRecommend();
        TextView firstSong = name(activity.findViewById(R.id.iv_row1));
        String served = firstSong.getText().toString();
        // Blanking the title makes the reload observable, because only a new answer can restore
        // it.
        firstSong.setText("");

        View list = activity.findViewById(R.id.refreshListview);
        // A synthetic drag: down at y 10, a move every 30 px down to 600, each event timed y ms
        // after the down, then up at 700 ms.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, 600, 0));
        settle();
        assertEquals(served, firstSong.getText().toString());
    }

    /** Offline the list gives way to the retry view; its button once online loads the page. */
    @Test
    public void offlineShowsRetryViewAndRetryLoads() {
        // The network is cut before the activity is built, so its first load sees no connection.
        NetworkInfo network = offline();
        MainActivity activity = startOnRecommend();
        View list = activity.findViewById(R.id.refreshListview);
        assertEquals(View.GONE, list.getVisibility());
        TextView firstSong = name(activity.findViewById(R.id.iv_row1));
        assertEquals("", firstSong.getText().toString());

        online(network);
        // The network is restored first; the retry button then loads the page and hides itself.
        activity.findViewById(R.id.ib_refresh).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(activity.findViewById(R.id.ib_refresh).isShown());
        assertFalse(firstSong.getText().toString().isEmpty());
    }
}
