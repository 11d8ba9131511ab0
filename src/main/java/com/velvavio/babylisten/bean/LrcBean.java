/*
 * Lyric response carrying lyric text, composer info and a lyric flag, keyed by music_id.
 */
package com.velvavio.babylisten.bean;

public class LrcBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int music_id;
        public String words;
        public String compose;
        public int isWords; //0没有 1有
        public String lrc;
    }
}
