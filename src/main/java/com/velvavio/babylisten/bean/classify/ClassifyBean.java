package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 大分类 内容包装类
 */

public class ClassifyBean {
    /**
     * {
     ret:"1",
     msg:"请求成功",
     content:{
     classList:[
     {
     name:"情商培养",
     name_en:"fsfsf",
     type:1,
     cid:345,
       id:5,
     sort:0,
     createtime:"0000-00-00",
     edittime:"0000-00-00",
     pic:""
     }
     ],
     ageList:[
     {
     name:"3-6岁",
     name_en:"",
     type:2,
     id:11,
     sort:0,
     createtime:"0000-00-00",
     edittime:"0000-00-00",
     pic:""
     },
     {}
     ],
     earlyList:[
     {},
     {}
     ],
     sceneList:[
     {},
     {}
     ]

     }
     }
     */
    public String ret;
    public String msg;
    public Content content;

    /**
     * Age, early education and scene lists share ClassifyPropertyTabItemBean, so they can be
     * passed on as Parcelables.
     */
    public class Content {
        //大分类列表
        public List<Classify> classList;
        //年龄段列表
        public List<ClassifyPropertyTabItemBean> ageList;
        //早教列表
        public List<ClassifyPropertyTabItemBean> earlyList;
        //场景列表
        public List<ClassifyPropertyTabItemBean> sceneList;
    }

    public class Classify {
        public String name;
        //类型
        public int type;
        //cid
        public String cid;
        //id
        public int id;
        public int sort;

        public String createtime;
        public String edittime;
        //图片
        public String pic;
    }
}
