/*
 * Content carries a single picUrl string and nothing else.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 修改头像 bean
 */

public class ModifyAvatarBean extends AddOrDelBean {
    public class Content{
        public String picUrl  ;
    }
    public Content content ;
}
