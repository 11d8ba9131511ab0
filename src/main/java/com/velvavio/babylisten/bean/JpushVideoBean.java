/*
 * Pushed-video response carrying one video's playback details, such as path, duration and numeric
 * id, in a Content object beside the inherited ret and msg.
 */
package com.velvavio.babylisten.bean;

/**
 * 极光广告对应的视频跳转信息视频信息
 */
public class JpushVideoBean extends AddOrDelBean{


    public Content content;



    public class Content {
        /**
         * video_timelength : 6
         * video_id : 6
         * video_browse : 0
         * video_name : tse
         * video_albumName : 故事
         */

        public String video_path;
        public int video_timelength;
        public int video_id;
        public int video_browse;
        public String video_name;
        public String video_pic;
        public String video_albumName;
    }
}
