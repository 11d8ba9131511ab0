/*
 * Content carries four int counters, points, totalIntegral, tudou and continueDate, each 0 until
 * it is set.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 用户签到bean
 */

public class UserSignBean extends AddOrDelBean{
    public class Content{
        public int points ;
        public int totalIntegral ;
        public int tudou ;
        public int continueDate ;
    }
    public Content content ;
}
