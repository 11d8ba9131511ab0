/*
 * Content holds one isExist value, kept as a String rather than a boolean, so it must be read as
 * text.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 判断用户名或手机号是否注册bean
 */

public class IsUserNameRegisterBean extends AddOrDelBean {
    public class Content{
        public String isExist ;
    }
    public Content content ;
}
