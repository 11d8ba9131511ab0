/*
 * Holds one page of recommended music: msg and ret at the top, and a Content carrying the list
 * together with total, page and pageSize counts.
 */
package com.velvavio.babylisten.bean.recommend;

import java.util.List;

public class RecommendMusicBean {

    public String msg;
    public String ret;
    public Content content;

    /**
     * Music is a static nested class, so unlike Content it can be created without a
     * RecommendMusicBean instance.
     */
    public static class Music {
        public int id;
        public int browse;
        public int classid;
        public int agesectionId;
        public int special_id;
        public int timelength;
        public int sort;
        public int classid2;
        public int isFav;
        public int music_id;
        public String language;
        public String path;
        public String description;
        public String specialname;
        public String classname;
        public String coverpath;
        public String pic;
        public String nameEn;
        public String name;
    }

    public class Content {
        public List<Music> list;
        /**
         * total is held apart from the list, so it can differ from the list size when only one
         * page is held.
         */
        public int total;
        public int page;
        public int pageSize;
    }
}
