package com.velvavio.babylisten.bean.search;

import java.util.List;

/**
 * One search result holding singles, videos and albums together, each in a separate list.
 */
public class SearchAllDataBean {

    public String msg;
    public String ret;
    public Content content;

    public class Content {
        /**
         * Any of the three lists may be null when that kind has no hits.
         */
        public List<Music> musicList;
        public List<Video> videoList;
        public List<Special> specialList;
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
        public String name;//专辑名称;
        public String nameEn;//专辑英文名称;
        public String title;
        public String coverpath;//封面图片;
        public String classname;//分类名称;
        public String agename;//适合年龄;
        public String edittime;//编辑时间;
    }

    public class Music {
        public int id;
        public int agesectionId;
        public int classid;//分类id;
        public int classid2;
        public int special_id;//专辑id;
        public int sceneId;//场景类型;
        public int earlyId;//启蒙方向;
        public int ageId;
        public int sort;
        public int timelength;//播放时长
        public int browse;//浏览次数;
        public int size;//作品大小;
        public int music_id;//科大讯飞作品id;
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

    public class Video {
        public int id;
        public int size;//视频大小;
        public int orders;//排序;
        public String name;//视频名称;
        public String picurl;//封面图片;
        public String videopath;//视频作品路径;
        public String albumname;//所属儿歌专辑名称;
    }
}
