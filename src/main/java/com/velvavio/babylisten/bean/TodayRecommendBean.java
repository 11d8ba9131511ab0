/*
 * Paged album-list response: Content carries the albums, each holding its music entries, plus
 * total, page and pageSize. AlbumBean and MusicBean are static nested Parcelables, so they exist
 * and travel without an enclosing response object. Each parcels only a subset of its fields, and
 * its Parcel constructor reads that subset back in the order writeToParcel writes it. Every other
 * field comes back at its default of null, 0 or false.
 */
package com.velvavio.babylisten.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专辑列表内容包装类
 */

public class TodayRecommendBean extends AddOrDelBean{
    /**
     * content : {}
     * ret : 1
     * msg : 请求成功
     * quality: 0,//数字类型，音质 为0时，表示所有音质
     * compose: 1,//数字类型，音乐格式 为1时，表示所有格式
     * language: 0//数字类型，语言 为0时，表示所有语言
     */
    public Content content;
    public class Content {
        /**
         * total : 2
         * page : 1
         * pageSize : 1
         * list : [{"id":1,"name":"春天的故事","coverpath":"","path":"svnInfo",
         * "description":"Sfsg","musicCount":1,"rsort":5,"recommenddate":"2017-1-4","specialId":199,"musicList":[{"music_id":127,
         * "special_id":199,"path":"59/414/1483687296496/1483687296496.mp3","coverpath":"U7r0Y/firo/我是一只小小鸟.jpg","printcompany":"",
         * "tag":"","browse":1,"timelength":232,"words":1,"classname":"anxiety","agesectionId":8,"nameEn":"anxiety","compose":"1",
         * "id":217,"sort":0,"name":"我是一只小小鸟","language":"","reader":"","publishcompany":"","edittime":"2017-1-6","download":0,
         * "classid":347,"status":true,"comment":0,"createuid":414,"eidtuid":0,"quality":"4","songwordpath":"","collect":0,"classid2":349,
         * "sid":"","specialname":"啧啧啧","area":"台湾"}]}]
         * quality: 4,//数字类型，音质
         * compose: 1,//数字类型，音乐格式
         * language: 851//数字类型，语言
         */
        public List<AlbumBean> list;
        public int total;
        public int page;
        public int pageSize;

    }


    /**
     * Being static nested, an album entry does not need a TodayRecommendBean instance to exist or
     * to be rebuilt from a Parcel.
     */
    public static class AlbumBean implements Parcelable {
        public String coverpath;
        public String name;
        public String path;
        public int musicCount;
        public String recommenddate;//发现推荐特有
        public int specialId;//发现推荐特有
        public String recommendedDate;//音乐推荐特有
        public String description;
        public List<MusicBean> musicList;
        public int id;

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes seven fields. musicCount, recommenddate and musicList are not parceled, so after
         * a round trip musicCount is 0 and the other two are null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.coverpath);
            dest.writeString(this.name);
            dest.writeString(this.path);
            dest.writeString(this.recommendedDate);
            dest.writeString(this.description);
            dest.writeInt(this.id);
            dest.writeInt(this.specialId);
        }

        /**
         * This is the only declared constructor. It reads the five strings, then id, then
         * specialId, exactly as writeToParcel writes them; swapping the two int reads would
         * silently exchange id and specialId.
         */
        public AlbumBean(Parcel in) {
            this.coverpath = in.readString();
            this.name = in.readString();
            this.path = in.readString();
            this.recommendedDate = in.readString();
            this.description = in.readString();
            this.id = in.readInt();
            this.specialId = in.readInt();
        }

        /**
         * Parcel uses this to rebuild AlbumBean instances and arrays through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<AlbumBean> CREATOR = new Parcelable.Creator<AlbumBean>() {
            @Override
            public AlbumBean createFromParcel(Parcel source) {
                return new AlbumBean(source);
            }

            @Override
            public AlbumBean[] newArray(int size) {
                return new AlbumBean[size];
            }
        };
    }




    /**
     * {
     * "id": 158,                      //id
     * "coverpath": "59/414/1483687296496/1483687296496.mp3",//封面地址
     * "path": "59/414/1483687296496/1483687296496.mp3",       //音乐地址
     * "name": "U7r0Y/firo/我是一只小小鸟.jpg",                   //名称
     * "classname": "anxiety",         //分类名
     * "classid": 347                  //分类id
     * "compose": 1,//数字类型，音乐格式 为1时，表示所有格式
     * "edittime": "2017-1-6",
     * "eidtuid": 0,
     * "quality": "4",//数字类型，音质
     * "music_id": 217,
     * "special_id": 199,//专辑id
     * "sort": 0,
     * "songwordpath": "",
     * "specialname": "啧啧啧",
     * "browse": 1,
     * "timelength": 232,
     * "words": 1,
     * "nameEn": "anxiety",
     * "classid2": 349,
     * "agesectionId": 8,
     * "createuid": 414,
     * "download": 0,
     * "status": true,
     * "comment": 0,
     * "reader": "",       //播讲人
     * "collect": 0,       //收藏次数
     * "area": "台湾",//
     * "printcompany": "", //出品
     * "publishcompany": "",//发行公司
     * "sid": "",如果音乐在外部地址中 则是标识 否则为空字符串
     * "language": "" //语言
     * "tag": "",           //标签
     *
     */
    public static class MusicBean implements Parcelable {
        public int id;
        public String coverpath;
        public String path;
        public String name;
        public String classname;
        public int classid;
        /**
         * compose is held as a String, even though the response notes describe the value as
         * numeric.
         */
        public String compose;
        public String edittime;
        public int eidtuid;
        /**
         * quality is also a String, as in the sample value "4".
         */
        public String quality;
        public int special_id;
        public int music_id;
        public int sort;
        public String songwordpath;
        public String specialname;
        public int browse;
        public int timelength;
        public int words;
        public boolean status;
        public String nameEn;
        public int classid2;
        public int agesectionId;
        public int createuid;
        public int download;
        public int comment;
        public String reader;
        public int collect;
        public String area;
        public String printcompany;
        public String publishcompany;
        public String sid;
        public String language;
        public String tag;

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only id, timelength, path, coverpath, name and classname are parceled. Every other
         * field, such as music_id, special_id or status, comes back as 0, null or false after a
         * round trip, so code reading an unparceled MusicBean must not rely on those fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.timelength);
            dest.writeString(this.path);
            dest.writeString(this.coverpath);
            dest.writeString(this.name);
            dest.writeString(this.classname);
        }

        /**
         * Mirrors writeToParcel: the two ints first, then the four strings. The order must match
         * exactly because a Parcel is read by position.
         */
        public MusicBean(Parcel in) {
            this.id = in.readInt();
            this.timelength = in.readInt();
            this.path = in.readString();
            this.coverpath = in.readString();
            this.name = in.readString();
            this.classname = in.readString();
        }

        /**
         * Static CREATOR required by the Parcelable contract; it builds instances through the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<MusicBean> CREATOR = new Parcelable.Creator<MusicBean>() {
            @Override
            public MusicBean createFromParcel(Parcel source) {
                return new MusicBean(source);
            }

            @Override
            public MusicBean[] newArray(int size) {
                return new MusicBean[size];
            }
        };
    }
}
