/*
 * Turns push-service broadcasts into screen launches. onReceive dispatches on the broadcast
 * action: registration, rich-push and connection events are only logged, and a custom message is
 * acted on at once. A notification is acted on only when it is opened and its id was recorded
 * earlier by a notification-received broadcast in the same process. Acting on one means
 * handleNotificationExtras reads linktype and link from the JSON extra and passes them to
 * openLink, which builds a Bundle for the matching screen and hands it to launchActivity.
 */
package com.velvavio.babylisten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.JpushMusicBean;
import com.velvavio.babylisten.bean.JpushVideoBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String LOG_PREFIX = "JPush__";
    /**
     * Set at the start of each onReceive so that handleNotificationExtras, which takes no context
     * parameter, can pass it on to openLink.
     */
    private Context context;
    /**
     * Static, so linkType and link are shared by every instance and hold the values parsed from
     * the most recent message.
     */
    private static int linkType;
    private static String link;

    /**
     * Ids of notifications received in this process; entries are only ever added. An opened
     * notification whose received broadcast came before the process started again is not found, so
     * it opens nothing.
     */
    private static List<Integer> notificationIds = new ArrayList<Integer>();


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Every exception below, including a null extras Bundle reaching extrasToString, ends in
        // the catch at the bottom, so a bad broadcast is printed rather than thrown.
        try {
            Bundle bundle = intent.getExtras();
            LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String extra = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] 接收到推送下来的自定义消息: " + extra);
                // A custom message opens its linked screen right away, with no notification step
                // in between.
                handleNotificationExtras(bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] 接收到推送下来的通知的ID: " + notifyId);
                notificationIds.add(notifyId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] 用户点击打开了通知");
                final int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                // Linear search over the recorded ids. On a match the extras are handled once and
                // the method returns; an unmatched id falls through and does nothing.
                for (int i = 0; i < notificationIds.size(); i++) {
                    if (notifyId == notificationIds.get(i)) {
                        //打开自定义的Activity
                        handleNotificationExtras(bundle);
                        return;
                    }
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LoggerUtils.debug(LOG_PREFIX + "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean to match
        // their stored types, the JSON extra is expanded into one line per top-level key, and any
        // other key goes through getString, which gives null for a non-string value.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LoggerUtils.debug(LOG_PREFIX + "This message has no Extra data");
                    // An empty or missing extra is skipped without parsing, so no JSON error is
                    // logged for it.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LoggerUtils.debug(LOG_PREFIX + "Get message extra JSON error!");
                }

            } else {
                sb.append(LOG_PREFIX + "\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 解析 extra 中的 linktype/link 并打开对应页面
    private void handleNotificationExtras(Bundle bundle) {
        // Only the EXTRA_EXTRA key is processed; all other keys are ignored.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LoggerUtils.debug(LOG_PREFIX + "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // getInt and getString throw JSONException when linktype or link is missing or
                    // not convertible, so the catch below logs an error and no screen opens. For
                    // example, {"linktype":2,"link":"15"} opens the album screen with id 15.
                    linkType = json.getInt("linktype");
                    link = json.getString("link");
                    openLink(context, linkType, link);
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        LoggerUtils.debug(LOG_PREFIX + "\nkey:" + key + ", value: [" +
                                 myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                  LoggerUtils.debug(LOG_PREFIX + "Get message extra JSON error!");
                }

            }
        }
    }

    /**
     * Type 1 passes link as a url, and 2 parses it as an integer album id. Types 3 and 5 parse it
     * as JSON for one track or video, wrapped in a one-item list at position 0. Type 4 or any
     * other value does nothing.
     */
    public void openLink(Context context, int linkType, String link) {
        LoggerUtils.debug(LOG_PREFIX + "linktype = " + linkType + ",link" + link);
        Bundle bundle = new Bundle();
        if (linkType == 1) { //链接
            bundle.putString("url", link);
            launchActivity(context, bundle, MiguReadActivity.class);
        } else if (linkType == 2) { //专辑
            // A non-numeric link throws NumberFormatException, which is not a JSONException, so it
            // passes up through handleNotificationExtras to the catch in onReceive.
            bundle.putInt("id", Integer.parseInt(link));
            bundle.putString("source", "推送");
            launchActivity(context, bundle, RecommendSpecialActivity.class);
        } else if (linkType == 3) { // 单个音乐
            JpushMusicBean bean = ResponseUtils.fromJson(link, JpushMusicBean.class);
            // A failed result or missing content returns without opening anything, which also
            // keeps convertMusicBean from reading a null content.
            if (((ResponseUtils.isResultFailed(bean)) || (bean.content == null))) {
                return;
            } else {
                MusicDetail music = convertMusicBean(bean);
                List<MusicDetail> list = new ArrayList<MusicDetail>();
                list.add(music);
                bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
                bundle.putInt("position", 0);
                bundle.putBoolean("iaAutoPlay", false);
                launchActivity(context, bundle, PlayActivity.class);
            }
        } else if (linkType == 4) { //视频列表
        } else if (linkType == 5) { //单个视频
            JpushVideoBean bean = ResponseUtils.fromJson(link, JpushVideoBean.class);
            if (((ResponseUtils.isResultFailed(bean)) || (bean.content == null))) {
                return;
            } else {
                MusicDetail music = convertVideoBean(bean);
                List<MusicDetail> list = new ArrayList<MusicDetail>();
                list.add(music);
                bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
                bundle.putInt("position", 0);
                launchActivity(context, bundle, VideoPlayActivity.class);
            }
        }
    }

    /**
     * The context given to a receiver is not an Activity, so FLAG_ACTIVITY_NEW_TASK is set on both
     * paths. When NetworkUtils.hasTaskStack() returns false, FLAG_ACTIVITY_CLEAR_TOP is added as
     * well.
     */
    private void launchActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        if (!NetworkUtils.hasTaskStack()){
            //如果当前不存在任务栈，设置如下Flag
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Copies the push track's fields into the MusicDetail type the player list uses. browse
     * becomes a String by concatenation, and content must be non-null, as openLink checks first.
     */
    private MusicDetail convertMusicBean(JpushMusicBean bean) {
        MusicDetail music = new MusicDetail();
        music.id = bean.content.music_id;
        music.name = bean.content.music_name;
        music.path = bean.content.music_path;
        music.coverpath = bean.content.music_pic;
        music.specialname = bean.content.music_albumName;
        music.browse = bean.content.music_browse + "";
        music.timelength = bean.content.music_timelength;
        return music;
    }

    private MusicDetail convertVideoBean(JpushVideoBean bean) {
        MusicDetail music = new MusicDetail();
        music.id = bean.content.video_id;
        music.name = bean.content.video_name;
        music.path = bean.content.video_path;
        music.coverpath = bean.content.video_pic;
        music.specialname = bean.content.video_albumName;
        music.browse = bean.content.video_browse + "";
        music.timelength = bean.content.video_timelength;
        return music;
    }

}
