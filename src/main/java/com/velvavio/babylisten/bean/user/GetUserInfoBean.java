package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

/**
 * 获取用户信息的bean
 */

public class GetUserInfoBean extends AddOrDelBean implements Serializable{
    /**
     * The outer class implements Serializable but this inner class does not, so serializing a bean
     * with non-null content fails.
     */
    public class Content{
        public String nickname ;
        public String username ;
        public String avatar ;
        public String sex ;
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
