/*
 * ListView with a header that is pulled down to refresh, and a footer shown while more rows load
 * once the list is scrolled to the end. onTouchEvent moves the header through the pull, release
 * and refreshing states by changing its top padding. A release past the header's height calls
 * onRefresh. onScrollStateChanged calls onLoadMore when scrolling stops on the last row. Either
 * request stays in progress until the caller calls onRefreshComplete, which hides the header and
 * footer again.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh at the top and load-more when scrolled to the end. The caller
 * ends either one with onRefreshComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * DONE hides the header with a negative top padding, PULL and RELEASE follow the finger, and
     * REFRESHING shows the header in full with a spinner.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout header;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int headerHeight;
    private LinearLayout footerContent;

    private int state = STATE_DONE;
    /**
     * True while the current gesture may drag the header: it began at, or came to, the top of the
     * list while no refresh was running.
     */
    private boolean pulling;
    private float startY;
    /**
     * Blocks another onLoadMore until onRefreshComplete clears it.
     */
    private boolean loadingMore;
    private String lastUpdate;
    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(pad, pad, pad, pad);
        header.addView(headerProgress);
        header.addView(headerText);
        // Not selectable, so it gets no item click.
        addHeaderView(header, null, false);

        // The outer footer stays in the list; only footerContent inside it is hidden or shown.
        LinearLayout footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(pad, pad, pad, pad);
        footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerContent.addView(footerText);
        footerContent.setVisibility(GONE);
        footer.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // Measures the header and hides it above the top before the list is first shown.
        setState(STATE_DONE);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Positions given to the listener leave out the refresh header, so 0 is the first row below it.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - 1, id);
            }
        });
    }

    /**
     * Ends a refresh or load-more; success also records the time shown as the last update.
     */
    public void onRefreshComplete(boolean success) {
        if (success) {
            // Hours and minutes only, in the device locale, e.g. 09:41.
            lastUpdate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        }
        // Load-more is ended here too, so one call closes either kind of request.
        loadingMore = false;
        footerContent.setVisibility(GONE);
        setState(STATE_DONE);
    }

    private void setState(int newState) {
        state = newState;
        headerProgress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        String text;
        if (newState == STATE_RELEASE) {
            text = "松开刷新";
        } else if (newState == STATE_REFRESHING) {
            text = "正在刷新...";
        } else {
            text = "下拉刷新";
        }
        // The refreshing text leaves out the last-update line.
        if (lastUpdate != null && newState != STATE_REFRESHING) {
            text += "\n上次更新: " + lastUpdate;
        }
        headerText.setText(text);
        if (newState == STATE_DONE) {
            // Measured again: the last-update line makes the header taller once a refresh is done.
            header.setPadding(0, 0, 0, 0);
            // measure(0, 0) passes UNSPECIFIED for both sides, giving the header's natural height.
            header.measure(0, 0);
            headerHeight = header.getMeasuredHeight();
            // A top padding of minus its own height pushes the whole header above the list's top
            // edge.
            header.setPadding(0, -headerHeight, 0, 0);
        } else if (newState == STATE_REFRESHING) {
            header.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // A gesture can pull only if it begins with the header row, position 0, in view
                // and no refresh is running.
                pulling = getFirstVisiblePosition() == 0 && state != STATE_REFRESHING;
                break;
            case MotionEvent.ACTION_MOVE:
                // A scroll that reaches the top mid-gesture starts the pull from the current
                // finger position, so the header does not jump.
                if (!pulling && getFirstVisiblePosition() == 0 && state != STATE_REFRESHING) {
                    pulling = true;
                    startY = ev.getY();
                }
                if (pulling) {
                    // Half the finger's travel, so the header follows with some resistance.
                    int offset = (int) ((ev.getY() - startY) / 2);
                    // A pull starts once the finger passes the touch slop, so a tap that drifts
                    // a little still clicks its row.
                    if (offset > 0 && (state != STATE_DONE
                            || ev.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                        if (state == STATE_DONE) {
                            // The list does not see the pull, so end its tap and long-press here.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // With headerHeight 60 px, a finger moved 130 px gives offset 65, which is
                        // RELEASE, with top padding 65 - 60 = 5. At 80 px the offset is 40, which
                        // stays PULL, with padding -20.
                        setState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        header.setPadding(0, offset - headerHeight, 0, 0);
                        // Returning without calling super keeps the list from scrolling while the
                        // header is dragged.
                        return true;
                    } else if (state != STATE_DONE) {
                        // Moving back above the starting point hides the header again.
                        setState(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release in RELEASE starts a refresh; a release in PULL snaps the header
                // back to hidden.
                if (pulling && state == STATE_RELEASE) {
                    setState(STATE_REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == STATE_PULL) {
                    setState(STATE_DONE);
                }
                pulling = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so getCount() - 1 is the footer. Loading begins
        // once the footer is in view and scrolling stops, and never during a refresh.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && state == STATE_DONE && !loadingMore && onRefreshListener != null) {
            loadingMore = true;
            footerContent.setVisibility(VISIBLE);
            onRefreshListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
