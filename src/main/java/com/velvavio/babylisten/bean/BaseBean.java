/*
 * Generic paged response: content holds a typed list plus total, page and pageSize beside ret and
 * msg.
 */
package com.velvavio.babylisten.bean;

import java.util.List;

/**
 * 解析基类
 */

public class BaseBean <T> {
    public BaseBean<T>.Content content;
    public String msg;
    public String ret;

    public class Content {
        public List<T>list;
        public int total;
        public int page;
        public int pageSize;
    }

}
