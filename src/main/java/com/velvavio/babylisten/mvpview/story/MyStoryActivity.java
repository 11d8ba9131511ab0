/*
 * Shows the signed-in user's stories in a pull-to-refresh list that merges local recordings from
 * the database with pages of published stories from the server, and lets the user delete them.
 * Loads start in initData, onRefresh, onLoadMore, a successful return from login and an upload
 * success, and all of them go through getData. getData asks the presenter for the local records
 * and a server page. The presenter answers through recordListCallback, onSuccess and onFail, and
 * the shared fields storyList, page, pageSize and total carry state between those callbacks. The
 * musicDetail field holds the story whose delete is in flight.
 */
package com.velvavio.babylisten.mvpview.story;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.story.MyStoryAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.story.HasReleasedProductionBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.presenter.story.StoryRecordPresenter;
import com.velvavio.babylisten.presenter.story.StoryRecordPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyStoryActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, StoryRecordView {

    @BindView(R.id.refreshListview) RefreshListView refreshListView;
    @BindView(R.id.ll_no_data) LinearLayout llEmpty;
    private MyStoryAdapter myStoryAdapter;
    private List<MusicDetail> storyList;
    private StoryRecordPresenter iMyStoryPresent;
    /**
     * Sent unchanged with every loadRecords call. The type parameter of onSuccess and onFail hides
     * this field, so those methods test the callback's value, not this one.
     */
    private int type = 1;
    /**
     * Paging state. page starts at 0, and each successful list reply overwrites page, pageSize and
     * total. onLoadMore compares them to decide whether another page exists.
     */
    private int page = 0;
    private int pageSize = 10;
    private int total = 0; // 总条数
    /**
     * Story whose delete dialog was opened last. onSuccess removes this object when the server
     * confirms a delete, so opening another dialog before the reply changes which item goes.
     */
    private MusicDetail musicDetail;
    /**
     * Request code for the login screen. Only a RESULT_OK return with this code triggers a reload
     * in onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;

    @Override
    protected void initData() {
        mHv.setText(R.string.mystory_title);
        // The presenter takes this activity as its StoryRecordView and reports back through
        // recordListCallback, onSuccess and onFail.
        iMyStoryPresent = new StoryRecordPresenterImpl(this);
        // The list and adapter must exist before getData runs, because getData clears storyList
        // and the callbacks notify the adapter.
        initListView();
        getData(page, true, false);
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_mystory, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 录音文件列表
     */
    private void initListView() {
        // The adapter shares this list instance, and storyList is never reassigned. Every later
        // add, remove or clear followed by notifyDataSetChanged therefore changes what is shown.
        storyList = new ArrayList<>();
        myStoryAdapter = new MyStoryAdapter(this, storyList);
        myStoryAdapter.setUploadListener(new MyStoryAdapter.OnUploadSuccessListener() {
            @Override
            public void onUploadSuccess(MusicDetail musicDetail, int storyId) {
                // 上传成功
                LoggerUtils.debug(TAG + "onUploadStorySuccess");
                // After an upload, the local record is found by file name and marked "2", the same
                // value server stories carry. A fresh load from page 0 then rebuilds the list.
                RecordDao recordDao = new RecordDao();
                RecordBean recordBean = recordDao.findByFilename(musicDetail.name);
                if (recordBean != null) {
                    recordBean.isUpload = "2"; // 已上传
                    recordDao.updateRecord(recordBean);
                }
                getData(0, true, false);
            }
        });
        refreshListView.setAdapter(myStoryAdapter);
        refreshListView.setEmptyView(llEmpty);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Opens a confirm dialog for one story. A null story only logs and returns without showing
     * anything.
     */
    public void initStoryDeleteDialog(final MusicDetail musicDetail) {
        if (musicDetail == null) {
            LoggerUtils.error(TAG + "initStoryDeleteDialog：MusicDetail = null");
            return;
        }
        // Stored so the asynchronous delete reply in onSuccess knows which item to remove.
        this.musicDetail = musicDetail;
        final View view = mInflater.inflate(R.layout.dialog_delete_story, null);
        final AlertDialog dialog = DialogHelper.showDeleteConfirmDialog(view, this);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "1", the item leaves the list only when deleteLocalStory returns true. With
                // "2", the server delete is requested and the item is removed later in onSuccess.
                // Any other value only dismisses the dialog.
                if ("1".equals(musicDetail.isupload)) {
                    if (iMyStoryPresent.deleteLocalStory(musicDetail)) {
                        refreshStoryList(musicDetail);
                    } else {
                        showTips(R.string.delete_fail);
                    }
                } else if ("2".equals(musicDetail.isupload)) {
                    // 该故事存在网络，要同时删除本地数据库及网络数据库
                    iMyStoryPresent.removeRecord(musicDetail.id);
                    iMyStoryPresent.deleteLocalStory(musicDetail);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 网络获取数据
     *
     * @param page          当前页，从0开始计算
     * @param showDialog    是否显示加载对话框
     * @param isLoadmore    是否为加载更多
     */
    private void getData(int page, boolean showDialog, boolean isLoadmore) {
        // When not logged in, the user sees a toast and is sent to the login screen.
        // onActivityResult reloads once login returns RESULT_OK.
        if (!MyApp.getInstance().getUserInfo().isLogined()) {
            // 没有登录
            showTips(R.string.login_first);
            jumpToLoginActivity();
        } else if (!NetworkUtils2.isNetworkAvailable(this)) {
            showTips(R.string.check_internet);
            // Without a loading dialog the call came from onRefresh or onLoadMore, so their list
            // gesture must be ended here. On the dialog path no loading dialog has been shown yet.
            if (!showDialog) {
                refreshListView.onRefreshComplete(true);
            }
        } else {
            if (showDialog) {
                DialogHelper.showLoading(this, null);
            }
            // A fresh load empties the list and cancels the pending request, so a late reply
            // cannot append to the new list; the local, not yet uploaded stories come first.
            if (!isLoadmore) {
                storyList.clear();
                iMyStoryPresent.cancelRequest();
                iMyStoryPresent.loadUnuploadedStories();
            }
            iMyStoryPresent.loadRecords(type, page, pageSize);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at the first page and rebuilds the list without a
        // dialog.
        page = 0;
        getData(page, false, false);
    }

    @Override
    public void onLoadMore() {
        // Another page exists when total > pageSize * (page + 1). With total 25 and pageSize 10,
        // page 1 gives 25 > 20 and loads page 2. Page 2 gives 25 > 30, which is false, so the
        // gesture just ends.
        if (total > pageSize * (page + 1)) {
            getData(page + 1, false, true);
        } else {
            refreshListView.onRefreshComplete(true);
        }
    }

    /**
     * 从数据库读取数据
     *
     * @param recordBeans 数据库读取记录
     */
    @Override
    public void recordListCallback(List<RecordBean> recordBeans) {
        transformDataSet(recordBeans);
    }


    /**
     * 将故事数据转换成需要的数据结构
     *
     * @param list 故事列表
     */
    private void transformDataSet(List<RecordBean> list) {
        // A null list leaves storyList and the view untouched. Otherwise everything in storyList
        // is replaced by one entry per record.
        if (list != null) {
            if (storyList != null && storyList.size() > 0) {
                storyList.clear();
            }
            for (RecordBean bean : list) {
                MusicDetail mDetail = new MusicDetail();
                // storyId is parsed only when present, so records without it keep whatever id a
                // new MusicDetail starts with. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(bean.storyId)) {
                    mDetail.id = Integer.parseInt(bean.storyId);
                }
                mDetail.name = bean.fileName;
                mDetail.coverpath = bean.picPath;
                // Local entries get localPath rather than path, and StoryPlayActivity checks
                // localPath first when choosing what to play.
                mDetail.localPath = bean.path;
                mDetail.lrc = bean.lrc;
                mDetail.isupload = bean.isUpload;
                storyList.add(mDetail);
            }
            for (RecordBean bean : list) {
                bean.toString();
            }
            if (myStoryAdapter != null) {
                myStoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        LoggerUtils.debug(TAG + "onsuccess");
        // The refresh gesture and the loading dialog are ended before any branch runs, so every
        // reply clears both, even an empty or unparsable one.
        refreshListView.onRefreshComplete(true);
        DialogHelper.dismissLoading();
        if (TextUtils.isEmpty(result)) {
            showTips(R.string.get_data_fail);
        } else if (type == 2) {
            // 删除故事
            AddOrDelBean delBean = ResponseUtils.fromJson(result, AddOrDelBean.class);
            // A type 2 reply answers removeRecord. On success it removes the story stored by the
            // last initStoryDeleteDialog.
            if (delBean == null) {
                showTips(R.string.delete_fail);
            } else if (ResponseUtils.isSuccessCode(delBean.ret)) {
                refreshStoryList(musicDetail);
            } else if (ResponseUtils.isExpiredCode(delBean.ret)) {
                showTips(R.string.user_expiry);
                // An expired session sends the user to log in, and onActivityResult starts the
                // reload after login.
                jumpToLoginActivity();
            } else {
                showTips(R.string.delete_fail);
            }
        } else {
            // 故事列表
            HasReleasedProductionBean productionBean = ResponseUtils.fromJson(result, HasReleasedProductionBean.class);
            if (productionBean == null) {
                showTips(R.string.get_data_fail);
            } else if (ResponseUtils.isSuccessCode(productionBean.ret)) {
                // A success with no content or no list adds nothing and keeps page, pageSize and
                // total as they were.
                if (productionBean.content == null || productionBean.content.list == null) {
                    // 服务器返回成功，但是content.list数据为null

                } else {
                    // 成功获取到故事列表
                    page = productionBean.content.page;
                    // The server's values replace the local paging state, so onLoadMore relies on
                    // what the last reply reported rather than on the page that was requested.
                    pageSize = productionBean.content.pageSize;
                    total = productionBean.content.total;
                    if (productionBean.content.list != null) {
                        for (HasReleasedProductionBean.Production bean :
                                productionBean.content.list) {
                            // Server stories are appended after whatever storyList already holds.
                            // path is set to the network file and isupload is fixed to "2", which
                            // sends their delete to the server.
                            MusicDetail detail = new MusicDetail();
                            detail.id = bean.id;
                            detail.name = bean.name;
                            detail.path = bean.filepath;
                            detail.lrc = bean.lrc;
                            detail.coverpath = bean.coverpath;
                            detail.isupload = "2";
                            storyList.add(detail);
                        }
                        if (myStoryAdapter != null) {
                            myStoryAdapter.notifyDataSetChanged();
                        }
                    }
                    LoggerUtils.debug(TAG + "refreshStoryComplete()");
                }
            } else if (ResponseUtils.isExpiredCode(productionBean.ret)) {
                showTips(R.string.user_expiry);
                jumpToLoginActivity();
            } else {
                showTips(R.string.get_data_fail);
            }
        }
    }

    private void jumpToLoginActivity() {
        Intent intent = new Intent(MyStoryActivity.this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with a dialog only when the login screen opened by jumpToLoginActivity finishes
        // with RESULT_OK. The current value of the page field is passed as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getData(page, true, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求失败
     */
    @Override
    public void onFail(String result, int type) {
        // As in onSuccess, a failure always ends the gesture and the dialog. Types other than 1
        // and 2 show no toast.
        refreshListView.onRefreshComplete(true);
        DialogHelper.dismissLoading();
        if (type == 2) {
            showTips(R.string.delete_fail);
        } else if (type == 1) {
            showTips(R.string.get_data_fail);
        }
    }

    /**
     * 根据故事id查找没有网络路径的音频详情
     *
     * @param id 用于在故事列表中寻找对应的音频详情
     * @return 音频详情
     */
    private MusicDetail getMusicDetailByStoryid(int id) {
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < storyList.size(); i++) {
            if (storyList.get(i).id == id) {
                MusicDetail temp = storyList.get(i);
                if (temp != null
                        && TextUtils.isEmpty(temp.path)) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 刷新故事列表
     */
    private void refreshStoryList(MusicDetail musicDetail) {
        // List.remove matches by equals. If nothing matches, the list stays as it is, but the
        // success toast still shows.
        if (storyList != null && storyList.size() > 0) {
            storyList.remove(musicDetail);
        }
        if (myStoryAdapter != null) {
            myStoryAdapter.notifyDataSetChanged();
        }
        showTips(R.string.delete_success);
    }

    private void showTips(int resourceId) {
        ToastUtils.showToast(this, resourceId);
    }

    private void showTips(String str) {
        ToastUtils.showToastText(this, str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
