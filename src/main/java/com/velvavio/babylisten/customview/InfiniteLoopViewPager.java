/*
 * Fills a ViewPager with one image page per banner and turns the pages on a timer. The adapter
 * reports a count far larger than the banner list and maps each position back with position %
 * size. showViewpager starts in the middle of that range, so swiping either way seems endless.
 * startViewPager and endViewPager post and remove a self-repeating Runnable on a main-thread
 * Handler. showViewpager should come before startViewPager, which starts no timer unless there are
 * at least two banners.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvavio.babylisten.bean.recommend.RecommendBean;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the banner ViewPager found in the given banner view: endless paging over the banner
 * images and a timed turn to the next page. Clicks report the raw pager position, which the caller
 * reduces modulo the banner count.
 */
public class InfiniteLoopViewPager {
    private static final long INTERVAL = 4000;
    /** Pages on each side of the start page, enough that a user never reaches an end. */
    private static final int LOOPS = 10000;

    private final Context context;
    private final ViewPager viewPager;
    /**
     * Tied to the main looper, so turnPage runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<RecommendBean.Banner> banners = new ArrayList<RecommendBean.Banner>();
    private OnItemClickListener onItemClickListener;

    /**
     * Moves one page on and reposts itself every INTERVAL ms, until endViewPager or startViewPager
     * removes it.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public InfiniteLoopViewPager(Context context, View bannerRoot) {
        this.context = context;
        this.viewPager = findViewPager(bannerRoot);
        viewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Depth-first search that returns the first ViewPager in the tree, the root itself included,
     * or null when there is none.
     */
    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findViewPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the banners and starts in the middle of the loop on the first one.
     */
    public void showViewpager(List<RecommendBean.Banner> list) {
        banners = list;
        viewPager.getAdapter().notifyDataSetChanged();
        // With 3 banners the start item is 3 * 10000 = 30000, and 30000 % 3 = 0 is the first
        // banner, with 30000 pages on either side. With one banner there is no loop and the item
        // is 0.
        viewPager.setCurrentItem(banners.size() > 1 ? banners.size() * LOOPS : 0, false);
    }

    public void startViewPager() {
        // Removing first keeps repeated calls from stacking several timers.
        handler.removeCallbacks(turnPage);
        if (banners.size() > 1) {
            handler.postDelayed(turnPage, INTERVAL);
        }
    }

    public void endViewPager() {
        handler.removeCallbacks(turnPage);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Twice LOOPS per banner, so the start page sits exactly in the middle. One banner, or
            // none, gives a plain count that does not loop.
            return banners.size() > 1 ? banners.size() * LOOPS * 2 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The modulo maps a loop position back to a banner; for example, position 30004 with 3
            // banners shows banner 1.
            ImageLoader2.getInstance().loadImage(banners.get(position % banners.size()).path, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the raw loop position; the listener reduces it modulo the banner
                        // count.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuilds every page when the banners change.
            return POSITION_NONE;
        }
    }
}
