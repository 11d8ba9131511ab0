/*
 * Registration result whose content, all Strings, matches LoginBean's content except that it adds
 * MallURL and email and has no avatar.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 注册bean
 */

public class RegisterBean extends AddOrDelBean {
    public class Content{
        public String MallURL ;
        public String token ;
        public String uid ;
        public String username ;
        public String sex ;
        public String age ;
        public String expiry ;
        public String integral ;
        public String points ;
        public String nickname ;
        public String email ;
    }
    public Content content ;
}
