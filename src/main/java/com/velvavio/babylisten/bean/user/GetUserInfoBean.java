/*
 * Holds a user profile in content; the outer bean and Content are both Serializable, so the pair
 * can be written out as one object.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

/**
 * 获取用户信息的bean
 */

public class GetUserInfoBean extends AddOrDelBean implements Serializable{
    /**
     * The user info content, serialized together with the outer bean.
     */
    public class Content implements Serializable{
        public String nickname ;
        public String username ;
        public String avatar ;
        public String sex ;
        public String birthday ;
        public String city ;
        /**
         * points, integral and grade are ints here, while LoginBean and GetUSBean carry points and
         * integral as strings.
         */
        public int points ;
        public int integral ;
        public String wechat ;
        public String phone ;
        public int grade ;
        public String gradeName ;
    }
    public Content content ;

}
