/*
 * Checks that the activity the package manager returns as the launch target opens on a four-page
 * pager, and that each tab label reads its expected text, moves the pager to its own index when
 * clicked and becomes selected.
 */
package com.velvavio.babylisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Starts the launcher that the manifest names and sees its four tabs. */
    @Test
    public void launcherShowsFourTabs() throws Exception {
        // The launch intent resolves the manifest's MAIN/LAUNCHER activity, so the test follows
        // the manifest instead of a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velvavio.babylisten");
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the layout and the pager's adapter exist
        // before the finds below.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        assertEquals(4, pager.getAdapter().getCount());
        // labels and tabs are parallel: index i gives a tab's text and the pager page its click
        // must select.
        String[] labels = {"今日", "推荐", "分类", "我的"};
        int[] tabs = {R.id.tv_tab_today, R.id.tv_tab_recommend, R.id.tv_tab_classify, R.id.tv_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = (TextView) activity.findViewById(tabs[i]);
            assertEquals(labels[i], tab.getText().toString());
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tab.isSelected());
        }
    }
}
