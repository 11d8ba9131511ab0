/*
 * Shows the user's liked items on three swipeable pages (audio, video, special), with a play-all
 * button and a batch-edit button. initViewPager builds one LikeFragment per page and gives each
 * the type position+1. Two listeners keep the radio group and the pager in step. Before acting,
 * both button handlers call getCurrentFragmentData, which stores the current page index in
 * currentItem and that page's fragment list in musicList. The handlers read only these two fields.
 * The batch view text switches between the play-all text and a count of specials as pages are
 * selected.
 */
package com.velvavio.babylisten.ui.like;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.LikeAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.batch.DelBatchActivity;
import com.velvavio.babylisten.ui.batch.DelDownloadBatchActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜爱
 */
public class LikeActivity extends DownloadBaseActivity {
    @BindView(R.id.header_view_like)
    HeaderView headerView;
    @BindView(R.id.rg_tab_search_detail)
    RadioGroup radioGroup;
    @BindView(R.id.batch_view)
    BatchView batchView;
    @BindView(R.id.vp_like)
    ViewPager viewPager;
    @BindView(R.id.footer_view_like)
    FooterView footerView;
    private LikeAdapter mLikeFragmentPagerAdapter;
    /** fragment数据集合 */
    private List<LikeFragment> fragments;
    /**
     * Page index captured by the last getCurrentFragmentData call; it stays 0 until then.
     */
    private int currentItem;
    /**
     * The current fragment's own list reference, not a copy, so it reflects that fragment's latest
     * reload; it is null until a fragment has built its list.
     */
    private List<MusicDetail> musicList;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_like);
        // Binding must follow setContentView because views are looked up in the inflated layout;
        // the bound fields are null before this.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        headerView.setText(R.string.like_title);
        setFooterView(footerView);
        //初始化ViewPager
        initViewPager();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Three pages; fragment i gets type i+1, so page 0 is type 1, page 1 is type 2 and page 2
        // is type 3.
        for (int i = 0; i < 3; i++) {
            fragments.add(initFragment(i));
        }
        mLikeFragmentPagerAdapter = new LikeAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mLikeFragmentPagerAdapter);
        // A limit of 3 keeps all three fragments alive while swiping, so getCurrentFragmentData
        // can read the list of whichever page is shown.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListener() {
        //左边事件
        headerView.setLeftListener(this);
        //播放全部事件
        batchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentItem and musicList are refreshed first; a null or empty list shows a
                // prompt instead of playing.
                getCurrentFragmentData();
                if (musicList != null && musicList.size() != 0) {
                    // Page 0 plays audio from index 0 and page 1 opens the video player from index
                    // 0; page 2 has no branch, so a press there does nothing even when it has
                    // data.
                    if (currentItem == 0) {
                        jumpToPlayActivity(musicList, true, 0);
                    } else if (currentItem == 1) {
                        jumpToVideoPlayActivity(musicList, 0, false, "我的喜爱");
                    }

                } else {
                    DialogHelper.showPromptRes(LikeActivity.this, R.string.none_play_music);
                }
            }
        });
        //批量事件
        batchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentFragmentData();
                if (musicList == null || musicList.size() == 0) {
                    DialogHelper.showPromptRes(LikeActivity.this, R.string.none_operatate_music);
                } else {
                    Bundle bundle = new Bundle();
                    // The cast relies on the fragment's list being the ArrayList created in its
                    // initListView; the whole list is passed on under the key musicList.
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
                    // Page 2 opens DelBatchActivity with type 23, page 0 opens AllBatchActivity
                    // with type 21, and any other page opens DelDownloadBatchActivity with type
                    // 22.
                    if (currentItem == 2) {
                        bundle.putInt("type", 23);
                        jumpTo(bundle, DelBatchActivity.class, false);
                    } else if (currentItem == 0) {
                        bundle.putInt("type", 21);
                        jumpTo(bundle, AllBatchActivity.class, false);
                    } else {
                        bundle.putInt("type", 22);
                        jumpTo(bundle, DelDownloadBatchActivity.class, false);
                    }
                }
            }
        });
        //RadioGroup事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setCurrentViewPagerItem(checkedId);
            }
        });
        //ViewPager滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step when the user swipes; checking a button fires the
                // radio listener, which asks the pager for the page already shown.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_audio_search_detail);
                        batchView.setTextView(getString(R.string.like_play_all));

                        break;
                    case 1:
                        radioGroup.check(R.id.rb_video_search_detail);
                        batchView.setTextView(getString(R.string.like_play_all));

                        break;
                    case 2:
                        radioGroup.check(R.id.rb_special_search_detail);
                        // The count is the size of the page-2 list at the moment of selection,
                        // e.g. 4 liked specials gives "4" followed by the like_number_special
                        // text; a null or empty list shows "0".
                        getCurrentFragmentData();
                        if (batchView != null) {
                            if (musicList != null && musicList.size() > 0) {
                                batchView.setTextView(musicList.size() + getString(R.string.like_number_special));
                            } else {
                                batchView.setTextView("0" + getString(R.string.like_number_special));
                            }
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据RadioGroup选择ViewPager item
     */
    public void setCurrentViewPagerItem(int checkedId) {
        // Maps each radio id to its page index with a smooth scroll; unknown ids are ignored.
        switch (checkedId) {
            case R.id.rb_audio_search_detail:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_video_search_detail:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rb_special_search_detail:
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    public void getCurrentFragmentData() {
        // Does nothing until the pager and adapter exist, leaving both fields unchanged.
        if (viewPager != null && mLikeFragmentPagerAdapter != null) {
            currentItem = viewPager.getCurrentItem();
            // The cast assumes the adapter's items are the LikeFragment instances passed in from
            // initViewPager.
            LikeFragment fragment = (LikeFragment) mLikeFragmentPagerAdapter.getItem(currentItem);
            musicList = fragment.getMusicList();
        }
    }

    /**
     * 创建Fragment并传参数
     */
    public LikeFragment initFragment(int pos) {
        LikeFragment fragment = new LikeFragment();
        Bundle bundle = new Bundle();
        // The type is one-based: pos 0 becomes 1.
        bundle.putInt(LikeFragment.TYPE, pos + 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name, so the two names
        // must match.
        MobclickAgent.onPageStart("我的红心");
        /**  友盟 统计框架 */
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The analytics calls run before super.onPause, mirroring onResume, where they run after
        // super.
        MobclickAgent.onPageEnd("我的红心");
        /** 友盟 */
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public BatchView getBatchView() {
        return batchView;
    }
}
