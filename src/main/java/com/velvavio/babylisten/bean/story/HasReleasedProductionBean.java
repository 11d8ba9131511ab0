/*
 * Holds one page of released productions: content carries total, page and pageSize together with a
 * list of Production records. Neither class has constructors or logic; every field is public and
 * is set by whoever builds the object.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 本地制作的歌曲列表 bean
 */

public class HasReleasedProductionBean extends AddOrDelBean{
    /**
     * Production and Content are non-static inner classes, so each instance is tied to an
     * enclosing HasReleasedProductionBean.
     */
    public class Production{
        public int id ;
        public int uid ;
        public String uname ;
        public String name ;
        public int istop ;
        public int musicid ;
        public String coverpath ;
        public String filepath ;
        public String lrc ;
        public int timelength ;
        public int type ;
        public int size ;
        public int browse ;
        public int download ;
        public int forward ;
        public int score ;
        public String createtime ;
        public int status ;
        public int extend1 ;
    }
    public class Content{
        public int total ;
        public int page ;
        public int pageSize ;
        public List<Production> list ;
    }
    public Content content ;
}
