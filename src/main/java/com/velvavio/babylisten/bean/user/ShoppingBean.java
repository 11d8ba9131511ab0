/*
 * Content carries only MallURL, the same field name that RegisterBean's content holds.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 购物实体bean
 */

public class ShoppingBean extends AddOrDelBean {
    public class Content{
        public String MallURL ;
    }
    public Content content ;
}
