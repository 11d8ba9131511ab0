package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 视频 内容包装类
 */
public class ClassifyDetailVideoBean {
    /**
     * {
     * ret:"1",
     * msg:"",
     * content:{
     * total:18,
     * page:1,
     * pageSize:2,
     * info:{
     * id:50,
     * categoryid:341,
     * name:"视频",
     * description:"",
     * picurl:"",
     * createtime:"2016-12-07 14:28:39",
     * createid:1,
     * orders:12,
     * isFav:0//是否收藏
     * },
     * list:[
     * {
     * id:3,
     * name:"澳门",
     * description:"",
     * albumid:9,
     * albumname:"情境",
     * timelong:1,
     * picurl:"",
     * videopath:"",
     * createtime:"2016-12-13 11:47:10",
     * size:14214,
     * creatorid:1,
     * orders:1,
     * isFav:0//是否收藏
     * },
     * {},
     * ...
     * ]
     * }
     * }
     */
    public String ret;
    public String msg;
    public Content content;


    public class Content {
        public Info info;
        public List<Video> list;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Describes the album the listed videos belong to. Its own isFav is separate from the
     * per-video one.
     */
    public class Info {
        public int id;
        public int categoryid;
        public String name;
        public String description;
        public String picurl;
        public String createtime;
        public int createid;
        public int orders;
        //是否收藏
        public int isFav;
    }

    /**
     * browse is declared but is absent from the sample list item.
     */
    public class Video {
        public int id;
        public String name;
        public String description;
        public int albumid;
        public String albumname;
        public int timelong;
        public String picurl;
        public String videopath;
        public String createtime;
        /**
         * An int, while the sample shows 14214.
         */
        public int size;
        public int creatorid;
        public int orders;
        //是否收藏
        public int isFav;
        //浏览量
        public int browse;
    }
}
