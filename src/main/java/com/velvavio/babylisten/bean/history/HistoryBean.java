/*
 * Holds one page of audio history and a list of video history as public fields with no logic of
 * its own, nesting both lists under Content next to the page and pageSize numbers. Audio, Video
 * and Content are non-static inner classes, so each instance can only be created through an
 * enclosing HistoryBean.
 */
package com.velvavio.babylisten.bean.history;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class HistoryBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public int page;
        public int pageSize;
        /**
         * Both lists stay null until assigned, so a missing list and an empty one are different
         * cases for any code that iterates them.
         */
        public List<Audio> audioList;
        public List<Video> videoList;
    }

    public class Audio {
        public int id;
        public int classid;
        public int classid2;
        public int special_id;
        public int timelength;
        public int size;
        public int agesectionId;
        public int isFav;
        public int browse;

        /**
         * Ints here default to 0 when never set, so a 0 id cannot be told apart from an absent
         * one.
         */
        public int earlyId;
        public int ageId;
        public int sort;
        public int music_id;

        public String name;
        public String nameEn;
        public String language;
        public String tag;
        public String path;
        public String description;
        public String classname;
        public String specialname;
        public String coverpath;
        public String sceneId;
    }

    public class Video {
        public int id;
        public int size;
        public int orders;
        public int timelong;
        public String name;
        public String picurl;
        public String videopath;
        /**
         * albumid is an int here, while the like and search video classes hold it as a String.
         */
        public int albumid;
        public String albumname;
        public int videoId;
        public int isFav;
        public int browse;
    }
}
