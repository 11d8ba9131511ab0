/*
 * Holds one page of music search results under Content with public fields and no behavior; it
 * inherits from AddOrDelBean rather than declaring msg and ret itself, as the recommend beans do.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchMusicBean extends AddOrDelBean {

    public Content content;

    public class Content {
        /**
         * The count is named totalSize here, where the recommend and special beans use total.
         */
        public int totalSize;
        public int page;
        public int pageSize;
        public List<Music> list;
    }

    public class Music {
        public int id;
        /**
         * isFav is an int, not a boolean, and reads 0 when unset.
         */
        public int isFav;
        public int agesectionId;
        public int classid;//分类id;
        public int size;//作品大小;
        public int sort;
        public int timelength;//播放时长
        public int browse;//浏览次数;
        public int sceneId;//场景类型;
        public int earlyId;//启蒙方向;
        public int ageId;
        public int special_id;//专辑id;
        /**
         * music_id is an int, kept apart from id.
         */
        public int music_id;//科大讯飞作品id;
        public int classid2;
        public String name;//作品名称;
        public String nameEn;//英文名;
        public String language;//作品语言,中文、英文...;
        public String tag;//标签;
        public String path;//作品路径;
        public String coverpath;//封面图片;
        public String specialname;//专辑名称;
        public String classname;//分类名称;
        public String createtime;//创建时间;
        public String edittime;//编辑时间;
        public String class2name;//类型名称
    }
}
