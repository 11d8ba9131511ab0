/*
 * Records short voice clips into a folder while the record button is held, lists the saved clips
 * of that folder from the database, and plays them back through a music service. Pressing the
 * button starts the recorder and a Handler tick every MESSAGE_RECORD_PERIOD ms. The tick moves the
 * progress bar and the level image until the button is released or the time limit is reached; then
 * recordStop stops the recorder and addRecord stores a RecordBean and reloads the list. The
 * activity's list and the adapter's records are one shared list, refilled in place by
 * reloadDatabase. Rows are drawn by ItemPlayController from the player's state, and
 * PlaybackReceiver, registered between onResume and onPause, updates the visible row for each
 * progress or finish broadcast.
 */
package com.velvavio.babylisten.ui.whine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.RecordMusicService;
import com.velvavio.babylisten.service.RecordMusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RecordStudioActivity extends	HeaderBaseActivity {

	@BindView(R.id.lv)
	ListView lvList;
	
	/**
	 * Shown by the ListView in place of rows while the adapter has no records, through
	 * setEmptyView in initData.
	 */
	@BindView(R.id.ll_no_data)
	LinearLayout llEmpty;
	
	/**
	 * Its visibility also serves as the recording-in-progress flag that the touch listener checks
	 * on ACTION_DOWN.
	 */
	@BindView(R.id.rl_recording)
	RelativeLayout rlRecording;
	
	@BindView(R.id.ib_record)
	ImageButton ibRecord;
	
	@BindView(R.id.tv_record)
	TextView tvRecord;
	
	/**
	 * Receives the elapsed recording time as a percentage of totalTime.
	 */
	@BindView(R.id.pb_progress)
	ProgressBar pbProgress;
	
	@BindView(R.id.tv_currenttime)
	TextView tvCurrenttime;
	
	@BindView(R.id.tv_durationtime)
	TextView tvDuration;
	
	@BindView(R.id.iv_recording)
	ImageView ivRecording;
	
	/**
	 * Created in initData only when list is non-null; reloadDatabase checks it for null to choose
	 * between assigning list and refilling the adapter.
	 */
	private RecordListAdapter mAdapter;
	private RecordDao recordDao;
	/**
	 * After initData this is the same object as the adapter's records and is refilled in place, so
	 * positions here match adapter positions.
	 */
	private List<RecordBean> list;
	/**
	 * Position of the row that shows its rename and delete buttons; -1 means no row. Set by item
	 * clicks and after a new take is added.
	 */
	private int mSelectIndex = -1;

	//录音的时间长度
	private int recordTime;
	/**
	 * Day of the current take as yyyy-MM-dd, stored as RecordBean.createTime.
	 */
	private String createtime;
	/**
	 * Length of the last take as mm:ss, stored as RecordBean.timeLength.
	 */
	private String timeLengthText;
	//tag用做录音目录名和播放标识
	public static final String tag = "RECORD";
	/**
	 * Message code for the recording tick; the Handler acts on no other code.
	 */
	static private final int MESSAGE_RECORD = 100;
	/**
	 * Used both as the delay between ticks in ms and as the amount each tick adds to recordTime,
	 * so recordTime counts elapsed time in tick steps rather than from the clock.
	 */
	static private final int MESSAGE_RECORD_PERIOD = 150;
	/**
	 * Recording limit parsed from totalTimeString in initData; ticks stop once recordTime reaches
	 * it.
	 */
	private int totalTime;
	private Long timeLength;
	private Long endTime;
	private Long startTime;
	/**
	 * Start time in ms from which both the file name and RecordBean.name are formatted, so the two
	 * stay equal for a take.
	 */
	private Long mlCreateTime;

	private PlaybackReceiver receiver;
	private RecordMusicServiceManager mMusicPlayer;
	/**
	 * Target folder for new files; every getDirName call assigns it as a side effect, and
	 * getFileName reads it.
	 */
	private String mRecAudioDir;
	private String mRecodeFoldername;
	/**
	 * Set from the recorder's file path in addRecord.
	 */
	private File mRecAudioFile;
	private AnimationDrawable animRecording;
	//录音时间
	private String totalTimeString = "00:50";
	 /**
	  * Created on the activity's thread, so the view updates in handleMessage run on the main
	  * thread; while recording goes on, each tick posts the next one itself.
	  */
	 public Handler mHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            if (msg.what == MESSAGE_RECORD) {
            	// Recording stops when ACTION_UP sets recordTime to -1 or when recordTime reaches
            	// totalTime. Any other value reschedules the tick.
            	if(recordTime != -1 && recordTime < totalTime){
            		recordTime = recordTime + MESSAGE_RECORD_PERIOD;
            		// Integer percentage of the limit: with totalTime 3000 and recordTime 1500
            		// this gives 1500 * 100 / 3000 = 50.
            		int progress =  recordTime * 100 / totalTime;
            		LoggerUtils.debug(TAG, "progress = " + progress);
            		pbProgress.setProgress(progress);
            		tvCurrenttime.setText(TimeUtils.formatDuration(recordTime));
            		if (null != mRecorder) {
            			// The level is sorted into eight bands of 8 units, starting below 44. For
            			// example, 58 falls in the band from 52 to 59 and sets level 3; a reading
            			// of 100 or more matches no branch and keeps the previous image.
            			int db = mRecorder.getDecibel();
            			if (db < 44) {
            				ivRecording.setImageLevel(1);
            				ivRecording.setImageResource(R.drawable.pic_recording_01);
            			} else if (db < 52) {
            				ivRecording.setImageLevel(2);
            				ivRecording.setImageResource(R.drawable.pic_recording_02);
            			} else if (db < 60) {
            				ivRecording.setImageLevel(3);
            				ivRecording.setImageResource(R.drawable.pic_recording_03);
            			} else if (db < 68) {
            				ivRecording.setImageLevel(4);
            				ivRecording.setImageResource(R.drawable.pic_recording_04);
            			} else if (db < 76) {
            				ivRecording.setImageLevel(5);
            				ivRecording.setImageResource(R.drawable.pic_recording_05);
            			} else if (db < 84) {
            				ivRecording.setImageLevel(6);
            				ivRecording.setImageResource(R.drawable.pic_recording_06);
            			} else if (db < 92) {
            				ivRecording.setImageLevel(7);
            				ivRecording.setImageResource(R.drawable.pic_recording_07);
            			} else if (db < 100) {
            				ivRecording.setImageLevel(8);
            				ivRecording.setImageResource(R.drawable.pic_recording_08);
            			}
            		}
            		// Posted again only while recording continues; recording stops simply because
            		// no further tick is posted.
            		mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
            	}else{
            		// Drops every pending message on this Handler so that no stray tick remains,
            		// then resets the counter and saves the take through recordStop.
            		mHandler.removeCallbacksAndMessages(null);
            		recordTime =0;
            		recordStop(ibRecord);
            		pbProgress.setProgress(0);
            		tvCurrenttime.setText("00:00");
            	}
    		}
        }
	 };

	/**
	 * Creates what initListener and initData use: the playback service is started, the folder name
	 * is read from the "name" extra, and the player manager and recorder are built here only.
	 */
	@Override
	protected void setView() {
		super.setView();
		startService(new Intent(RecordStudioActivity.this, RecordMusicService.class));
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
		    mRecodeFoldername = bundle.getString("name");
		}
		 mMusicPlayer = new RecordMusicServiceManager(this);
		mRecorder = new VoiceRecorder();
	}
	
	@Override
	public View initContentView() {
		View view = mInflater.inflate(R.layout.activity_record_studio, null);
		return view;
	}
	
	protected void initListener() {
		super.initListener();
		// Returns true for each event, so the button keeps receiving the gesture until ACTION_UP.
		ibRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mHandler != null){
						// Posted on every press; each tick decides from recordTime whether to go
						// on.
						mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
					}
					// A press while the recording panel is already shown is rewritten as ACTION_UP
					// and passed to the activity's onTouchEvent instead of starting a second take.
					if (rlRecording.getVisibility() == View.VISIBLE) {
						event.setAction(MotionEvent.ACTION_UP);
						onTouchEvent(event);
						break;
					}
					// A take that ended at the time limit left -1 from its release; count from zero.
					recordTime = 0;
					startRecord();
					tvRecord.setText(R.string.whine_recording);
					v.setPressed(true);
                    /**
                     切换录音动画
                     */
					isShowRecordingAnim(true);
					break;
				case MotionEvent.ACTION_UP:
					// Sets the stop value -1, so the next tick stops and saves the take; this case
					// falls through to default, which only breaks.
					recordTime = -1;
				default:
					break;
				}
				return true;
			}
		});
		
		// UI changes are posted through rlRecording so they run on the main thread, whatever
		// thread the recorder calls back on.
		mRecorder.setListener(new VoiceRecorder.RecordListener() {
			@Override
			public void onStopped() {
				rlRecording.post(new Runnable() {
					@Override
					public void run() {
						ibRecord.setPressed(false);
						tvRecord.setText(R.string.whine_longclick_record);
						isShowRecordingAnim(false);
					}
				});
			}
			
			@Override
			public void onStarted() {}
			
			@Override
			public void onError(int res) {
				rlRecording.post(new Runnable() {
					@Override
					public void run() {
						ibRecord.setPressed(false);
						tvRecord.setText(R.string.whine_longclick_record);
						isShowRecordingAnim(false);
						ToastUtils.showToast(RecordStudioActivity.this, R.string.whine_record_fail_retry);
					}
				});
			}
		});
	}
	
	/**
	 * 录音停止
	 * 
	 */
	public void recordStop(View view) {
		// An exception from stopping or saving is shown as a retry prompt, and the button, label
		// and panel are reset in both cases, so the UI leaves recording mode even when saving
		// fails.
		try {
			stopRecord();
			addRecord();
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showPromptRes(this, R.string.whine_record_fail_retry);
		}

		view.setPressed(false);
		tvRecord.setText(R.string.whine_longclick_record);
		isShowRecordingAnim(false);
	}

	/**
	 * 开始录音
	 * 
	 */
	public void startRecord() {
		// All three start fields come from one Date, so the day string, startTime and mlCreateTime
		// agree.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		createtime = fmt.format(date);
		startTime = date.getTime();
		mlCreateTime  = date.getTime();
		try {
			/**
			录音文件的保存路径
			 */
			String datestr = createFileNameByCreateTime();
			// The file is the yyyyMMddHHmmss stamp of mlCreateTime plus .amr inside mRecAudioDir;
			// exceptions here are only printed, so this method shows no message when a start
			// fails.
			mRecorder.startRecord(getFileName(datestr));
			LoggerUtils.debug(TAG,mRecAudioFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats mlCreateTime, so it keeps returning the current take's stamp until the next
	 * startRecord.
	 */
	protected String createFileNameByCreateTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(mlCreateTime);
	}
	
	private VoiceRecorder mRecorder;

	/**
	 * 结束录音
	 * 
	 */
	public void stopRecord() {
		// The stored length comes from the wall-clock start and end, not from the tick counter
		// recordTime.
		endTime = new Date().getTime();
		timeLength = endTime - startTime;
		SimpleDateFormat fmt = new SimpleDateFormat("mm:ss");
		// Formatting the duration as a Date in GMT keeps the time-zone offset out of mm:ss, so
		// 65000 ms gives 01:05; only minutes within the hour and seconds are printed, so 3665000
		// ms also gives 01:05.
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = new Date(timeLength);
		timeLengthText = fmt.format(date);
		LoggerUtils.debug(TAG,"createtime = " + createtime + "timelength= " + timeLengthText);
		mRecorder.stopRecord();
	}

	/**
	 * 添加数据进数据库
	 * 
	 */
	protected void addRecord() {
		// A take is stored only when its file exists and is non-empty, so a failed or empty
		// recording leaves the list as it was. record.name reuses the file's timestamp stem and
		// fileDir equals the reload filter, which lets getPosByPath and the adapter rebuild the
		// file path.
		String filePath = mRecorder.getFilePath();
		mRecAudioFile = new File(filePath);
		if (mRecAudioFile != null && mRecAudioFile.exists() && mRecAudioFile.length() > 0) {
			RecordBean record = new RecordBean();
			record.name = createFileNameByCreateTime();
			record.fileDir = RecordStudioActivity.this.getDirName();
			record.createTime = createtime;
			record.timeLength = timeLengthText;
			recordDao.addRecord(record);
			reloadDatabase();
			// Selects the last row and scrolls to it, which shows that row's rename and delete
			// buttons.
			mSelectIndex = list.size() - 1;
			mAdapter.notifyDataSetChanged();
			lvList.setSelection(mSelectIndex);
		}
	}
	
	/**
	 * 切换动画
	 * 
	 */
	public void isShowRecordingAnim(boolean show) {
		// The touch listener reads this visibility as the in-progress flag, so it has to be hidden
		// whenever a take ends.
		if (show) {
			/**
			显示录音动画
			 */
			rlRecording.setVisibility(View.VISIBLE);
		} else {
			/**
			停止录音动画
			 */
			rlRecording.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The limit is parsed before any tick divides by totalTime, and the folder is created before
	 * it is listed.
	 */
	@Override
	protected void initData() {
		/**
		录音文件夹的名字
		 */
		mHv.setText(mRecodeFoldername + getString(R.string.record_title));
		tvDuration.setText(totalTimeString);
		try {
			/**
			解析录音时间   0:50
			 */
			totalTime = (int) TimeUtils.parseMinuteSecondDuration(totalTimeString);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		CheckDirIsExist();
		recordDao = new RecordDao();
		// 加载数据库文件到list
		reloadDatabase();
		// The adapter gets the same list object, so later reloads that refill it in place keep
		// list and the adapter in step.
		if (null != list) {
			mAdapter = new RecordStudioActivity.RecordListAdapter(this,list);
			lvList.setAdapter(mAdapter);
			lvList.setEmptyView(llEmpty);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// After the redraw only the clicked row shows its rename and delete buttons.
					mSelectIndex = position;
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * 判断目录是否存在，不存在则创建
	 */
	private void CheckDirIsExist() {
		/**
		创建文件夹
		 */
		mRecAudioDir = getDirName();
		// mkdirs also creates any missing parent folders.
		File file = new File(mRecAudioDir);
		if (!file.exists()) { // 判断目录是否存在
			file.mkdirs(); // 创建目录
		}
	}

	/**
	 * 得到文件路径
	 */
	public String getDirName() {
		// Uses the public Music directory when external storage is mounted and the app's internal
		// files directory otherwise; in both cases the path is base/RECORD/folder name, and
		// mRecAudioDir is set to it.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mRecAudioDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + tag + File.separator + mRecodeFoldername;
		} else {
			mRecAudioDir = getFilesDir().getAbsolutePath() + File.separator + tag	+ File.separator + mRecodeFoldername;
		}

		return mRecAudioDir;
	}

	/**
	 * 重新加载数据库文件
	 */
	public void reloadDatabase() {
		// Queries the records whose filedir equals this folder's path, and turns a null result
		// into an empty list. Once the adapter exists, the result is copied into its list in place
		// instead of replacing list.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("filedir", getDirName());
		List<RecordBean> loaded = recordDao.queryByFields(map);
		if (null == loaded) {
			loaded = new ArrayList<RecordBean>();
		}
		if (null != mAdapter) {
			mAdapter.setRecords(loaded, true);
		} else {
			list = loaded;
		}
	}
	
	/**
	 * 文件名重复验证实现
	 */
	protected Boolean checkDuplicateName(String name) {
		// A null or empty name counts as taken and is rejected; any other name is matched exactly
		// and case-sensitively against the names in list.
		Boolean bool = false;
		if(name == null || name.length() ==0){
			return true;
		}
		if (null != name && name.length() > 0) {
			for (RecordBean type : list) {
				if (type.name.equals(name)) {
				bool = true;
				break;
				}
			}
		}
		return bool;
	}
	
	/**
	 * Returns the row view only while it is on screen: for position 7 with first visible position
	 * 5, child 2 is used, and ViewGroup.getChildAt yields null for an index outside the children
	 * shown.
	 */
	protected View getVisibleItemByPath(String path) {
		int position = getPosByPath(path);
		View view = null;
		if (position >= 0) {
			int startPos = lvList.getFirstVisiblePosition();
			view = lvList.getChildAt(position - startPos);
		}
		return view;
	}
	
	/**
	 * Linear search that rebuilds each entry's path with getFileName and compares it with path;
	 * returns -1 when nothing matches or list is empty.
	 */
	protected int getPosByPath(String path) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String createFileNameByCreateTime = getFileName(list.get(i).name);
				if (createFileNameByCreateTime.equals(path)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Builds paths from mRecAudioDir, so they match the adapter's fileDir-based paths for records
	 * of the current folder, which is what reloadDatabase's filter loads.
	 */
	public String getFileName(String filename) {
		String name = mRecAudioDir + File.separator + filename + ".amr";
		return name;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume for the three playback actions ending in
		// RECORD and unregistered in onPause, so broadcasts reach the activity only while it is in
		// the foreground.
		receiver = new PlaybackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvavio.action_update_seekbar_progressRECORD");
		filter.addAction("com.velvavio.action_play_music_finshRECORD");
		filter.addAction("com.velvavio.action_play_music_errorRECORD");
		registerReceiver(receiver, filter);
		// Analytics page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("\u53d8\u58f0\u6587\u4ef6\u5939");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		MobclickAgent.onPageEnd("\u53d8\u58f0\u6587\u4ef6\u5939");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Each broadcast goes to the player manager first; the row update after that happens only if
	 * the row for the "path" extra is on screen.
	 */
	class PlaybackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mMusicPlayer.handleBroadcast(context, intent);
			String action = intent.getAction();
			String topath = intent.getStringExtra("path");
			View view = getVisibleItemByPath(topath);
			if (view != null) {
				ItemViewHolder holderupdate = (ItemViewHolder) view.getTag();
                if ("com.velvavio.action_update_seekbar_progressRECORD".equals(action)){
                	// Progress is a percentage, so current 3000 with duration 12000 gives 25; the
                	// position in ms is also kept in the record's status field.
                	int current = intent.getIntExtra("current", -1);
                	int duration = intent.getIntExtra("duration", -1);
					int progress = current * 100 / duration;
					list.get(getPosByPath(topath)).status = current;
					holderupdate.progressBar.setProgress(progress);
					// Same GMT mm:ss formatting as stopRecord, so 12000 ms shows as 00:12.
					SimpleDateFormat timeFmt = new SimpleDateFormat("mm:ss");
					timeFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
					holderupdate.currentTimeText.setText(timeFmt.format(new Date(current)));
					holderupdate.totalTimeText.setText(timeFmt.format(new Date(duration)));
	            } else if ("com.velvavio.action_play_music_finshRECORD".equals(action)) {
	            	// On finish the bar is filled to its maximum and the row is redrawn from the
	            	// player state and the selection; the error action gets no row change here
	            	// beyond the manager call.
	            	holderupdate.progressBar.setProgress(holderupdate.progressBar.getMax());
				    holderupdate.playButton.setImageResource(R.mipmap.icon_recording_file_play);
				    new ItemPlayController(holderupdate, topath, mSelectIndex == getPosByPath(topath)).refreshView();
				}
			}
		}
	}
	
	/**
	 * Accepts file names ending in .amr, matched case-sensitively.
	 */
	class	AmrFileFilter		implements	FilenameFilter {

		@Override
		public	boolean	accept(File	dir, String filename) {
			return	filename.endsWith(".amr");
		}

	}

    /**
     itemView的ViewHoder
     */
	class ItemViewHolder {
		/**
		 *空闲状态布局
		 */
		RelativeLayout idleLayout;
		/**
		 * 播放暂停按钮
		 */
		ImageButton playButton;
		/**
		 * 空闲状态录音名字
		 */
		TextView idleNameView;
		/**
		 * 空闲状态录音时长
		 */
		TextView durationText;
		/**
		 * nameText and idleNameView are both bound to tv_idle_name in getView; only nameText is
		 * given text there.
		 */
		TextView nameText;
		TextView createTimeText;
		/**
		 * 进度布局
		 */
		ProgressBar progressBar;
		TextView currentTimeText;
		TextView totalTimeText;
		/**
		 * 显示状态的时候布局
		 */
		ImageButton renameButton;
		ImageButton removeButton;
	}
	
	/**
	 * Built fresh for each redraw and holding only the row, its path and the selection flag; it
	 * asks mMusicPlayer for the playing or paused state by path.
	 */
	class ItemPlayController {
		
		ItemViewHolder holder;
		String path;
		Boolean selected;
		
		public ItemPlayController(ItemViewHolder holder, String path, Boolean selected) {
			this.holder = holder;
			this.path = path;
			this.selected = selected;
		}
		/**
		 * 是否处于播放的状态
		 */
		public Boolean isPlaying() {
			return mMusicPlayer.isCurrentPath(path);
		}
		
		/**
		 * True when the path is neither paused nor current in the player.
		 */
		public Boolean isStopped() {
			return (!mMusicPlayer.isPausedPath(path)) && (!mMusicPlayer.isCurrentPath(path));
		}
		
		/**
		 * 是否处于暂停的状态
		 */
		public Boolean isPaused() {
			return mMusicPlayer.isPausedPath(path);
		}
		
		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
		
		/**
		 * Sets three independent parts of the row: the play or stop icon from isPlaying, progress
		 * and time views instead of duration and date while playing or paused, and the rename and
		 * delete buttons only when selected.
		 */
		public void refreshView() {
			if (holder == null) {
				return;
			}
			if (isPlaying()) {
			    holder.playButton.setImageResource(R.mipmap.icon_recording_file_stop);
			} else {
				holder.playButton.setImageResource(R.mipmap.icon_recording_file_play);
			}
			if (isPlaying() || isPaused()) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.durationText.setVisibility(View.GONE);
				holder.createTimeText.setVisibility(View.GONE);
				holder.currentTimeText.setVisibility(View.VISIBLE);
				holder.totalTimeText.setVisibility(View.VISIBLE);
			} else {
				holder.playButton.setImageResource(R.mipmap.icon_recording_file_play);
				holder.progressBar.setVisibility(View.GONE);
				holder.durationText.setVisibility(View.VISIBLE);
				holder.createTimeText.setVisibility(View.VISIBLE);
				holder.currentTimeText.setVisibility(View.GONE);
				holder.totalTimeText.setVisibility(View.GONE);
			}
			// selected is a Boolean that is unboxed here; each caller in this class passes a
			// boolean comparison.
			if (selected) {
				holder.renameButton.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.VISIBLE);
			} else {
				holder.renameButton.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Shares its records list with the activity's list; the dialogs it opens change both the
	 * database and that list.
	 */
	class RecordListAdapter extends BaseAdapter {

		private Context context;
		private List<RecordBean> records;
		private AlertDialog dialog;

		public RecordListAdapter(Context context, List<RecordBean> records) {
			this.context = context;
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Listeners are bound again on every call because rows are recycled and each closure
		 * captures this call's position and path.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Playback path built from the record's own fileDir and name, in the same form the
			// recorder wrote: fileDir/name.amr.
			final String path = records.get(position).fileDir + File.separator + records.get(position).name + ".amr";
			RecordBean record = records.get(position);
			ItemViewHolder holder;
		    if (convertView == null) {
		    	convertView = View.inflate(context, R.layout.activity_record_studio_item, null);
		    	holder = new ItemViewHolder();
		    	/**
		    	空闲状态布局
		    	 */
		    	holder.idleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_idle);
		    	/**
		    	 * 空闲状态播放按钮
		    	 */
		    	holder.playButton = (ImageButton) convertView.findViewById(R.id.ib_idle_stop);
		    	/**
		    	 * 空闲状态名字布局
		    	 */
		    	holder.nameText = (TextView) convertView.findViewById(R.id.tv_idle_name);
		    	/**
		    	 * 空闲状态录音日期
		    	 */
		    	holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_idle_createtime);
		    	/**
		    	 * 空闲状态音乐时长
		    	 */
		    	holder.durationText = (TextView) convertView.findViewById(R.id.tv_idle_timelength);
		    	/**
		    	 * 显示状态重命名
		    	 */
		    	holder.renameButton = (ImageButton) convertView.findViewById(R.id.ib_play_rename);
		    	/**
		    	 * 显示状态删除
		    	 */
		    	holder.removeButton = (ImageButton) convertView.findViewById(R.id.ib_play_remove);
		    	/**
		    	 * 播放录音时的Progress
		    	 */
		    	holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_play_pb);
		    	/**
		    	 * 录音的当前播出进度
		    	 */
		    	holder.currentTimeText = (TextView) convertView.findViewById(R.id.tv_play_currenttime);
		    	/**
		    	 * 录音总时长
		    	 */
		    	holder.totalTimeText = (TextView) convertView.findViewById(R.id.tv_play_durationtime);
		    	/**
		    	 * 空闲状态名字
		    	 */
		    	holder.idleNameView = (TextView) convertView.findViewById(R.id.tv_idle_name);
		    	convertView.setTag(holder);
		    } else {
		    	holder = (ItemViewHolder) convertView.getTag();
		    }
		    /**
		    显示录音日期
		     */
			holder.createTimeText.setText(records.get(position).createTime);
			/**
			显示录音名字
			 */
			holder.nameText.setText(records.get(position).name);
			/**
			显示录音时长
			 */
			holder.durationText.setText(getString(R.string.whine_duraion) + records.get(position).timeLength);
			final ItemViewHolder itemHolder = holder;
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the current clip pauses it and tapping a paused clip resumes it; for
					// any other clip, whatever is playing is stopped first, its row is redrawn if
					// it is visible, and then this clip plays with tag.
					if (mMusicPlayer.isCurrentPath(path)) {
						itemHolder.playButton.setImageResource(R.mipmap.icon_recording_file_play);
						mMusicPlayer.pause();
					} else if (mMusicPlayer.isPausedPath(path)) {
					    mMusicPlayer.resume();
					} else {
						if (mMusicPlayer.isPlaying()){
							mMusicPlayer.stop();
							String toPath = mMusicPlayer.getPath();
							View view = getVisibleItemByPath(toPath);
							if (view != null) {
								ItemViewHolder holderTop = (ItemViewHolder) view.getTag();
								new ItemPlayController(holderTop, toPath, getPosByPath(toPath) == mSelectIndex).refreshView();
							}
						}
						itemHolder.playButton.setImageResource(R.mipmap.icon_recording_file_stop);
						mMusicPlayer.play(path, tag);
					}
					// Redraws this row from the player's new state after any of the three
					// branches.
					new ItemPlayController(itemHolder, path, mSelectIndex == position).refreshView();
				}
			});
			
			holder.renameButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showRenameDialog(records.get(position), path);
				}
			});
			
			holder.removeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showRemoveDialog(position, path);
				}
			});
			new ItemPlayController(holder, path, mSelectIndex == position).refreshView();
			return convertView;
		}
		
		/**
		 * The remove button deletes the record from the database and the list before deleting the
		 * file; the success prompt shows only when File.delete returns true, and the dialog closes
		 * in both cases.
		 */
		private void showRemoveDialog(final int position, final String filepath) {
			View view = mInflater.inflate(R.layout.dialog_record_remove, null);
			final AlertDialog removeDialog = DialogHelper.showRecordingDeleteDialog(RecordStudioActivity.this, view);
			Button removebtn = (Button) view.findViewById(R.id.btn_remove);
			Button cancelbtn = (Button) view.findViewById(R.id.btn_cancel);
			removebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeRecord(position);
					if (new File(filepath).delete()) {
						DialogHelper.showPromptRes(RecordStudioActivity.this, R.string.whine_delete_success);
					}
					removeDialog.dismiss();
				}
			});
			
			cancelbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeDialog.dismiss();
				}
			});
		}
		
		protected RecordBean getRecordAt(int pos) {
			int count = lvList.getChildCount();
			if(pos < count && pos > 0) {
				
			}
			return null;
		}
		
		/**
		 * The dialog stays open on an empty or duplicate name so the user can try again; a valid
		 * name renames the file, saves the new name and reloads the list.
		 */
		public void showRenameDialog(final RecordBean record, final String path) {
			final View contentView = mInflater.inflate(R.layout.dialog_myspecial_create, null);
			final EditText nameInput = (EditText) contentView.findViewById(R.id.et_name_myspecial);
			TextView tvname = (TextView) contentView.findViewById(R.id.tv_title_myspeical);
			TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancle_myspecial);
			//保存
			TextView save = (TextView) contentView.findViewById(R.id.tv_save_myspecial);
			dialog = DialogHelper.showNewPlayListDialog(contentView, RecordStudioActivity.this);
			tvname.setText(R.string.whine_rename_title);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = nameInput.getText().toString().trim();
					if (null != name && name.length() != 0) {
						if (checkDuplicateName(name)) {
							DialogHelper.showPromptRes(RecordStudioActivity.this, R.string.whine_input_content_repeating);
						} else {
							// The new file goes to getFileName(name), matching how getPosByPath
							// and the adapter rebuild paths from the name.
							String toPath = getFileName(name);
							new File(path).renameTo(new File(toPath));
							record.name = name;
							recordDao.updateRecord(record);
							reloadDatabase();
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					} else {
						DialogHelper.showPromptRes(RecordStudioActivity.this, R.string.whine_input_content_invalid);
						// Clears the field so whitespace-only input is not left in it.
						nameInput.setText("");
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		/**
		 * With replace, the current contents are cleared first, so the shared list object is kept
		 * and refilled; without it, the records are appended.
		 */
		public void setRecords(List<RecordBean> records, boolean replace) {
			if (replace) {
				this.records.clear();
			}
			/**
			更新records集合
			 */
			this.records.addAll(records);
			this.notifyDataSetChanged();
		}
		
		/**
		 * Ignores positions outside the list; otherwise deletes the record from the database,
		 * removes the same object from the shared list and redraws.
		 */
		public void removeRecord(int pos){
			if (pos >= 0 && null != records && records.size() > pos){
				RecordBean record = records.get(pos);
					if (null != record) {
						recordDao.deleteRecord(record);
						records.remove(record);
					}
				this.notifyDataSetChanged();
			}
		}
	}
}
