/*
 * Holds one page of liked videos: Content carries page and pageSize beside the list, but nothing
 * here checks that the list size matches pageSize.
 */
package com.velvavio.babylisten.bean.like;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class LikeVideoListBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public int page;
        public int pageSize;
        public List<Video> list;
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
         * albumid is a String here, so it cannot be compared directly with the int albumid in
         * HistoryBean.Video.
         */
        public String albumid;
        public String albumname;
    }
}
