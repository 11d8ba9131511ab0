/*
 * Feedback screen. It loads a grid of hot problem tags from the server, lets the user toggle tags,
 * and posts free text plus contact, device details and the chosen tag ids to the feedback
 * endpoint. Both requests reuse one parameter map, which is cleared before each use. Tag selection
 * is kept twice: in the adapter for display and in idList for submission. The grid click handler
 * keeps the two in step. A successful submit shows a dialog whose button closes the screen.
 */
package com.velvavio.babylisten.ui.settting;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.adapter.FeedbackTabAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.FeedbackTabBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AppUpdater;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.header_view)
    HeaderView mHv;

    @BindView(R.id.et_contact_feedback)
    EditText mEtContact;

    @BindView(R.id.et_content_feedback)
    EditText mEtContent;

    @BindView(R.id.gv_problem)
    GridView mGvProblem;

    @BindView(R.id.tv_commit)
    TextView mTvCommit;


    /**
     * Adapter for the tag grid. It also tracks each tag's selected state through setSelection.
     */
    private FeedbackTabAdapter mTabAdapter;
    /**
     * Starts as an empty list for the adapter and is replaced by the server list in
     * parseHotTabData. Positions in the grid index into it.
     */
    private List<FeedbackTabBean.Tab> hotFeedbackList;
    /**
     * Number of hot tags requested from the server.
     */
    private int pageSize = 6;//每次显示数量
    /**
     * Ids of the selected tags, without duplicates, in the order they were selected. This order
     * becomes the order in the category parameter.
     */
    private List<String> idList = new ArrayList<>();//用于存储所选的选项id
    /**
     * Reused buffer for the comma-separated category string. It is reset before every submit.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * Parameter map shared by the tag request and the submit request. Each clears it first, so
     * parameters from one call never leak into the other.
     */
    private Map<String, String> map;
    /**
     * Position of the last tapped tag, or -1 before any tap.
     */
    private int mPosition = -1;//记录点击项

    @Override
    protected void setView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.feedback_title);

        // The map comes from MyApp's extra headers and is then used as the request parameter map.
        map = MyApp.getInstance().getExtraHeaders();

        hotFeedbackList = new ArrayList<>();
        mTabAdapter = new FeedbackTabAdapter(this, hotFeedbackList);
        mGvProblem.setAdapter(mTabAdapter);

        //从服务器获取数据
        getHotTabDataFromServer(pageSize);

    }

    private void getHotTabDataFromServer(int pageSize) {
        // Clearing first removes any submit parameters left from an earlier request.
        map.clear();
        map.put("pageSize", "" + pageSize);
        ImageLoader2.getInstance().postStringRequest("feedback_tab", ApiUrls.hotFeedbackUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseHotTabData(response.content);
            }

            @Override
            public void onFailure(int error, String msg) {

            }
        });
    }

    @Override
    protected void initListener() {
        mHv.setLeftListener(this);

        //提交按钮点击事件
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postCommitRequest();
            }
        });

        //问题选项点击事件
        mGvProblem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //切换选项的选中状态

                FeedbackTabAdapter.ViewHolder holder = (FeedbackTabAdapter.ViewHolder) view.getTag();

                mPosition = position;
                String curId = getIdByPosition(position);
                // The Boolean tag on the tab's name view is read as that tab's current selection.
                // A null tag counts as not selected.
                Boolean isVisible = (Boolean) holder.tabName.getTag();

                // A selected tag is deselected and its id removed. Otherwise the tag is selected
                // and its id added. The contains checks keep idList free of duplicates.
                if (isVisible != null && isVisible) {
                    //原来选中的情况下 反选
                    mTabAdapter.setSelection(mPosition, false);
                    //从集合中删除 已有的标签
                    if (curId != null && idList.contains(curId)) {
                        idList.remove(curId);
                    }

                } else {
                    //未选中的情况 则设置选中
                    mTabAdapter.setSelection(mPosition, true);
                    //存入数据到集合
                    if (curId != null && !idList.contains(curId)) {
                        idList.add(curId);
                    }
                }
                //更新适配器
                mTabAdapter.notifyDataSetChanged();
            }

        });
    }

    //根据位置获取id
    private String getIdByPosition(int position) {
        return (hotFeedbackList == null && hotFeedbackList.size() == 0) ? null : hotFeedbackList.get(position).id;
    }

    //提交请求
    private void postCommitRequest() {
        map.clear();

        String s = mEtContent.getText().toString().trim();
        // Content that is blank after trimming stops the submit with a prompt. The contact field
        // is sent as typed, and may be empty.
        if (TextUtils.isEmpty(s)) {
            DialogHelper.showPromptRes(this, R.string.content_cant_empty);
        } else {


            map.put("content", s);
            map.put("phone", mEtContact.getText().toString());


            //重新提交时清空上次拼接的选项
            sb.setLength(0);
            // Joins the ids with commas and no trailing comma. For example, ["3","5","8"] gives
            // "3,5,8", and no selection gives "", which is sent as category.
            for (int i = 0; i < idList.size(); i++) {
                if (idList.size() - 1 == i) {
                    sb.append(idList.get(i));
                } else {
                    sb.append(idList.get(i) + ",");
                }
            }

            map.put("type", "Android");
            // The app version comes from AppUpdater, and the device model and OS release come from
            // Build.
            map.put("version", "" + new AppUpdater(this).getVersion());//版本号
            map.put("model", Build.MODEL);
            map.put("os", Build.VERSION.RELEASE);
            map.put("category", sb.toString());

            // The loading dialog is dismissed in both the success and failure callbacks. A failure
            // closes it with no further message.
            DialogHelper.showLoadingWithText(this, R.string.data_committing);

            ImageLoader2.getInstance().postStringRequest("commit_problem_feedback", ApiUrls.feedbackUrl, map, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    DialogHelper.dismissLoading();
                    parseCommitProblemData(response.content);
                }

                @Override
                public void onFailure(int error, String msg) {
                    DialogHelper.dismissLoading();
                }
            });
        }

    }

    //解析提交问题反馈的response
    private void parseCommitProblemData(String json) {
        AddOrDelBean bean = ResponseUtils.fromJson(json, AddOrDelBean.class);
        // The dialog is shown only when the reply passes checkAddResult. Finishing the activity
        // happens only when the user taps the dialog.
        if (ResponseUtils.checkAddResult(FeedbackActivity.this, bean, true)) {
            //弹出提交成功的提示框 点击后关闭页面
            DialogHelper.showTipsDialog(FeedbackActivity.this, R.string.feedback_commit_success_desc, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    private void parseHotTabData(String json) {
        FeedbackTabBean bean = ResponseUtils.fromJson(json, FeedbackTabBean.class);
        if (ResponseUtils.checkAddResult(this, bean, false)) {
            if (bean.content != null && bean.content.hotFeedBackList != null) {
                // The field is replaced with the server's list. The adapter receives the same list
                // through updateData, so the grid positions and getIdByPosition stay aligned.
                hotFeedbackList = bean.content.hotFeedBackList;
                // An empty list from the server leaves the grid as it was.
                if (hotFeedbackList.size() != 0) {
                    mTabAdapter.updateData(hotFeedbackList, true);
                    mTabAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
