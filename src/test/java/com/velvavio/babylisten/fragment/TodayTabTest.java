/*
 * Covers the Today tab and supplies helpers reused by other tab tests. start builds and settles
 * MainActivity, and offline and online swap the shadow ConnectivityManager's active network.
 * showsServedImage tells a Glide-loaded picture from a placeholder, and text reads a TextView by
 * id. The two tests check the day's album page with its play intent, and the offline retry path.
 * offline must be paired with online in a test so the network is handed back.
 */
package com.velvavio.babylisten.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

public class TodayTabTest extends AppTestBase {

    public static MainActivity start() {
        // setup() and visible() take the activity through start-up and attach its views; settle()
        // follows before the activity is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return activity;
    }

    /** Takes the device off the network; returns the network to give back with online(). */
    public static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so online() can restore it; setting null makes the app
        // see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    public static void online(NetworkInfo network) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Whether the view shows an image Glide loaded, not the placeholder or error picture. */
    public static boolean showsServedImage(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) {
            // During Glide's cross-fade the view holds a TransitionDrawable whose second layer is
            // the loaded picture and whose first is the placeholder.
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideDrawable;
    }

    public static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView, which fails the calling test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Today's page shows the day's album with its served cover, name and text; a tap plays that album. */
    @Test
    public void todayPageShowsAlbumAndTapPlaysIt() {
        MainActivity activity = start();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.vp_today);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // LocalDate.toString gives the ISO year-month-day form. The last matching page wins;
            // with no match, page stays null and the lines below fail.
            if (text(pager.getChildAt(i), R.id.tv_musicdate).equals(LocalDate.now().toString())) {
                page = pager.getChildAt(i);
            }
        }
        String name = text(page, R.id.tv_name_music);
        assertFalse(name.isEmpty());
        assertFalse(text(page, R.id.tv_musicword).isEmpty());
        assertTrue(showsServedImage((ImageView) page.findViewById(R.id.iv_avatar)));

        page.findViewById(R.id.rl_fragment).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The tap must ask for automatic playback, and every song handed over must belong to the
        // album named on the page.
        assertTrue(play.getBooleanExtra(PlayActivity.IS_AUTO_PLAY, false));
        List<MusicDetail> songs = play.getParcelableArrayListExtra(PlayActivity.MUSICLIST);
        assertFalse(songs.isEmpty());
        for (MusicDetail song : songs) {
            assertEquals(name, song.specialname);
        }
    }

    /** Offline the page shows the retry view and loads nothing; a tap on it once online loads the albums. */
    @Test
    public void offlineShowsRetryViewAndRetryLoads() {
        NetworkInfo network = offline();
        MainActivity activity = start();
        View retry = activity.findViewById(R.id.loading_fail_view);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_today);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Nothing is loaded offline, so the pager's adapter is empty behind the retry view.
        assertEquals(0, pager.getAdapter().getCount());

        online(network);
        // With the network back, a tap on the retry view reloads; after settling, the pager shows
        // and holds at least one page.
        retry.performClick();
        settle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(pager.getAdapter().getCount() > 0);
    }
}
