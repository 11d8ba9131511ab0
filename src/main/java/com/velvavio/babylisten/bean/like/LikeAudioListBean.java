/*
 * Holds a list of liked audio items, wrapped in Content and carried as plain public fields with
 * nothing added beyond AddOrDelBean.
 */
package com.velvavio.babylisten.bean.like;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class LikeAudioListBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<Audio> list;
    }

    public class Audio {
        public int id;
        public int sceneId;
        public int ageId;
        public int sort;
        public int size;
        public int earlyId;
        public int special_id;
        public int isFav;
        public int browse;
        public int timelength;
        public String name;
        public String nameEn;
        public String language;
        /**
         * music_id and classid are Strings here but ints in HistoryBean.Audio, so moving values
         * between the two needs an explicit conversion.
         */
        public String music_id;
        public String classid;
        public String specialname;
        public String tag;
        public String path;
        public String coverpath;
        public String createtime;
        public String edittime;
        public String classname;
    }
}
