/*
 * Sends app usage events and page and session lifecycle signals to the MobclickAgent analytics SDK
 * through one shared tracker. Each track method builds a new HashMap of string attributes from its
 * arguments, then passes it with a fixed event id to MobclickAgent.onEvent; a few events send no
 * map at all. The page and session methods pass straight through, and enterPage and leavePage
 * bundle them. Methods that take a Context hand it straight to the SDK. The story and activity
 * events get a context from ContextUtil.getContext() instead, so callers need no Context of their
 * own.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvavio.babylisten.bean.MusicDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    /**
     * Creates the single tracker on first use. The method is synchronized, so two threads calling
     * it at once still get the same instance. The tracker keeps no per-call state, so all callers
     * can share it.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (null == instance) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }
    /**
     * Private, so getInstance is the only way to get a tracker.
     */
    private AnalyticsTracker(){

    }

    /**
     * Starts timing a named page. The same name has to reach endPage to close that page.
     */
    public void startPage(String fragName){
        MobclickAgent.onPageStart(fragName);
    }

    public void endPage(String fragName){
        MobclickAgent.onPageEnd(fragName);
    }


    /**
     * Forwards the screen's resume to the SDK for session timing; pauseSession is its counterpart.
     */
    public void resumeSession(Context mContext){
        MobclickAgent.onResume(mContext);
    }

    public void pauseSession(Context mContext){
        MobclickAgent.onPause(mContext);
    }

    /**
     * Enter pairs startPage with resumeSession, and leave pairs endPage with pauseSession. Callers
     * should call both of a pair so that the page and session calls stay balanced.
     */
    public void enterPage(Context mContext,String page) {
        startPage(page);
        resumeSession(mContext);

    }

    /**
     * Reverses enterPage: the page is ended before the session is paused, just as startPage came
     * before resumeSession on entry.
     */
    public void leavePage(Context mContext,String page){
        endPage(page);
        pauseSession(mContext);
    }





    /**
     * Records a tap on a daily-content item, with its title under the "name" attribute.
     */
    public void trackTodayClick(Context context, String contentTitle){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", contentTitle);
        MobclickAgent.onEvent(context, "v2_today_click", map);
    }

    /**
     * The ad id is reported under the "title" attribute rather than an id key. trackAdClose uses
     * the same layout with another event id.
     */
    public void trackAdRead(String adId, Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("title", adId);
        MobclickAgent.onEvent(context, "v2_adread_click", map);
    }

    public void trackAdClose(String adId, Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("title", adId);
        MobclickAgent.onEvent(context, "v2_adclose_click", map);
    }

    /**
     * The map holds only strings, so "" + turns the id fields into text; an id of 42 is sent as
     * "42". musics must not be null, because its fields are read directly.
     */
    public void trackAudioPlay(Context context, MusicDetail musics){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", musics.name);
        map.put("musicId", ""+musics.id);
        map.put("albumId", ""+musics.specialid);
        map.put("albumName", musics.specialname);
        MobclickAgent.onEvent(context, "v2_audioPlay", map);
    }

    /**
     * Unlike trackAudioPlay, the album fields arrive as strings already. source tells where the
     * play began.
     */
    public void trackAlbumPlay(Context context, String albumName, String albumId, String source){
        HashMap<String, String> map = new HashMap<>();
        map.put("albumId",albumId);
        map.put("albumName",albumName);
        map.put("source",source);
        MobclickAgent.onEvent(context, "v2_albumPlay", map);
    }

    public void trackVideoPlay(Context context, MusicDetail video, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", video.id+"");
        map.put("videoName", video.name);
        map.put("source", source);
        MobclickAgent.onEvent(context, "v2_videoPlay", map);
    }

    public void trackSearch(Context context, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", source);
        MobclickAgent.onEvent(context, "v2_search", map);
    }

    /**
     * size0, size1 and size2 are the album, audio and video result counts, in that order. For
     * example, 3 albums, 10 audios and 0 videos send albumCount "3", audioCount "10" and
     * videoCount "0".
     */
    public void trackSearchResult(Context context, String text, int size0, int size1, int size2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", text);
        map.put("albumCount", size0+"");
        map.put("audioCount", size1+"");
        map.put("videoCount", size2+"");
        MobclickAgent.onEvent(context, "v2_searchResult", map);
    }

    public void trackCreateAlbum(Context context, String specialname, String uid){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", specialname);
        map.put("uid", uid);
        MobclickAgent.onEvent(context, "v2_createAlbum", map);
    }

    /**
     * type picks the id fields. A type of 1 means audio and adds audioId and albumId; any other
     * value counts as video and adds only videoId. trackDownload, trackCancelLove and
     * trackPlayShare follow the same rule.
     */
    public void trackLove(Context context, String uid, MusicDetail musicDetail, int type){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", musicDetail.name);
        map.put("uid", uid);
        if(type == 1) {
            map.put("audioId", ""+musicDetail.id);
            map.put("albumId", ""+musicDetail.specialid);
        }
        else {
            map.put("videoId", ""+musicDetail.id);
        }
        MobclickAgent.onEvent(context, "v2_love", map);
    }

    /**
     * Same type rule as trackLove, but no uid is sent.
     */
    public void trackDownload(Context context, MusicDetail musicDetial, int type){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", musicDetial.name);
        if(type == 1) {
            map.put("audioId", "" + musicDetial.id);
            map.put("albumId", "" + musicDetial.specialid);
        }
        else {
            map.put("videoId", ""+musicDetial.id);
        }
        MobclickAgent.onEvent(context, "v2_download", map);
    }

    public void trackCancelLove(Context context, String uid, MusicDetail musicDetial, int type){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", musicDetial.name);
        map.put("uid", uid);
        if(type == 1) {
            map.put("audioId", "" + musicDetial.id);
            map.put("albumId", "" + musicDetial.specialid);
        }
        else {
            map.put("videoId", ""+musicDetial.id);
        }
        MobclickAgent.onEvent(context, "v2_cancelLove", map);
    }

    public void trackPlayShare(Context context, MusicDetail musicDetail, int type){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", musicDetail.name);
        if(type == 1) {
            map.put("audioId", "" + musicDetail.id);
            map.put("albumId", "" + musicDetail.specialid);
        }
        else {
            map.put("videoId", ""+musicDetail.id);
        }
        MobclickAgent.onEvent(context, "v2_playShare", map);
    }

    public void trackVoiceEnter(Context context, String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", source);
        MobclickAgent.onEvent(context, "v2_voiceEnter", map);
    }

    /**
     * Sent with no attribute map.
     */
    public void trackVoiceStart(Context context) {
        MobclickAgent.onEvent(context, "v2_voiceStart");
    }

    /**
     * Ids 1 to 3 each send their own login-flow event; any other id sends nothing.
     */
    public void trackLoginFunnel(Context context, int id) {
        if(id == 1) {
            MobclickAgent.onEvent(context, "v2_funnel_login");
        }
        else if(id == 2) {
            MobclickAgent.onEvent(context, "v2_funnel_fillin");
        }
        else if(id == 3) {
            MobclickAgent.onEvent(context, "v2_funnel_loginok");
        }
    }

    /**
     * Same scheme for registration: ids 1, 2 and 3 each send one event, and other ids are ignored.
     */
    public void trackRegisterFunnel(Context context, int id) {
        if(id == 1) {
            MobclickAgent.onEvent(context, "v2_funnel_register");
        }
        else if(id == 2) {
            MobclickAgent.onEvent(context, "v2_funnel_getcode");
        }
        else if(id == 3) {
            MobclickAgent.onEvent(context, "v2_funnel_registerok");
        }
    }

    /**
     * This flow has four steps: ids 1 to 4 each map to one event, and anything else sends nothing.
     */
    public void trackConnectFunnel(Context context, int id) {
        if(id == 1) {
            MobclickAgent.onEvent(context, "v2_funnel_connectstory");
        }
        else if(id == 2) {
            MobclickAgent.onEvent(context, "v2_funnel_connectok");
        }
        else if(id == 3) {
            MobclickAgent.onEvent(context, "v2_funnel_storycategory");
        }
        else if(id == 4) {
            MobclickAgent.onEvent(context, "v2_funnel_playstory");
        }
    }

    public void trackEnterStory(Context context) {
        MobclickAgent.onEvent(context, "v2_enterStory");
    }

    /**
     * A null or empty title sends the bare event; otherwise the title goes under "name". Both
     * cases share one event id.
     */
    public void trackTellStory(String title) {

        if(TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_tellStory");
        }
        else {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", title);
            MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_tellStory", map);
        }
    }

    /**
     * The type string is sent as the "name" attribute.
     */
    public void trackStoryMaterial(String type) {

        HashMap<String, String> map = new HashMap<>();
        map.put("name", type);
        MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_storyMaterial", map);
    }

    public void trackStoryBgMusic(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_storybgMusic", map);
    }

    /**
     * Sends the story title together with the uploader's uid.
     */
    public void trackStoryUpload(String title, String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", title);
        map.put("uid", uid);
        MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_storyUpload", map);
    }

    public void trackStoryShare(String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", title);
        MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_storyShare", map);
    }

    /**
     * The title goes under "title", as in the ad events, rather than under "name".
     */
    public void trackActivityDetail(String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        MobclickAgent.onEvent(com.umeng.socialize.utils.ContextUtil.getContext(), "v2_activityDetail", map);
    }
}
