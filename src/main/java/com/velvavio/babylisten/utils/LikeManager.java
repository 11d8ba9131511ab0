/*
 * Keeps the current user's likes for three kinds of item (1 audio, 2 video, 3 special) in local
 * DAOs and mirrors them to the server. toggleLike checks network and login, then reads local state
 * to choose addLike or removeLike, each of which also sends an analytics event. It then calls
 * submitLikes, which posts a type's full comma-joined ID list built by getLikedIdsString. The
 * static fields pending and startTime, shared by all callers, decide when all three types are
 * resent. Every lookup filters by the user's UID through one shared params map.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：操作喜欢状态<br/>
 */

public class LikeManager {
    private static final String TAG = "LikeManager";
    /**
     * Time of the last successful submit, first set when the class loads. It is compared with
     * HALF_DAY_MILLIS, which is 43,200,000 ms (12 hours).
     */
    public static long startTime = System.currentTimeMillis();
    public static final long HALF_DAY_MILLIS = 1000 * 60 * 60 * 12;
    /**
     * True from the start of a submit until some reply succeeds. A submit whose replies all fail
     * leaves it true, so the next submit sends all three types.
     */
    public static boolean pending = false;
    private static LikeManager instance;
    /**
     * Scratch query map shared by every lookup. Each lookup clears it and puts only the uid, so no
     * other filter carries over between calls.
     */
    private Map<String, Object> params = new HashMap<>();
    private final LikeAudioDao audioDao;
    private final LikeVideoDao videoDao;
    private final LikeSpecialDao specialDao;
    /**
     * Reused across getLikedIdsString calls and emptied at the start of each.
     */
    private  StringBuilder builder;
    /**
     * Static and replaced on every getInstance call, so dialogs and analytics use the Context of
     * the latest caller.
     */
    private static Context context;

    private LikeManager() {
        // The three DAOs are taken from the app when the single instance is first built and are
        // kept for its lifetime.
        this.audioDao = MyApp.getInstance().getListenRecordDb();
        this.videoDao = MyApp.getInstance().getPlayHistoryDb();
        this.specialDao=MyApp.getInstance().getFavoriteDb();
    }

    public static LikeManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new LikeManager();
        }
        context = ctx;
        return instance;
    }

    /**
     * 添加喜欢记录
     */
    public void addLike(int type, MusicDetail detail, ResultCallback callback) {
        // Type codes 1, 2 and 3 pick the audio, video or special table. Any other type stores
        // nothing but is still tracked below.
        if (type == 1) {
            DBLikeAudioBean audioBean = toAudioBean(detail);
            if (audioBean != null) {
                audioDao.addLikeAudio(audioBean, callback);
            }
        } else if (type == 2) {
            DBLikeVideoBean videoBean = toVideoBean(detail);
            if (videoBean != null) {
                videoDao.addLikeVideo(videoBean, callback);
            }
        }else if (type==3){
            DBLikeSpecialBean specialBean = toSpecialBean(detail);
            if (specialBean != null) {
                specialDao.addLikeSpecial(specialBean, callback);
            }
        }
        // Tracking runs right after the DAO call, not inside its callback, so the event is sent
        // regardless of the DAO result.
        AnalyticsTracker.getInstance().trackLove(context, MyApp.getInstance().getUserInfo().getUID(), detail, type);
    }

    /**
     * 移除喜欢记录
     */
    public void removeLike(int type, MusicDetail detail, ResultCallback callback) {
        if (type == 1) {
            // The find methods return null when no record matches, and that null goes to the DAO
            // as is. detail must be non-null here; toggleLike checks that first.
            DBLikeAudioBean audioBean = findAudioLike(detail.id);
            audioDao.removeLikeAudio(audioBean, callback);
        } else if (type == 2) {
            DBLikeVideoBean videoBean = findVideoLike(detail.id);
            videoDao.removeLikeVideo(videoBean, callback);
        }else if (type==3){
            DBLikeSpecialBean specialBean = findSpecialLike(detail.id);
            specialDao.removeLikeSpecial(specialBean, callback);
        }
        AnalyticsTracker.getInstance().trackCancelLove(context, MyApp.getInstance().getUserInfo().getUID(), detail, type);
    }

    /**
     * 切换喜欢状态，喜欢则将其取消， 未喜欢，则将其喜欢
     */
    public void toggleLike(int type, MusicDetail detail, ResultCallback callback) {
        // Checks run in order: network, login, then a null detail. The first two show a prompt; a
        // null detail returns silently.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            DialogHelper.showPromptRes(context, R.string.check_internet);
        } else if (!MyApp.getInstance().isLoggedIn()) {
            DialogHelper.showPromptRes(context, R.string.login_first);
        } else {
            if (!isValidDetail(detail)) {
                return;
            }
            String idString = new StringBuilder().append(detail.id).toString();
            if (!isNotEmpty(idString)) {
                return;
            }
            // Whether to add or remove comes only from the local records; the server copy plays no
            // part in the choice.
            if (!isLiked(type, detail.id)) {
                // 添加喜欢记录
                addLike(type, detail, callback);
            } else {
                // 移除喜欢记录
                removeLike(type, detail, callback);
            }
            // Submits after every add or remove, sending the type's whole ID list from the local
            // records.
            submitLikes(type);
        }
    }

    /**
     * 把该类喜欢的全部ID提交到账号, 账号的该类收藏随之变成这些ID。上次提交还没有成功(pending),
     * 或距上次成功提交(startTime)已过半天, 则三类一起提交。
     */
    public void submitLikes(int type) {
        if (!MyApp.getInstance().isLoggedIn()) {
            return;
        }
        // all is computed before pending is set, so it reflects the previous submit. Example:
        // toggling type 1 with pending false and startTime 2 hours ago posts only type 1. If that
        // reply fails, the next toggle of type 2 posts types 1, 2 and 3; the same happens once
        // more than 12 hours have passed since startTime.
        boolean all = pending || System.currentTimeMillis() - startTime > HALF_DAY_MILLIS;
        pending = true;
        for (int t = 1; t <= 3; t++) {
            if (all || t == type) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", MyApp.getInstance().getUserInfo().getUID());
                map.put("type", t + "");
                // An empty local list sends an empty id value.
                map.put("id", getLikedIdsString(t));
                ImageLoader2.getInstance().postStringRequest("receive_favorites", ApiUrls.receiveFavoritesUrl, map,
                        new DataCallback() {
                            @Override
                            public void deliver(ResponseUtils.ApiResponse response) {
                                // Any reply with ret "1" clears pending and restarts the 12-hour
                                // window, even when only one of several posts succeeds. Network
                                // failures go to the empty onFailure and leave pending set.
                                if (!ResponseUtils.isResultFailed(ResponseUtils.fromJson(response.content, AddOrDelBean.class))) {
                                    pending = false;
                                    startTime = System.currentTimeMillis();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                            }
                        });
            }
        }
    }

    /**
     * 设置喜欢图标
     */
    public void setLikeIcon(int code, ImageButton ib,
                            int likeIconId, int notLikeIconId) {
        // Code 1 (just liked) shows the liked icon and code 2 (just unliked) the not-liked icon.
        // Other codes leave the icon unchanged.
        if (code == 1) {
            ib.setImageResource(likeIconId);
        } else if (code == 2) {
            ib.setImageResource(notLikeIconId);
        }
    }

    /**
     * 是否已喜欢
     */
    public boolean isLiked(int type, int id) {
        // An unknown type returns false.
        boolean result = false;
        if (type == 1) {
            result = isAudioLiked(id);
        } else if (type == 2) {
            result = isVideoLiked(id);
        }else if (type==3){
            result = isSpecialLiked(id);
        }
        return result;
    }

    /**
     * 音频是否喜欢
     */
    public boolean isAudioLiked(int id) {
        boolean result = false;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        // Loads every liked audio of the user and scans for a matching guid, so each check costs a
        // full query; the first match ends the loop.
        List<DBLikeAudioBean> likeAudioBeanList = audioDao.queryLikeAudioByFields(params);

        for (int i = 0; i < likeAudioBeanList.size(); i++) {
            if (likeAudioBeanList.get(i).guid == id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 视频是否喜欢
     */
    public boolean isVideoLiked(int id) {
        boolean result = false;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        List<DBLikeVideoBean> likeVideoBeenList = videoDao.queryLikeVideoByFields(params);

        for (int i = 0; i < likeVideoBeenList.size(); i++) {
            if (likeVideoBeenList.get(i).guid == id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 精品专辑是否喜欢
     */
    public boolean isSpecialLiked(int id) {
        boolean result = false;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        List<DBLikeSpecialBean> likeSpecialBeanList = specialDao.queryLikeSpecialByFields(params);

        for (int i = 0; i < likeSpecialBeanList.size(); i++) {
            if (likeSpecialBeanList.get(i).guid == id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 查找音频喜欢记录
     */
    public DBLikeAudioBean findAudioLike(int id) {
        // Same scan as isAudioLiked, but it returns the first matching record, or null if none
        // matches.
        DBLikeAudioBean result = null;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        List<DBLikeAudioBean> likeAudioBeanList = audioDao.queryLikeAudioByFields(params);
        for (int i = 0; i < likeAudioBeanList.size(); i++) {
            if (likeAudioBeanList.get(i).guid == id) {
                result = likeAudioBeanList.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * 查找视频喜欢记录
     */
    public DBLikeVideoBean findVideoLike(int id) {
        DBLikeVideoBean result = null;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        List<DBLikeVideoBean> likeVideoBeenList = videoDao.queryLikeVideoByFields(params);

        for (int i = 0; i < likeVideoBeenList.size(); i++) {
            if (likeVideoBeenList.get(i).guid == id) {
                result = likeVideoBeenList.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * 查找精品专辑喜欢记录
     */
    public DBLikeSpecialBean findSpecialLike(int id) {
        DBLikeSpecialBean result = null;
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        List<DBLikeSpecialBean> likeSpecialBeenList = specialDao.queryLikeSpecialByFields(params);

        for (int i = 0; i < likeSpecialBeenList.size(); i++) {
            if (likeSpecialBeenList.get(i).guid == id) {
                result = likeSpecialBeenList.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * 查询所有的音频喜欢记录
     */
    public List<DBLikeAudioBean> listAudioLikes() {
        // Returns whatever the DAO gives for the uid filter; getLikedIdsString allows that to be
        // null.
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return audioDao.queryLikeAudioByFields(params);
    }

    /**
     * 查询所有的视频喜欢记录
     */
    public List<DBLikeVideoBean> listVideoLikes() {
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return videoDao.queryLikeVideoByFields(params);
    }

    /**
     * 查询所有的精品专辑喜欢记录
     */
    public List<DBLikeSpecialBean> listSpecialLikes() {
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        return specialDao.queryLikeSpecialByFields(params);
    }

    /**
     * 转换成音频喜欢记录
     */
    public DBLikeAudioBean toAudioBean(MusicDetail detail) {
        DBLikeAudioBean bean = new DBLikeAudioBean();
        bean.guid = detail.id;
        bean.name = detail.name;
        bean.nameEn = detail.nameEn;
        bean.path = detail.path;
        bean.coverPath = detail.coverpath;
        bean.specialName = detail.specialname;
        // A null or empty browse count becomes 0. Any other value must be a decimal integer, or
        // parseInt throws NumberFormatException and no bean is returned.
        if (TextUtils.isEmpty(detail.browse)) {
            bean.browse = 0;
        } else {
            bean.browse = Integer.parseInt(detail.browse);
        }
        bean.timeLength = detail.timelength;
        bean.specialId = detail.specialid;
        bean.size = detail.size;
        // Tags the record with the current user's UID, which the list and find queries filter on.
        bean.uid = MyApp.getInstance().getUserInfo().getUID();
        return bean;
    }

    /**
     * 转换成视频喜欢记录
     */
    public DBLikeVideoBean toVideoBean(MusicDetail detail) {
        DBLikeVideoBean bean = new DBLikeVideoBean();
        bean.guid = detail.id;
        bean.coverPath = detail.coverpath;
        bean.path = detail.path;
        bean.name = detail.name;
        bean.size = detail.size;
        bean.timeLength = detail.timelength;
        bean.uid = MyApp.getInstance().getUserInfo().getUID();
        if (TextUtils.isEmpty(detail.browse)) {
            bean.browse = 0;
        } else {
            bean.browse = Integer.parseInt(detail.browse);
        }
        return bean;
    }

    /**
     * 转换成精品专辑喜欢记录
     */
    public DBLikeSpecialBean toSpecialBean(MusicDetail detail) {
        DBLikeSpecialBean bean = new DBLikeSpecialBean();
        // Specials keep only guid, browse, name, cover path and special id, fewer fields than
        // audio.
        bean.guid = detail.id;
        if (TextUtils.isEmpty(detail.browse)) {
            bean.browse = 0;
        } else {
            bean.browse = Integer.parseInt(detail.browse);
        }
        bean.name = detail.name;
        bean.coverPath = detail.coverpath;
        bean.specialId = detail.specialid;
        bean.uid = MyApp.getInstance().getUserInfo().getUID();
        return bean;
    }

    public boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }

    public boolean isValidDetail(MusicDetail detail) {
        return detail != null;
    }

    /**
     * 获取喜欢的ID组合成的字符串
     */
    public String getLikedIdsString(int likeType) {
        // One builder is reused, so each call empties it first. The returned String is a separate
        // copy and stays valid after later calls.
        if(builder==null) {
            builder = new StringBuilder();
        }else {
            builder.delete(0,builder.length());
        }        if (likeType == 1) {
            List<DBLikeAudioBean> likeAudioBeen = listAudioLikes();
            if (likeAudioBeen != null) {
                // IDs are joined with commas and no trailing comma, so guids 3, 7 and 9 give
                // "3,7,9". An empty or null list, or an unknown type, gives "".
                for (int i = 0; i < likeAudioBeen.size(); i++) {
                    int id = likeAudioBeen.get(i).guid;
                    if (i == likeAudioBeen.size() - 1) {
                        builder.append(id + "");
                    } else {
                        builder.append(id + ",");
                    }
                }
            }
        } else if (likeType == 2) {
            List<DBLikeVideoBean> likeVideoBeen = listVideoLikes();
            if (likeVideoBeen != null) {
                for (int i = 0; i < likeVideoBeen.size(); i++) {
                    int id = likeVideoBeen.get(i).guid;
                    if (i == likeVideoBeen.size() - 1) {
                        builder.append(id + "");
                    } else {
                        builder.append(id + ",");
                    }
                }
            }
        } else if (likeType == 3) {
            List<DBLikeSpecialBean> likeSpecialBeen = listSpecialLikes();
            if (likeSpecialBeen != null) {
                for (int i = 0; i < likeSpecialBeen.size(); i++) {
                    int id = likeSpecialBeen.get(i).guid;
                    if (i == likeSpecialBeen.size() - 1) {
                        builder.append(id + "");
                    } else {
                        builder.append(id + ",");
                    }
                }
            }
        }
        return builder.toString();
    }
}
