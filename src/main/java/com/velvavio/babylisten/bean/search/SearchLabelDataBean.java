/*
 * Holds one page of label names, each wrapped in a LabelName that carries only a name string.
 */
package com.velvavio.babylisten.bean.search;

import java.util.List;

public class SearchLabelDataBean {

    public String msg;
    public String ret;
    public Content content;

    public class Content {
        public int total;
        public int page;
        public int pageSize;
        public List<LabelName> list;
    }

    public class LabelName {
        public String name;//标签名称
    }
}
