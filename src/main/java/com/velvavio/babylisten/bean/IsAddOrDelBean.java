/*
 * Favorite-query response; isSuccess is a substring test, so a ret such as "10" also passes and a
 * null ret throws.
 */
package com.velvavio.babylisten.bean;

/**
 * 查询是否收藏的返回
 */

public class IsAddOrDelBean {
    public Content content;
    public String msg;
    public String ret;

    public class Content{
        public String isFav;
    }

    public boolean isSuccess(){
        return ret.contains("1");
    }
}
