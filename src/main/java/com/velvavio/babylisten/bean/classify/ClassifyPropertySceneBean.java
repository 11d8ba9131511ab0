package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 场景 内容包装类
 */

public class ClassifyPropertySceneBean {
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
     * sceneList:[
     * {
     * id:336,
     * name:"背古诗",
     * type:2,
     * sort:4,
     * mtype:0,
     * createuid:0,
     * edittime:"0000-00-00 00:00:00",
     * edituid:0
     * },
     * {
     * id:337,
     * name:"0-6岁",
     * type:2,
     * sort:5,
     * mtype:0,
     * createuid:0,
     * createtime:"0000-00-00 00:00:00",
     * edittime:"0000-00-00 00:00:00",
     * id:8,
     * name:"0-6岁"，7-12岁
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
        public List<Scene> sceneList;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Same fields as the early education Audio type, declared separately.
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
        public int isFav;

    }

    /**
     * Same shape as the Early type, declared separately.
     */
    public class Scene {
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
