package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

/**
 * 修改用户信息的bean
 */

public class ModifyUserInfoBean extends AddOrDelBean implements Serializable{
    /**
     * Serializable like the outer class, so a bean with content set can be serialized.
     */
    public class Content implements Serializable{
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
