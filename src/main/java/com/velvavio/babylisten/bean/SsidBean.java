package com.velvavio.babylisten.bean;

/**
 * ssid
 */
public class SsidBean {


    /**
     * content : {"ssid":"000000000916"}
     * ret : 1
     * msg : 请求成功
     */

    public Content content;
    /**
     * ret is a String, as in the sample "1".
     */
    public String ret;
    public String msg;

    public class Content {
        /**
         * ssid : 000000000916
         */
        public String ssid;
    }
}
