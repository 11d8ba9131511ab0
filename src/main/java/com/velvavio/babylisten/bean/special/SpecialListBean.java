/*
 * Holds the user's song lists plus one MyFavSongList summary under Content, as public fields with
 * no behavior.
 */
package com.velvavio.babylisten.bean.special;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SpecialListBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<Song> songList;
        /**
         * myFavSongList is a single object holding only id and musicCount, and it is not part of
         * songList.
         */
        public MyFavSongList myFavSongList;
    }

    public class MyFavSongList {
        public int id;
        public int musicCount;
    }

    public class Song {
        public int id;
        public int uid;
        public int musicCount;
        public int smusicCount;
        public int specialId;
        public String name;
        public String createtime;
    }
}
