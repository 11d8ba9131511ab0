package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 早教 内容包装类
 */

public class ClassifyPropertyEarlyBean {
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
     * id:101,
     * name:"下下角角",
     * nameEn:"",
     * path:"",
     * coverpath:"",
     * classname:"",
     * classid:190,
     * classid2:191,
     * specialname:"",
     * special_id:177,
     * agesectionId:336,
     * language:"",
     * browse:0,
     * timelength:0,
     * sort:5,
     * music_id:219,
     * isFav:0//是否收藏
     * },
     * {},
     * ...
     * ],
     * earlyList:[
     * {
     * id:336,
     * name:"文学",
     * type:2,
     * sort:4,
     * mtype:0,
     * createuid:0,
     * edittime:"0000-00-00 00:00:00",
     * edituid:0
     * },
     * {
     * id:337,
     * name:"数学",
     * type:2,
     * sort:5,
     * mtype:0,
     * createuid:0,
     * edittime:"0000-00-00 00:00:00",
     * edituid:0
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
        public List<Audio> list;
        public List<Early> earlyList;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Field order differs from ClassifyDetailFMBean.FMAudio, but the JSON names are the same,
     * except that tag is missing here.
     */
    public class Audio {
        public int id;
        public int classid;
        public int classid2;
        public int agesectionId;
        public String name;
        public String nameEn;
        public String path;
        public String coverpath;
        public String classname;
        public String specialname;
        public String language;
        public int special_id;
        public int timelength;
        public int browse;
        public int music_id;
        public int sort;

        public int isFav;//是否收藏


    }

    /**
     * Same shape as the age and scene tab items.
     */
    public class Early {
        /**
         * id:336,
         * name:"儿科",
         * type:2,
         * sort:4,
         * mtype:0,
         * createuid:0,
         * edittime:"0000-00-00 00:00:00",
         * edituid:0
         */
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
