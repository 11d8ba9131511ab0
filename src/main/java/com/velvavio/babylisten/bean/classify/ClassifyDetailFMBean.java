package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * FM 内容包装类
 */
public class ClassifyDetailFMBean {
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
     * tag:"",
     * music_id:219,
     * isFav:0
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
        public List<FMAudio> list;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Mirrors the list item of the early and scene beans, plus a tag field.
     */
    public class FMAudio {
        public int id;
        public String name;
        public String nameEn;
        public String path;
        public String coverpath;
        public String classname;
        /**
         * tag is the field the early and scene audio types lack.
         */
        public String tag;
        public String specialname;
        public String language;

        public int classid;
        public int classid2;
        public int special_id;
        public int agesectionId;
        public int timelength;
        public int browse;
        public int sort;
        public int music_id;
        //是否收藏
        public int isFav;
    }
}
