/*
 * Search response that groups results into four sections: audio tracks, videos, audio albums and
 * video albums, each wrapping its own list. ret and msg are declared here rather than inherited.
 * All nested types are non-static inner classes, so each instance is tied to an enclosing
 * SearchBean.
 */
package com.velvavio.babylisten.bean;

import java.util.List;

/**
 * 搜索接口返回内容
 */

public class SearchBean {


    /**
     * ret : 1
     * msg : 请求成功
     */

    public Content content;
    public String ret;
    public String msg;


    public class Content {

        public Video video;
        public AudioAlbum audioAlbum;
        public VideoAlbum videoAlbum;
        public Audio audio;


    }

    public class Audio {

        public List<AudioBean> audioList;

    }

    public class Video {

        public List<VideoBean> videoList;

    }


    public class AudioBean {

        public String name;
        public String path;
        public String pic;
        /**
         * Track and video ids arrive as strings here, while the album entries below use an int
         * albumId.
         */
        public String audioID;
        public String albumName;
    }

    public class VideoBean {

        public String name;
        public String path;
        public String pic;
        public String videoID;
        public String albumName;
    }

    public class VideoAlbum {
        /**
         * albumList : []
         */

        public List<VidepAlbumBean> albumList;

    }

    public class AudioAlbum {
        /**
         * albumList : []
         */

        public List<AudioAlbumBean> albumList;

    }

    public class AudioAlbumBean{

        public String albumName;
        /**
         * num is kept as a String as received, not as a number.
         */
        public String num;
        public String pic;
        public int  albumId;


    }
    public class VidepAlbumBean{

        public String albumName;
        public String num;
        public String pic;
        public int  albumId;


    }
}
