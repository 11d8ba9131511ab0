/*
 * Holds one special with its music page: Content carries a single Info next to the musicList and
 * the total, page and pageSize counts, with msg and ret at the top level.
 */
package com.velvavio.babylisten.bean.special;

import java.util.List;

public class SpecialBean {

    public String msg;
    public String ret;
    public Content content;

    public class Content {
        public List<Music> musicList;
        /**
         * info describes the special itself, while musicList holds its items; both are null until
         * assigned.
         */
        public Info info;
        /**
         * total is separate from the list, so it can exceed the size of musicList when only one
         * page is held.
         */
        public int total;
        public int page;
        public int pageSize;
    }

    public class Info {
        public int id;
        public int classid;//分类ID
        public int classid2;
        public int rsort;//排序 平台上排序字段
        public int browse;
        public int musicCount;
        public int download;//下载量
        public String name;
        public String nameEn;
        public String description;//简介
        public String isrc;
        public String language;
        public String publishcompany;
        public String area;
        public String reader;
        public String coverpath;//专辑封面地址

        public String classname;//分类
    }

    public class Music {
        public int id;
        public int agesectionId;
        public int special_id;
        public int classid;
        public int classid2;
        public int timelength;//播放时长
        public int browse;//浏览量
        public int sort;//排序
        /**
         * music_id is an int kept apart from id.
         */
        public int music_id;//科大讯飞音频id
        public String name;//作品名称
        public String nameEn;//作品英文名称
        public String language;
        public String classname; ////分类名称
        public String specialname;//专辑名称
        public String path;//作品路径
        public String coverpath;//作品封面路径
    }
}
