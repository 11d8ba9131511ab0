package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 年龄段 内容包装类
 */

public class ClassifyPropertyAgeBean {
    /**
     * {
     * ret:"1",
     * msg:"",
     * content:{
     * total:18,
     * page:1,
     * pageSize:2,
     * list:[
     * {
     * id:197,
     * classid:352,
     * classname:"countryside mouse",
     * coverpath:"call/258/15167680afdf0360/bizCover.jpg",
     * name:"测试歌剧200108-2",
     * nameEn:"",
     * title:"遇见特别的日子，分享欲讲故事听，留给孩子最美好的事",
     * agename:"4-8岁",
     * browse:2,
     * edittime:"2016-12-21",
     * rsort:0,
     * isFav:0//是否收藏
     * },
     * {},
     * ...
     * ],
     * ageList:[
     * {
     * id:336,
     * name:"0-3岁",
     * type:2,
     * sort:4,
     * mtype:0,
     * createuid:0,
     * edittime:"0000-00-00 00:00:00",
     * edituid:0
     * },
     * {
     * id:337,
     * name:"3-6岁",
     * type:2,
     * sort:5,
     * mtype:0,
     * createuid:0,
     * createtime:"0000-00-00 00:00:00",
     * edittime:"0000-00-00 00:00:00",
     * id:8,
     * name:"早期教育"，7-12岁
     * },
     * {},
     * {}
     * ],
     * }
     * }
     */

    public String ret;
    public String msg;
    public Content content;


    public class Content {
        public List<Album> list;
        /**
         * Uses its own nested tab type, not the Parcelable ClassifyPropertyTabItemBean, so these
         * items cannot be parcelled directly.
         */
        public List<ClassifyTabItemBean> ageList;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Same fields as ClassifyDetailAlbumBean.Album, but a separate type, so one cannot be assigned
     * to the other.
     */
    public class Album {
        public int id;
        public int classid;
        public String classname;
        public String coverpath;
        public String name;
        public String nameEn;
        public String title;
        public String agename;
        public String edittime;

        //浏览量
        public int browse;
        //是否收藏
        public int isFav;
        public int rsort;
        public int musicCount;
    }

    public class ClassifyTabItemBean {

        public int id;
        public String name;
        public int type;
        public int sort;
        public int mtype;
        public int createuid;
        public String edittime;
        public int edituid;

    }
}
