package com.velvavio.babylisten.bean;

/**
 * The sample response also carries a time field that Content does not declare.
 */
public class GetTuBean extends AddOrDelBean {

    /**
     * content : {"points":0,"integral":1,"time":"2016-12-04"}
     * ret : 1
     * msg : 请求成功
     */

    public Content content;


    /**
     * Only points and integral are mapped. In the sample, points is 0 and integral is 1.
     */
    public class Content {
        /**
         * points : 0
         * integral : 1
         * time : 2016-12-04
         */

        public int points;
        public int integral;

    }
}
