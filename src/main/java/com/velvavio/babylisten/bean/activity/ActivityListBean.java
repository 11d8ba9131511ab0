/*
 * Paged activity-list response: content holds total, page, pageSize and a list of ActivityBean
 * entries, beside the inherited ret and msg. ActivityBean resembles the detail Pop record but has
 * no opic, onoff, starttime or endtime fields, so those values are dropped from a list response.
 */
package com.velvavio.babylisten.bean.activity;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 活动列表
 */

public class ActivityListBean extends AddOrDelBean{


    /**
     * ret : 1
     * msg : 请求成功
     */

    public Content content;

    public class Content {
        /**
         * total : 1
         * page : 1
         * pageSize : 20
         */

        public int total;
        public int page;
        public int pageSize;
        public List<ActivityBean> list;

    }

    public class ActivityBean {
        /**
         * closepop : 0
         * readpop : 1
         * createtime : 2017-01-10
         * rule : 1
         * type : 1
         * opic : 0
         * description : aa
         * linktype : 1
         * link : 52
         * title : aa
         * id : 114
         * platform : 1
         */

        public int closepop;
        public int readpop;
        public String createtime;
        public String pic;
        public int rule;
        public int type;
        public String description;
        public int linktype;
        /**
         * link is a String even when it carries a numeric value, such as 52.
         */
        public String link;
        public String title;
        public int id;
        public int platform;
    }
}
