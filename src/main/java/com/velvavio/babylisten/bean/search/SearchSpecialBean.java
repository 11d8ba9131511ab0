/*
 * Holds one page of special search results, under Content with totalSize, page and pageSize, as
 * plain public fields.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchSpecialBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public int totalSize;
        public int page;
        public int pageSize;
        public List<Special> list;
    }

    public class Special {
        public int id;
        public int ageId;//适合年龄;
        public int sceneId;//场景类型;
        public int earlyId;//启蒙方向;
        public int classid;//分类id;
        public int rsort;//排序
        public int musicCount;//歌曲数;
        public int browse;//浏览次数;
        /**
         * isFav is the field this class adds over the Special in SearchAllDataBean; as an int it
         * reads 0 when unset.
         */
        public int isFav;
        public String name;//专辑名称;
        public String nameEn;//专辑英文名称;
        public String title;
        public String coverpath;//封面图片;
        public String classname;//分类名称;
        public String agename;//适合年龄;
        public String edittime;//编辑时间;
    }
}
