/*
 * Holds a list of liked specials under Content, with plain public fields and no logic.
 */
package com.velvavio.babylisten.bean.like;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class LikeSpecialListBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<Special> list;
    }

    public class Special {
        public int id;
        public int specialId;
        public int musicCount;
        public int uid;
        public String name;
        public String picurl;
        public String createtime;
    }
}
