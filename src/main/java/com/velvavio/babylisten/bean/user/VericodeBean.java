/*
 * Content carries a single code value as a String.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 验证码bean
 */

public class VericodeBean extends AddOrDelBean{
    public class Content{
        public String code  ;
    }
    public Content content ;
}
