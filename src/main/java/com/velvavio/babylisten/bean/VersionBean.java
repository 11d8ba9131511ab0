/*
 * Version-check response whose content carries an apk string beside ret and msg.
 */
package com.velvavio.babylisten.bean;

public class VersionBean {

    public Content content;
    public String ret;
    public String msg;

    public class Content {
        public String apk;
    }
}
