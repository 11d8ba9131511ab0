/*
 * Checks that likes made on album 1's page reach the account and come back after a reinstall.
 * Songs are liked through each row's menu dialog and the album through the page's heart. account
 * reads the server's requestFavorites reply for the logged-in uid, and tab reads what a Like
 * screen tab lists. The test wipes the three local like tables and the user prefs to act as a new
 * install, then logs in again. It expects the Like screen and the album heart to show what the
 * account still holds. After that, unliking the album must remove only the album from the account.
 */
package com.velvavio.babylisten.ui.like;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.clickRow;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.fragment.MineTabTest.logIn;
import static com.velvavio.babylisten.fragment.MineTabTest.openMineTab;
import static com.velvavio.babylisten.fragment.MineTabTest.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.DatabaseHelper;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tall enough that the album page shows its songs under the header. */
@Config(qualifiers = "h1500dp")
public class LikeTest extends AppTestBase {
    /**
     * Indexed by the tab argument of tab(): 0 songs, 1 videos, 2 albums. The matching LikeFragment
     * has TYPE equal to the index plus one.
     */
    private static final int[] TABS = {R.id.rb_audio_search_detail, R.id.rb_video_search_detail,
            R.id.rb_special_search_detail};

    /** Opens album 1's page (the stand-in's 宝宝儿歌精选: 小星星, 两只老虎, 小燕子). */
    private static RecommendSpecialActivity albumPage() throws Exception {
        // The album page is started directly with ID 1, not reached by navigation.
        return (RecommendSpecialActivity) start(new Intent(RuntimeEnvironment.getApplication(), RecommendSpecialActivity.class)
                .putExtra(RecommendSpecialActivity.ID, 1));
    }

    /** Taps the album page's row menu for song row k and the heart in it. */
    private static void likeSong(RecommendSpecialActivity album, int k) {
        // The h1500dp qualifier on the class keeps the song rows laid out below the header, so
        // getChildAt can reach them.
        ListView list = (ListView) album.findViewById(R.id.lv_recomspecial);
        // The child index skips the header rows and scroll offset. For example, with one header, k
        // = 1 and the first visible position 0, the row is child 2.
        list.getChildAt(list.getHeaderViewsCount() + k - list.getFirstVisiblePosition())
                .findViewById(R.id.ib_more_special_item).performClick();
        // The row menu opens as a dialog, and its heart is found on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_like_dialog).performClick();
        settle();
    }

    /** The Like screen, opened from the Mine tab's row. */
    private static LikeActivity likeScreen(MainActivity main) throws Exception {
        // Row 4 of the Mine tab starts the Like screen, which start() then runs from the intent
        // taken off the shadow.
        clickRow(main, 4);
        return (LikeActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** The names a tab of the Like screen lists (0 songs, 1 videos, 2 albums), after tapping that tab. */
    public static List<String> tab(LikeActivity like, int tab) {
        // The tab is tapped before reading, and the assertion below fails unless the ViewPager
        // moved to it.
        like.findViewById(TABS[tab]).performClick();
        List<String> names = new ArrayList<>();
        for (Fragment f : like.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(LikeFragment.TYPE) == tab + 1) {
                ListView list = (ListView) f.getView().findViewById(R.id.lv_like);
                // The loop bound is the adapter's count, covering every row and not just the
                // laid-out ones. The names come from the fragment's own music list at the same
                // index.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    names.add(((LikeFragment) f).getMusicList().get(i).name);
                }
            }
        }
        // Confirms the tap switched pages, so the names read belong to the visible tab.
        assertEquals(tab, ((android.support.v4.view.ViewPager) like.findViewById(R.id.vp_like)).getCurrentItem());
        return names;
    }

    /** The account's favourites as the stand-in hands them to any device: names per list. */
    public static List<String> account(String uid, String list) throws Exception {
        List<String> names = new ArrayList<>();
        // Favourites are asked for by uid, not token. The list argument picks an array in content,
        // such as musicList or specialList.
        JsonObject content = JsonParser.parseString(call("/baby/api/t1/user/requestFavorites", form("uid", uid)))
                .getAsJsonObject().getAsJsonObject("content");
        for (JsonElement e : content.getAsJsonArray(list)) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * Returns the resource id the drawable was created from, so it can be compared with the
     * bd_btn_heart_nor and bd_btn_heart_hov mipmaps.
     */
    private static int heart(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    /**
     * Logged in, liking two songs and an album and unliking one song on the Like screen's batch
     * screen reach the account; the Like screen's tabs list them. A new install that logs in again
     * pulls them back, and unliking the album there takes it off the account too.
     */
    @Test
    public void likesReachTheAccountAndComeBackAtLogin() throws Exception {
        String name = "like" + System.nanoTime() % 100000;
        register(name);
        logIn(openMineTab().get(), name);
        // The uid is read after login because account() needs it for every server check below.
        String uid = MyApp.getInstance().getUserInfo().getUID();

        RecommendSpecialActivity album = albumPage();
        ImageButton albumHeart = (ImageButton) album.findViewById(R.id.ib_like_special);
        // The album starts unliked for the new account, so one click must turn the heart to its
        // liked image.
        assertEquals(R.mipmap.bd_btn_heart_nor, heart(albumHeart));
        albumHeart.performClick();
        settle();
        assertEquals(R.mipmap.bd_btn_heart_hov, heart(albumHeart));
        likeSong(album, 0);
        likeSong(album, 1);
        // Song rows 0 and 1 were liked in that order, and the account must list them in the same
        // order.
        assertEquals(Arrays.asList("小星星", "两只老虎"), account(uid, "musicList"));
        assertEquals(Arrays.asList("宝宝儿歌精选"), account(uid, "specialList"));

        MainActivity main = openMineTab().get();
        LikeActivity like = likeScreen(main);
        assertEquals(Arrays.asList("小星星", "两只老虎"), tab(like, 0));
        assertEquals(Collections.emptyList(), tab(like, 1));
        assertEquals(Arrays.asList("宝宝儿歌精选"), tab(like, 2));
        // Switches back to the songs tab, since the previous call left the albums tab selected,
        // before the batch button is pressed.
        tab(like, 0);
        like.findViewById(R.id.iv_batch).performClick();
        Intent batch = shadowOf(like).getNextStartedActivity();
        // The batch button must open AllBatchActivity and not another screen.
        assertEquals(AllBatchActivity.class.getName(), batch.getComponent().getClassName());
        Activity batchScreen = start(batch);
        ((ListView) batchScreen.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        batchScreen.findViewById(R.id.btn_delete_batch).performClick();
        settle();
        // Deleting position 0 removes the first liked song, leaving only the second on the
        // account.
        assertEquals(Arrays.asList("两只老虎"), account(uid, "musicList"));

        // a new install: the app's data is gone, nobody is logged in
        for (Class<?> table : new Class<?>[]{DBLikeAudioBean.class, DBLikeVideoBean.class, DBLikeSpecialBean.class}) {
            // Empties the local audio, video and album like tables, so anything shown after the
            // next login must come from the account.
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), table);
        }
        MyApp.getInstance().getUserPrefs().clear();
        // Reloads the user from the cleared prefs, which the unlogin text checked below shows as
        // logged out.
        MyApp.getInstance().loadUserInfo();
        main = openMineTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin_mine).getVisibility());
        logIn(main, name);
        like = likeScreen(openMineTab().get());
        // The songs tab shows only the song the batch delete left, and the album comes back too.
        assertEquals(Arrays.asList("两只老虎"), tab(like, 0));
        assertEquals(Arrays.asList("宝宝儿歌精选"), tab(like, 2));

        album = albumPage();
        albumHeart = (ImageButton) album.findViewById(R.id.ib_like_special);
        // The album page shows the heart as liked from the pulled data alone, because the local
        // tables were emptied.
        assertEquals(R.mipmap.bd_btn_heart_hov, heart(albumHeart));
        albumHeart.performClick();
        settle();
        assertEquals(R.mipmap.bd_btn_heart_nor, heart(albumHeart));
        assertEquals(Collections.emptyList(), account(uid, "specialList"));
        // Unliking the album leaves the account's song list as it was.
        assertEquals(Arrays.asList("两只老虎"), account(uid, "musicList"));
    }
}
