/*
 * Hosts the four main tabs in a ViewPager and keeps the tab labels in step with the page shown.
 * initView builds the pager's fragments in the same order as the mTabs array, so a tab's index is
 * its page index. initListener links tab clicks to pages, and page changes back to selectTab.
 * initData paints the starting tab and asks the server for a pop-up ad. The reply is parsed and
 * shown only if it passes every check, and the time of the user's open or close choice is stored
 * in the settings.
 */
package com.velvavio.babylisten;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvavio.babylisten.adapter.viewpager.MyFragmentBaseAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.fragment.ClassifyFragment;
import com.velvavio.babylisten.fragment.CloudApi;
import com.velvavio.babylisten.fragment.MineFragment;
import com.velvavio.babylisten.fragment.RecommendFragment;
import com.velvavio.babylisten.fragment.TodayFragment;
import com.velvavio.babylisten.receiver.JPushReceiver;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面: 今日、推荐、分类、我的 四个Tab
 */
public class MainActivity extends BaseActivity {
    /**
     * Text colours for the selected tab and for the others; selectTab gives every tab one or the
     * other.
     */
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#26b2a7");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#999999");

    /**
     * 主页面各Tab的数据请求
     */
    public CloudApi mMainModel = new CloudApi();

    private ViewPager mViewPager;
    private TextView[] mTabs;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_today),
                (TextView) findViewById(R.id.tv_tab_recommend),
                (TextView) findViewById(R.id.tv_tab_classify),
                (TextView) findViewById(R.id.tv_tab_mine)
        };
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TodayFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new ClassifyFragment());
        fragments.add(new MineFragment());
        // With 3 pages kept off screen besides the one shown, all four fragments stay alive and
        // keep their state while switching tabs.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new MyFragmentBaseAdapter<>(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < mTabs.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own page index, 0 to 3.
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false switches pages without the scroll animation; the page change listener
                    // still repaints the tabs.
                    mViewPager.setCurrentItem(index, false);
                }
            });
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void initData() {
        // Setting the adapter does not report a page selection, so the starting tab is painted
        // here by hand.
        selectTab(mViewPager.getCurrentItem());
        requestAd();
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Selected state and colour change together; e.g. position 2 marks only the third tab
            // selected and coloured, and the other three get the normal colour.
            mTabs[i].setSelected(i == position);
            mTabs[i].setTextColor(i == position ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        }
    }

    /**
     * 启动广告弹窗
     */
    private void requestAd() {
        mMainModel.getAd(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                BannerBean bean = ResponseUtils.fromJson(response.content, BannerBean.class);
                // The ad pops up only when parsing worked, the return code is a success, content
                // exists, isPop is 1 and the activity is not finishing, so no dialog is attached
                // to a closing screen.
                if (bean != null && ResponseUtils.isSuccessCode(bean.ret) && bean.content != null
                        && bean.content.isPop == 1 && !isFinishing()) {
                    showAd(bean.content);
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void showAd(final BannerBean.Content content) {
        DialogHelper.showBannerDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackAdRead(content.title, MainActivity.this);
                // The read time is saved before the link opens, in the same text form as the close
                // time.
                MyApp.getInstance().getSettingsPrefs().setBannerReadTime(now());
                // A fresh JPushReceiver instance opens the target from the ad's linktype and link.
                new JPushReceiver().openLink(MainActivity.this, content.linktype, content.link);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackAdClose(content.title, MainActivity.this);
                MyApp.getInstance().getSettingsPrefs().setBannerCloseTime(now());
            }
        });
    }

    private static String now() {
        // Local time to the second, in the pattern yyyy-MM-dd HH:mm:ss, the form in which both
        // banner times are stored.
        return TimeUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }
}
