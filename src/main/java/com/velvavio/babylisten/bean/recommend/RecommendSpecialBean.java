/*
 * Holds one page of recommended specials, with msg and ret at the top and a Content holding the
 * list plus total, page and pageSize.
 */
package com.velvavio.babylisten.bean.recommend;

import java.util.List;

public class RecommendSpecialBean {

    public String msg;
    public String ret;
    public Content content;

    public class Content {
        public List<Special> list;
        public int total;
        public int page;
        public int pageSize;
    }

    /**
     * Special is a non-static inner class, so each instance needs an enclosing
     * RecommendSpecialBean.
     */
    public class Special {
        public int id;
        public int musicCount;
        public int browse;
        public int classid;
        public int classid2;
        public int download;
        public String area;
        public String coverpath;
        public String reader;
        public String publishcompany;
        public String isrc;//国际标准录音编号
        public String language;//作品语言,
        public String name;//作品名称,
        public String name_en;//英文名,
        public String description;
        public String classname;
    }
}
