/*
 * Groups three liked collections, videos, music and specials, as separate lists under one Content
 * object. Each item class is a non-static inner class holding only public fields, and nothing in
 * the class links the three lists or keeps them in step.
 */
package com.velvavio.babylisten.bean.like;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class LikeBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<Video> videoList;
        /**
         * The list is named musicList but holds the Audio type declared below.
         */
        public List<Audio> musicList;
        public List<Special> specialList;
    }

    public class Audio {
        public int id;
        public int download;
        public int size;
        public int sceneId;
        public int earlyId;
        public int special_id;
        public int isFav;
        public int timelength;
        public int ageId;
        public int browse;
        public String name;
        public String nameEn;
        /**
         * music_id is a String here, unlike the int id fields beside it.
         */
        public String music_id;
        public String coverpath;
        public String specialname;
        public String path;
    }

    public class Video {
        public int id;
        public int orders;
        public int size;
        public int videoId;
        public int isFav;
        public int browse;
        public int timelong;
        public String name;
        public String picurl;
        public String videopath;
        /**
         * albumid is a String, matching LikeVideoListBean.Video rather than HistoryBean.Video.
         */
        public String albumid;
        public String albumname;
    }

    public class Special {
        public int id;
        /**
         * uid, specialId and id are three separate numbers, and nothing here ties them together.
         */
        public int uid;
        public int musicCount;
        public int smusicCount;
        public int specialId;
        public String name;
        public String picurl;
        public String createtime;
        public String coverpath;
    }
}
