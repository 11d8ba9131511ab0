package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

/**
 * 修改用户信息的bean
 */

public class ModifyUserInfoBean extends AddOrDelBean implements Serializable{
    /**
     * The outer class is Serializable but this inner class is not, so serializing a bean with
     * content set throws.
     */
    public class Content{
        public String nickname ;
        public String username ;
        public String avatar ;
        public String sex ;
        public String age ;
        public String birthday ;
        public String city ;
        public int points ;
        public int integral ;
        public String wechat ;
        public String phone ;
        public int grade ;
        public String gradeName ;
    }
    public Content content ;

}
