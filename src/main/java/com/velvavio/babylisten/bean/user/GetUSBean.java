/*
 * Content carries points and integral as strings, whereas GetUserInfoBean holds the same names as
 * ints.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 获取小憩豆和积分
 */

public class GetUSBean extends AddOrDelBean{
    public class Content{
        public String points ;
        public String integral  ;
    }
    public Content content ;
}
