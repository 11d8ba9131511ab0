/*
 * Feedback-tab response whose content wraps hotFeedBackList, a list of Tab entries. Every Tab
 * field, including orders and id, is kept as a String as received.
 */
package com.velvavio.babylisten.bean;

import java.util.List;

public class FeedbackTabBean extends AddOrDelBean {

    /**
     * content : {"hotFeedBackList":[]}
     * ret : 0
     * msg : 请求成功
     */

    public Content content;


    public class Content {
        public List<Tab> hotFeedBackList;

    }

    public class Tab {
        /**
         * createtime : 2016-11-30 16:20:42
         * name : 首页详情页10
         * orders : 2
         * id : 34
         * extend2 :
         */


        public String createtime;
        public String name;
        public String orders;
        public String id;
        public String extend2;
    }
}
