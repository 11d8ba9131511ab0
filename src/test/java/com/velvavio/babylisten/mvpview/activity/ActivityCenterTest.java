/*
 * Follows two Mine tab entries into pages the server provides: the activity list opened from row
 * 1, and the points rules opened from the access button. Each started activity is taken from the
 * recorded intent and launched with ClassifyTabTest.start. WebView screens are checked through the
 * URL their shadow last loaded.
 */
package com.velvavio.babylisten.mvpview.activity;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.ui.AccessActivity;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.RecommendSpecialTest;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;

import org.junit.Test;

public class ActivityCenterTest extends AppTestBase {

    private static String loaded(Activity page) {
        // Reads the URL last handed to the screen's WebView, which shows the request without any
        // page having to render.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * The Mine tab's activity row lists the server's activities; "details" opens a web link in the
     * web page screen, titled and loading it, and an album link on the album page.
     */
    @Test
    public void activitiesFromServerOpenTheirLinks() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        MineTabTest.clickRow(main, 1);
        // Row 1 of the Mine list starts the activity centre; its mHv header and refreshListView
        // fields are read directly.
        ActivityCenterActivity centre = (ActivityCenterActivity) start(shadowOf(main).getNextStartedActivity());
        assertEquals(centre.getString(R.string.activity_title), text(centre.mHv, R.id.tv_header_title));
        View web = RecommendSpecialTest.row(centre.refreshListView, 0, 0), album = RecommendSpecialTest.row(centre.refreshListView, 0, 1);
        assertEquals("春季亲子活动", text(web, R.id.tv_title));
        assertEquals("和宝宝一起录一个故事", text(web, R.id.tv_description));
        assertEquals("儿歌大家唱", text(album, R.id.tv_title));

        // A web entry's details link opens the web page screen, which must be titled for it and
        // load the activity's HTML from the server.
        web.findViewById(R.id.tv_view_details).performClick();
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(MiguReadActivity.class.getName(), page.getComponent().getClassName());
        Activity reading = start(page);
        assertEquals(reading.getString(R.string.migu_title), text(reading.getWindow().getDecorView(), R.id.tv_header_title));
        assertEquals(server.base + "/baby/resources/activity/1.html", loaded(reading));

        // An album entry's details link opens the album page instead, carrying album id 1.
        album.findViewById(R.id.tv_view_details).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(RecommendSpecialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(RecommendSpecialActivity.ID, 0));
    }

    /** The Mine tab's access button opens the points rules page from the server. */
    @Test
    public void accessPageLoadsScoreRules() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        // The access button starts AccessActivity, whose WebView must load the points rules page.
        main.findViewById(R.id.ib_getconn_mine).performClick();
        AccessActivity access = (AccessActivity) start(shadowOf(main).getNextStartedActivity());
        assertEquals(access.getString(R.string.access), text(access.mHv, R.id.tv_header_title));
        assertEquals(server.base + "/baby/resources/ScoreRule/index.html", loaded(access));
    }
}
