/*
 * Shows a list of song names read from a Bluetooth audio controller kept by the application
 * object, and drives that controller's playback. initData reads the intent extras, shows a loading
 * dialog, builds the list and registers callbacks, then requests the file list; onFilelistBack
 * fills the adapter, closes the dialog and sets the play icon. currentIndex is shared by the
 * controller callbacks and the adapter, which colours the row at that index. setSelection(false)
 * asks the controller for the current song, and onPlayNumberChangeListener stores it and scrolls
 * only when that row is off screen. A disconnect closes the screen, onStop calls stopMusicManager
 * and onDestroy removes the listeners.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备歌曲列表播放界面
 */
public class BLZMusicActivity extends HeaderBaseActivity implements View.OnClickListener, BluetoothController.FileListCallback, BluetoothController.PlayActionListener {

    @BindView(R.id.lv_list)
    ListView lvList;
    @BindView(R.id.ib_pre)
    ImageButton ibPre;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.ib_next)
    ImageButton ibNext;
    @BindView(R.id.ib_playmode)
    ImageButton ibPlaymode;
    private MusicListAdapter mAdapter;
    private BluetoothController originalBluetooth;
    private String title;
    /**
     * Index of the playing song as reported by the controller; it starts at -2, so no row, whose
     * positions begin at 0, is highlighted until a number arrives.
     */
    private int currentIndex = -2;
    /**
     * Passed to requestFileList; it is read from the extras only when there is no "name" extra,
     * and otherwise stays 0.
     */
    private int position;
    /**
     * Sent to playPosition together with the tapped row index.
     */
    private int clickPosition;
    /**
     * The same list object becomes the adapter's items, so updateList changes this field's
     * contents too.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Set by the load listener; onFilelistBack pauses playback while it is false and resets it to
     * false when it is true.
     */
    private boolean isLoadComplete = false;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_blz_music, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibPre.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibPlaymode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.story_title);
        getIntentData();
        // The dialog is closed only in onFilelistBack, and only when a non-null result arrives.
        DialogHelper.showLoadingWithText(this, 0);
        initListView();
        initBluetooth();
    }

    private void getIntentData() {
        Bundle mBundle = getIntent().getExtras();
        title = mBundle.getString("name");
        // TextUtils.isEmpty is true for both null and "", so a missing name also selects the two
        // index extras.
        if (TextUtils.isEmpty(title)) {
            position = mBundle.getInt("position");
            clickPosition = mBundle.getInt("clickPosition");
        }
        LoggerUtils.debug(TAG + "___getIntentData," + title + "==click=" + clickPosition + "==position=" + position);
    }

    private void initListView() {
        // If there is no player, finish() only schedules the close, so the method returns at once
        // to avoid calls on a null controller.
        originalBluetooth = MyApp.getInstance().getAudioPlayer();
        if (originalBluetooth == null) {
            finish();
            return;
        }
        mAdapter = new MusicListAdapter(list);
        lvList.setAdapter(mAdapter);
        lvList.setHeaderDividersEnabled(false);
        lvList.setFooterDividersEnabled(false);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter here is the tapped row and hides the field of the same
                // name; the sub-list index comes from clickPosition.
                AnalyticsTracker.getInstance().trackConnectFunnel(BLZMusicActivity.this, 4);
                // 按子列表位置 clickPosition 和条目位置播放音频
                originalBluetooth.playPosition(clickPosition, position);
            }
        });
        originalBluetooth.setLoadListener(new BluetoothController.LoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoadComplete) {
                // The flag is set whatever value is passed in; the adapter is then redrawn and the
                // current song is read again through setSelection(false).
                BLZMusicActivity.this.isLoadComplete = true;
                LoggerUtils.debug(TAG + "\u5f53\u524d\u64ad\u653e\u6b4c\u66f2\u7684index\uff1a" + currentIndex);
                setSelection(false);
            }
        });
    }


    private void initBluetooth() {
        // Same lookup as in initListView; without a player the method returns after finishing.
        originalBluetooth = MyApp.getInstance().getAudioPlayer();
        if (originalBluetooth == null) {
            finish();
            return;
        }
        // The controller takes its callbacks before requestFileList, so the answer to that request
        // can reach onFilelistBack.
        originalBluetooth.setPlayActionListener(this);
        // Calls resumeLastTrack on the controller before the mode icon is chosen.
        initPlaymodeView();
        originalBluetooth.setFileListCallback(this);
        originalBluetooth.requestFileList(position);

        if (originalBluetooth != null) {
            // Removed again in onDestroy with the same listener object.
            originalBluetooth.addDisconnectListener(mDisonnectListener);
        }

    }

    /**
     * 更新当前选中项
     *
     * @param scroll true:刷新列表并滚动到当前项，false:刷新列表并查询当前播放歌曲
     */
    public void setSelection(boolean scroll) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Redraw always comes first, so colours are updated even when no scrolling follows.
        if (!scroll) {
            // Reads the current track's index and hands it to onPlayNumberChangeListener, which
            // calls back here with scroll true.
            onPlayNumberChangeListener(originalBluetooth.getCurrentSongIndex());
        } else {
            // Both values are adapter positions of the rows now on screen; last is -1 when nothing
            // has been laid out yet.
            int first = lvList.getFirstVisiblePosition();
            int last = lvList.getLastVisiblePosition();

            if (lvList != null) {
                // Example: with rows 3 to 9 visible, currentIndex 12 moves the list to row 12,
                // while currentIndex 5 leaves it where it is.
                if (currentIndex < first || currentIndex > last || last == -1) {
                    lvList.setSelection(currentIndex);
                }
            }
        }
    }


    // ================================================ Bluetooth ================================================ //
    private BluetoothController.DisconnectListener mDisonnectListener = new BluetoothController.DisconnectListener() {
        @Override
        public void onDisconnected() {
            LoggerUtils.debug(TAG + "onDisconnectFromDevice,\u84dd\u7259\u65ad\u5f00");
            // The slide animations are given straight after finish so they apply to this screen's
            // exit.
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    };


    @Override
    public void onPlayNumberChangeListener(int number) {
        LoggerUtils.debug(TAG + "onPlayNumberChangeListener(),\u6b63\u5728\u64ad\u653e number=" + number);
        // setSelection(true) redraws the rows, so getView colours the new index, then scrolls to
        // it if needed.
        currentIndex = number;
        setSelection(true);
    }

    @Override
    public void onPlayStateChangeListener(int status) {
        if (ibPlay != null) {
            // Only status 0 (play icon) and 1 (pause icon) change the button; any other value
            // leaves it as it was.
            if (status == 0) {
                // 暂停
                LoggerUtils.debug(TAG + "onPlayStateChangeListener(),\u6682\u505c\uff0cstatus = " + status);
                ibPlay.setImageResource(R.mipmap.btn_content_play);
            } else if (status == 1) {
                // 播放
                LoggerUtils.debug(TAG + "onPlayStateChangeListener(),\u64ad\u653e\uff0cstatus = " + status);
                ibPlay.setImageResource(R.mipmap.btn_content_pause);
            }
        }
    }

    @Override
    public void onPlayModeChangeListener(int loop) {
        if (ibPlaymode != null) {
            // The mode is stored in the controller and read back, and the icon follows the value
            // read: 0x18 or 0x00 picks the loop icon, 0x16 or 0x01 the single-cycle icon, 0x17 or
            // 0x03 the random icon, and any other value keeps the current icon.
            originalBluetooth.setPlayMode(loop);
            int playMode = originalBluetooth.getPlayMode();
            if (playMode != 0x18 && playMode != 0x00) {
                if (playMode == 0x16 || playMode == 0x01) {
                    LoggerUtils.debug(TAG + "onPlayModeChangeListener(),\u5355\u66f2\u6a21\u5f0f\uff0cloop=" + loop);
                    ibPlaymode.setImageResource(R.mipmap.btn_content_singlecycle);
                } else if (playMode == 0x17 || playMode == 0x03) {
                    LoggerUtils.debug(TAG + "onPlayModeChangeListener(),\u968f\u673a\u6a21\u5f0f\uff0cloop=" + loop);
                    ibPlaymode.setImageResource(R.mipmap.btn_content_randomplay);
                }
            } else {
                LoggerUtils.debug(TAG + "onPlayModeChangeListener(),\u5217\u8868\u6a21\u5f0f\uff0cloop=" + loop);
                ibPlaymode.setImageResource(R.mipmap.btn_content_loopplay);
            }
        }
    }

    @Override
    public void onFilelistBack(List<String> result) {
        // result.size() is logged only after the null check.
        if (result != null) {
            LoggerUtils.debug(TAG + "onFileListBack,folderNameList.length = " + result.size());
            // A refresh replaces every row; an empty list is ignored by updateList and the old
            // rows stay.
            mAdapter.updateList(result, true);
            DialogHelper.dismissLoading();
            if (!isLoadComplete) {
                // Reached when the load listener has not fired since the last reply.
                originalBluetooth.pausePlayback();
                LoggerUtils.debug(TAG + "onFileListBack,\u52a0\u8f7d\u66f4\u591a");
            } else {
                isLoadComplete = false;
            }
            // Sets the play icon from the controller's state once the rows are shown.
            initPlayStateView();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pre:
                previous();
                break;
            case R.id.ib_play:
                playOrPause();
                break;
            case R.id.ib_next:
                next();
                break;
            case R.id.ib_playmode:
                // The mode icon is not touched here; it changes only in onPlayModeChangeListener.
                originalBluetooth.switchPlayMode();
                break;
        }
    }

    private void initPlayStateView() {
        int status = originalBluetooth.getCurrentTrackNumber();
        // The value read is treated as a state: 0 or 2 show the pause icon, 1 or 3 the play icon,
        // and other values keep the icon.
        if (status == 0 || status == 2) {
            ibPlay.setImageResource(R.mipmap.btn_content_pause);
        } else if (status == 1 || status == 3) {
            ibPlay.setImageResource(R.mipmap.btn_content_play);
        }
    }

    /**
     * 上一曲
     */
    public void previous() {
        originalBluetooth.playPrevious();
    }

    /**
     * 下一曲
     */
    public void next() {
        originalBluetooth.playNext();
    }

    /**
     * 播放或暂停
     */
    public void playOrPause() {
        originalBluetooth.togglePlayState();
    }

    /**
     * 播放模式
     */
    public void initPlaymodeView() {
        originalBluetooth.resumeLastTrack();
        int playMode = originalBluetooth.getPlayMode();
        // Modes 0, 3 and 1 pick the loop, random and single-cycle icons; other values keep the
        // icon from the layout.
        if (playMode == 0) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_loopplay);
        } else if (playMode == 3) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_randomplay);
        } else if (playMode == 1) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_singlecycle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (originalBluetooth != null) {
            // Runs on every stop, including when the screen only goes into the background.
            originalBluetooth.stopMusicManager();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (originalBluetooth != null) {
            // The controller comes from the application object, so both listeners are removed to
            // stop it calling back into this destroyed screen.
            originalBluetooth.clearPlayActionListener();
            originalBluetooth.removeDisconnectListener(mDisonnectListener);
        }
        super.onDestroy();
    }


    /**
     * Shows the song names and colours the row whose position equals currentIndex; it keeps the
     * list it is given without copying it.
     */
    class MusicListAdapter extends BaseAdapter {

        private List<String> items;

        public MusicListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                // A new row and holder are made only when there is no view to reuse; reused rows
                // get their holder back from the tag.
                convertView = mInflater.inflate(R.layout.activity_blz_music_item, null);
                holder = new ItemViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.classNameView = (TextView) convertView.findViewById(R.id.tv_classname);

                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position));
            // The second text view is always cleared, so reused rows never show old text.
            holder.classNameView.setText("");

            // Colours must be set in both branches, because a reused row may still carry the
            // highlight colour.
            if (currentIndex == position) {
                holder.nameView.setTextColor(Color.parseColor("#2dc7ff"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#1e2a53"));
            }

            return convertView;
        }


        class ItemViewHolder {
            TextView nameView;
            TextView classNameView;
        }

        /**
         * 加载更多数据
         *
         * @param loadList 从设备加载到的歌曲名称
         */
        public void updateList(List<String> loadList, boolean isRefresh) {
            // A null or empty list changes nothing and does not trigger a redraw.
            if (loadList != null && loadList.size() > 0) {
                if (isRefresh) {
                    items.clear();
                    items.addAll(loadList);
                } else {
                    items.addAll(loadList);
                }
                notifyDataSetChanged();
            }
        }
    }


}
