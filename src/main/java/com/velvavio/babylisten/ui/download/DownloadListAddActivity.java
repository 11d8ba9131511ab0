/*
 * Shows a checkable list of MusicDetail items passed in the launching Intent and queues the
 * checked ones for download. setView reads the extras, initView finds the views, and initData
 * builds the adapter and shares its SparseBooleanArray of checked states as isSelected.
 * initListener wires select-all, row toggles and the download button, and each of these relies on
 * the adapter and isSelected that initData set up. The download button checks the network, then
 * the Wi-Fi-only setting for video, then the storage permission on API 23 and later. startDownload
 * then builds DownloadBean records, hands them to MyApp, removes them from the adapter and shows a
 * tip whose button closes the screen.
 */
package com.velvavio.babylisten.ui.download;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.download.DownloadListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAddActivity extends DownloadBaseActivity {
	private HeaderView headerView;
	private CheckBox cbCheckAll;
	private TextView tvCheckNumber;
	private ImageButton ibDownload;
	private ListView lvDownloadSpecial;
	/**
	 * Scratch slot for the bean built in each pass of the startDownload loop; each one is also
	 * appended to mDownloadList.
	 */
	private DownloadBean bean;
	private boolean isVideo;
	private boolean isAudio;
	/**
	 * Running count shown by setTvCheckNumberText. Row clicks and select-all keep it in step, and
	 * it is reset to 0 after a successful add.
	 */
	private int checkedNumber=0;
	/**
	 * Intent extra keys read in setView. The list must be put as a Parcelable ArrayList under
	 * MUSICLIST.
	 */
	public static final String MUSICLIST = "musicList";
	public static final String IS_VIDEO = "isVideo";
	public static final String IS_AUDIO = "isAudio";
	private DownloadListAdapter mDownloadAddAdapter;
	private ArrayList<DownloadBean> mDownloadList;

    private ArrayList<MusicDetail> musicList;
	/**
	 * The same SparseBooleanArray object that the adapter returns from getCheckedStates, so writes
	 * made here and by the adapter's selectAll or deselectAll are seen by both. It stays null when
	 * no list was passed.
	 */
	private SparseBooleanArray isSelected;
	
	@Override
	protected void setView() {
		setContentView(R.layout.activity_downloadlist_add);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
        // The launching Intent must carry extras. musicList may still be null when MUSICLIST is
        // absent, and initData checks for that.
        musicList = extras.getParcelableArrayList(MUSICLIST);
        // A missing boolean extra reads as false, so without flags the screen behaves as audio.
        isVideo = extras.getBoolean(IS_VIDEO);
        isAudio = extras.getBoolean(IS_AUDIO);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.header_view_download_special);
		cbCheckAll = (CheckBox) findViewById(R.id.cb_check_all);
		tvCheckNumber =  (TextView) findViewById(R.id.tv_check_number);
		lvDownloadSpecial = (ListView) findViewById(R.id.lv_list);
		lvDownloadSpecial.setHeaderDividersEnabled(true);
		ibDownload = (ImageButton) findViewById(R.id.ib_download_download_special);
	}

	@Override
	protected void initListener() {
		headerView.setLeftListener(this);
		cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mDownloadAddAdapter.selectAll();
		        	// After selectAll fills the shared array, its entry count becomes the number
		        	// shown in the label.
		        	checkedNumber = isSelected.size();
			        setTvCheckNumberText();
				}else{
					mDownloadAddAdapter.deselectAll();
					checkedNumber = 0;
					setTvCheckNumberText();
				}
				// Redraws the rows so each checkbox reflects the new state.
				mDownloadAddAdapter.notifyDataSetChanged();
			}
		});
		ibDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtils2.isNetworkAvailable(DownloadListAddActivity.this)){
					DialogHelper.showPromptRes(DownloadListAddActivity.this,
							R.string.check_internet);
				}else{
					if(isVideo) {
                        // Video downloads honour the Wi-Fi-only setting: with the setting on and
                        // no Wi-Fi, a prompt is shown and nothing starts. Audio skips this test.
                        if(MyApp.getInstance().getSettingsPrefs().isOnlyWifi()&&!NetworkUtils2.isWifiConnected(DownloadListAddActivity.this)) {
                            DialogHelper.showPromptRes(DownloadListAddActivity.this, R.string.setting_download_video_only_wifi);
                        }else{
                            checkPermissionByVersion();
                        }
                    } else {
                        checkPermissionByVersion();
                    }
				}
			}
		});
		lvDownloadSpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its DownloadViewHolder as its tag. The click toggles that row's
                // own checkbox and copies the new state into isSelected under the row position.
                DownloadListAdapter.DownloadViewHolder holder =
                        (DownloadListAdapter.DownloadViewHolder) view.getTag();
                holder.checkBox.toggle();
                isSelected.put(position, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    // The counter moves by one per toggle. For example, checking three rows and
                    // then unchecking one leaves 2.
                    checkedNumber += 1;
                } else {
                    checkedNumber -= 1;
                }
                setTvCheckNumberText();
            }

		});
	}
	private void checkPermissionByVersion() {
		// Runtime permission requests exist from API 23 (M). Older versions grant
		// WRITE_EXTERNAL_STORAGE at install, so the download starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

	    	checkPermission();
		}else {
	    	startDownload();
		}
	}

	private void checkPermission() {
			String[] reqPermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,};
			// The download proceeds only from the callback's onStart. onStop does nothing, so the
			// screen stays as it was.
			CheckRequestPermission(reqPermissions, new ActionCallback() {
			@Override
			public void onStart() {
				startDownload();
			}
			@Override
			public void onStop() {
			}
		});
	}
	private void startDownload() {
        int selectedNumber = 0;
        // Blocks further taps while the selection is processed. Both branches at the end turn the
        // button back on.
        ibDownload.setClickable(false);
        List<MusicDetail> addDownloadDatas = new ArrayList<>();
        // mDownloadList is reused on every run, so it is cleared before collecting.
        mDownloadList.clear();
        for (int i = 0; i < mDownloadAddAdapter.getDataList().size(); i++) {
            // isSelected.get returns false for positions that were never stored.
            if (isSelected.get(i)) {
                selectedNumber++;
                MusicDetail musicDetail = mDownloadAddAdapter.getDataList().get(i);
                // A checked item that is already in the music cache still counts as selected, but
                // it is neither queued nor removed from the list.
                if(!isExistInDatabase(musicDetail)){
                    addDownloadDatas.add(musicDetail);
                    // The sixth constructor argument is 1 for audio and 2 for video, matching the
                    // value passed to trackDownload.
                    if(!isVideo) {
                        bean = new DownloadBean("" + (musicDetail.id), musicDetail.path, musicDetail.name,
                                musicDetail.coverpath, musicDetail.classname, 1,musicDetail.timelength);
                        AnalyticsTracker.getInstance().trackDownload(this, musicDetail, 1);
                    } else {
                        bean = new DownloadBean("" + (musicDetail.id), musicDetail.path, musicDetail.name,
                                musicDetail.coverpath, musicDetail.classname, 2,musicDetail.timelength);
                        AnalyticsTracker.getInstance().trackDownload(this, musicDetail, 2);
                    }
                    mDownloadList.add(bean);
                }
            }
        }

        // The prompt appears only when nothing was checked. If every checked item already existed,
        // selectedNumber is nonzero and the success path runs with empty lists.
        if (selectedNumber == 0) {
            DialogHelper.showPromptRes(this, R.string.downloadlist_check_download_file);
            ibDownload.setClickable(true);
        } else {
            MyApp.getInstance().addDownloads(mDownloadList);
            processAddtoSuccess(addDownloadDatas);
        }
	}

	private void processAddtoSuccess(List<MusicDetail> addDownloadDatas) {
        // Only the newly queued items leave the adapter.
        mDownloadAddAdapter.removeItems(addDownloadDatas);
        if (cbCheckAll.isChecked()) {
            // Unchecking here fires the select-all listener, which calls deselectAll and zeroes
            // the count as well.
            cbCheckAll.setChecked(false);
        }
        checkedNumber = 0;
        setTvCheckNumberText();
        ibDownload.setClickable(true);
        DialogHelper.showTipsDialog(this, R.string.has_add_downloadlist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
	}

	@Override
	protected void initData() {
        // Shows the initial count of 0 before the list is built.
        setTvCheckNumberText();
		mDownloadList = new ArrayList<>();
		// Without a list there is no adapter, and isSelected stays null.
		if(musicList!=null){
            mDownloadAddAdapter = new DownloadListAdapter(this, musicList);
            lvDownloadSpecial.setAdapter(mDownloadAddAdapter);
    		mDownloadAddAdapter.setFlags(isVideo, isAudio);
    		isSelected = mDownloadAddAdapter.getCheckedStates();
		}
	}

	/**
	 * Scans every cached DownloadBean and compares its guid with the id turned into a String; for
	 * example, id 42 matches guid "42". queryAll runs once per checked item. A null item counts as
	 * existing, so startDownload skips it.
	 */
	private boolean isExistInDatabase(MusicDetail musicDetail) {
		if(musicDetail==null){
			return true;
		}
		List<DownloadBean> downloadBeans = MyApp.getInstance().getMusicCache().queryAll();
		if(downloadBeans!=null){
			for(int i = 0;i < downloadBeans.size();i++){
				if(downloadBeans.get(i).guid.equals(""+musicDetail.id)){
					return true;
				}
			}
		}
		return false;
	}
	public void setTvCheckNumberText(){
		// Puts the current checkedNumber into the fixed label text.
		tvCheckNumber.setText("(已选"+checkedNumber+"项)");
    }
}
