/*
 * Carries a recommendation payload as public fields: msg and ret at the top level, and under
 * Content three independent lists of specials, music items and banners. The item classes are
 * non-static inner classes, so each is created through an enclosing RecommendBean. Only toString
 * has behavior, and it prints the top-level fields.
 */
package com.velvavio.babylisten.bean.recommend;

import java.util.List;

/**
 * 推荐专辑、单曲和轮播图
 */
public class RecommendBean {

    public String msg;
    /**
     * ret is held as a String, not a number, so comparisons against it must be done as strings.
     */
    public String ret;
    public Content content;

    public class Content {
        public List<Special> specialList;//专辑
        public List<Music> musicList;//单曲
        /**
         * bannerList is separate from the other two lists; any of the three may be null while the
         * rest are filled.
         */
        public List<Banner> bannerList;
    }

    public class Special {
        public int browse;
        public int classid;
        public int classid2;
        public int download;
        public int musicCount;
        public int id;
        public String area;
        public String isrc;//国际标准录音编号
        public String language;//作品语言,
        public String publishcompany;//出版社,
        public String reader;//播音演员,
        public String name;//作品名称,
        public String name_en;//英文名,
        public String description;//作品简介,
        public String pic;//专辑封面图片,
        public String coverpath;//封面图片,
        public String classname;//分类名称
    }

    public class Music {
        public int id;
        public int collect;//点赞次数
        public int comment;//评论数,
        public int browse;
        public int classid;
        public int classid2;
        public int download;//被下载次数,
        public int sort;
        public int agesectionId;
        public int special_id;//专辑id,
        public int timelength;//播放时长,
        public int createuid;//创建者id,
        public int edituid;//编辑者id,
        public String language;//作品语言,
        public String publishtime;//出版时间,
        public String name;//作品名称,
        public String nameEn;//英文名,
        public String description;//作品简介,
        public String specialname;//专辑名称,
        public String classname;//分类名称
        public String reader;//演员,
        public String area;//地区,
        public String tag;//标签,
        public String path;//作品路径,
        public String pic;//封面图片,
        public String quality;//品质,
        public String printcompany;//印刷出版社,
        public String publishcompany;//出版社,
        public String coverpath;//封面图片,
        public String compose;//作曲,
        public String words;//作词,
        /**
         * music_id is a separate number from id, and the two are not linked by any code here.
         */
        public int music_id;
        /**
         * status is a primitive boolean, so it reads false when never set.
         */
        public boolean status;
        public String sid;
    }

    public class Banner {
        public int id;
        public int sort;
        /**
         * linktype is a plain int and nothing here maps it to a meaning; it defaults to 0 when
         * unset.
         */
        public int linktype;//链接类型,
        public String videoname;
        public String videopath;//视频地址,
        public String name;//名称,
        public String link;//链接地址,
        public String path;//图片链接地址
    }

    /**
     * Concatenates the three top-level fields; Content has no toString of its own, so it prints as
     * the default Object form or as null. With msg "ok", ret "0" and no content the result is
     * RecommendBean{msg='ok', ret='0', content=null}.
     */
    @Override
    public String toString() {
        return "RecommendBean{" +
                "msg='" + msg + '\'' +
                ", ret='" + ret + '\'' +
                ", content=" + content +
                '}';
    }
}
