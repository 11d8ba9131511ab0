/*
 * Login result: content carries a token, a uid and profile values, every one of them a String,
 * including uid and age.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 用户登录
 */

public class LoginBean extends AddOrDelBean {
    /**
     * Content has no constructor or initializers, so each field stays null until it is set.
     */
    public class Content{
        public String token  ;
        public String uid ;
        public String username ;
        public String avatar ;
        public String sex ;
        public String age ;
        public String expiry ;
        public String integral ;
        public String points ;
        public String nickname ;
        @Override
        public String toString() {
            return "Content{" +
                    "token='" + token + '\'' +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", sex='" + sex + '\'' +
                    ", age='" + age + '\'' +
                    ", expiry='" + expiry + '\'' +
                    ", integral='" + integral + '\'' +
                    ", points='" + points + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
    public Content content ;
}
