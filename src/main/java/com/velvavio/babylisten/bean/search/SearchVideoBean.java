/*
 * Holds one page of video search results under Content, with public fields and no logic.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchVideoBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public int totalSize;
        public int page;
        public int pageSize;
        public List<Video> list;
    }

    public class Video {
        public int id;
        public int orders;
        public int size;//视频大小;
        public int browse;
        public int isFav;
        public int timelong;
        /**
         * albumid, createtime and creatorid are all Strings here, so numeric values arrive as
         * text.
         */
        public String albumid;
        public String name;//视频名称;
        public String picurl;//封面图片;
        public String videopath;//视频作品路径;
        public String albumname;//所属儿歌专辑名称;
        public String createtime;
        public String creatorid;
        public String description;
    }
}
