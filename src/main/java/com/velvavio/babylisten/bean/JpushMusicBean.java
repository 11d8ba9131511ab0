/*
 * Pushed-music response carrying one track's playback details, such as path, duration and numeric
 * id, in a Content object beside the inherited ret and msg.
 */
package com.velvavio.babylisten.bean;

/**
 * 极光广告对应的专辑跳转信息歌曲信息
 */
public class JpushMusicBean extends AddOrDelBean{


     public Content content;



    public class Content {
        /**
         * music_timelength : 214
         * music_name : 小肉桩的疯狂
         * music_browse : 1
         * music_id : 917
         * music_albumName : 充正噪育儿系列
         */

        public String music_path;
        public int music_timelength;
        public String music_name;
        public int music_browse;
        public String music_pic;
        public int music_id;
        public String music_albumName;
    }
}
