/*
 * Hosts the download screen: a header, a three-button tab group, a pager of three pages and a
 * footer. Pages 0 and 1 are MyDownloadFragment instances for audio (type 1) and video (type 2),
 * and page 2 is a DownloadListFragment. Two listeners keep tabs and pages in step: a page change
 * checks the matching radio button, and a checked button moves the pager to its page. Analytics
 * page tracking starts in onResume and ends in onPause.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.MyDownloadAdapter;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.NoScrollViewPager;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadctivity extends DownloadBaseActivity {

    @BindView(R.id.header_view_mydownload)
    HeaderView mHvHeader;
    @BindView(R.id.rg_tab_mydownload)
    RadioGroup mRgTab;
    @BindView(R.id.vp_mydownload)
    NoScrollViewPager mVp;
    @BindView(R.id.footer_view_mydownload)
    FooterView mFvFooter;
    /**
     * Built in initData from fragments, whose order fixes which page each tab index shows.
     */
    private MyDownloadAdapter mFragmentPagerAdapter;
    private List<ClassifyBaseFragment> fragments;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_mydownload);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Hands the footer to the base class.
        setFooterView(mFvFooter);
    }

    @Override
    protected void initListener() {
        mHvHeader.setText(R.string.mydownload_title);
        mHvHeader.setLeftListener(this);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index to radio button: 0 audio, 1 video, 2 in progress; other indexes
                // change nothing.
                switch (position) {
                    case 0:
                        mRgTab.check(R.id.rb_audio_mydownload);
                        break;
                    case 1:
                        mRgTab.check(R.id.rb_video_mydownload);
                        break;
                    case 2:
                        mRgTab.check(R.id.rb_downloading_mydownload);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio button to page index, the reverse of the page listener above.
                switch (checkedId) {
                    case R.id.rb_audio_mydownload:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_video_mydownload:
                        mVp.setCurrentItem(1);
                        break;
                    case R.id.rb_downloading_mydownload:
                        mVp.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        // The list must be filled before the adapter is built from it.
        initFragments();
        mFragmentPagerAdapter = new MyDownloadAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(mFragmentPagerAdapter);
    }

    private void initFragments() {
        fragments.clear();
        // Index 2 gets the in-progress list; indexes 0 and 1 get typed fragments.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                DownloadListFragment downloadFragment = new DownloadListFragment();
                fragments.add(i, downloadFragment);
                continue;
            }
            MyDownloadFragment musicVideoFragment = new MyDownloadFragment();
            Bundle bundle = new Bundle();
            // Type is index plus one: index 0 becomes type 1 (audio), index 1 becomes type 2
            // (video).
            bundle.putInt(MyDownloadFragment.TYPE, i + 1);
            musicVideoFragment.setArguments(bundle);
            fragments.add(i, musicVideoFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under the "My Downloads" label and reports the resume of this
        // activity.
        MobclickAgent.onPageStart("我的下载");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Ends the page tracking started in onResume with the same label, before super.onPause
        // runs.
        MobclickAgent.onPageEnd("我的下载");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
