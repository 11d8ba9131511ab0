/*
 * Activity-detail response: content wraps a single Pop record holding the popup's display flags,
 * link target, schedule strings and platform, beside the inherited ret and msg. Content and Pop
 * are non-static inner classes, so both need an enclosing ActivityDetailBean.
 */
package com.velvavio.babylisten.bean.activity;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 活动详情
 */

public class ActivityDetailBean extends AddOrDelBean{


    /**
     * ret : 1
     * msg : 请求成功
     */

    public Content content;
    public class Content {
        /**
         * closepop : 0
         * readpop : 1
         * createtime : 2017-01-10
         * rule : 1
         * type : 1
         * opic : 1
         * description : 066512
         * linktype : 1
         * link : 52
         * title : aa
         * endtime : 2017-01-19
         * onoff : 1
         * platform : 1
         * starttime : 2017-01-03
         * id : 114
         */

        public Pop pop;

    }

    public class Pop {
        public int closepop;
        public int readpop;
        public String createtime;
        public String pic;
        public int rule;
        public int type;
        public int opic;
        public String description;
        public int linktype;
        /**
         * link is kept as a String even when it holds a numeric value, such as 52 in the sample.
         */
        public String link;
        public String title;
        /**
         * endtime and starttime stay strings such as 2017-01-19, and nothing here parses them.
         */
        public String endtime;
        public int onoff;
        public int platform;
        public String starttime;
        public int id;
    }
}
