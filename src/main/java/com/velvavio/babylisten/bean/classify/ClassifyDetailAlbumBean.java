package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 具体专辑类型返回 内容包装类
 */

public class ClassifyDetailAlbumBean {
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
     * isFav:0,
     * musicCount:1
     * },
     * {},
     * ...
     * ],
     * ageList:[
     * {
     * id:336,
     * name:"0-6岁",
     * type:2,
     * sort:4,
     * mtype:0,
     * createuid:0,
     * edittime:"0000-00-00 00:00:00",
     * edituid:0
     * },
     * {},
     * ..
     * ]
     * }
     * }
     */

    public String ret;
    public String msg;
    public Content content;

    public class Content {
        public List<Album> list;
        public List<Age> ageList;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * isFav is an int flag. The samples show 0.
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

        //是否收藏
        public int isFav;
        //浏览量
        public int browse;
        public int rsort;
        public int musicCount;
    }

    /**
     * Same shape as ClassifyPropertyAgeBean.ClassifyTabItemBean, but a separate type.
     */
    public class Age {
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
