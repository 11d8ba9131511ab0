/*
 * Holds one page of accompaniment entries: content carries total, page and pageSize plus a list of
 * StoryAccompany records, each a flat set of public fields with no logic.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 伴奏bean
 */

public class StoryAccompanyBean extends AddOrDelBean {

    /**
     * Non-static inner class like Content, so creating one requires an enclosing
     * StoryAccompanyBean instance.
     */
    public class StoryAccompany{
        public int id ;
        public int classid ;
        public String name ;
        public String singer ;
        public String compose ;
        public String words ;
        public int timelength ;
        public int download ;
        public int upload ;
        public int specialid ;
        public String description ;
        public String coverpath ;
        public String lrc ;
        public int musicid ;
        public int creator ;
        public String accompanypath ;
        public int source ;
        public int type ;
        public String createtime ;
        public int status ;
    }
    /**
     * Same paging shape as HasReleasedProductionBean.Content, differing only in the element type
     * of list.
     */
    public class Content{
        public int total ;
        public int page ;
        public int pageSize ;
        public List<StoryAccompany> list ;
    }
    public Content content ;
}
