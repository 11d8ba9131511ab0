/*
 * Holds one user special: Content pairs a single Song with the list of Music items in it. Both are
 * non-static inner classes that need an enclosing MySpecialDetailBean instance.
 */
package com.velvavio.babylisten.bean.special;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class MySpecialDetailBean extends AddOrDelBean {


    public Content content;

    public class Content {
        /**
         * songListInfo is a single object, not a list, and stays null until assigned.
         */
        public Song songListInfo;
        public List<Music> songListMusic;
    }

    public class Song {
        public int id;
        public int uid;
        /**
         * musicCount and smusicCount are separate counts, and nothing here keeps either equal to
         * the size of songListMusic.
         */
        public int musicCount;
        public int smusicCount;
        public int specialId;
        public String name;
        public String picurl;
        public String createtime;
    }

    public class Music {
        public int id;
        public int isFav;
        public int sceneId;
        public int earlyId;
        public int ageId;
        public int special_id;
        public int classid;
        public int size;
        public int timelength;
        public int browse;
        public int sort;
        public int music_id;
        public String name;
        public String nameEn;
        public String language;
        public String tag;
        public String path;
        public String coverpath;
        public String specialname;
        public String classname;
        public String createtime;
        public String edittime;
    }
}
