/*
 * Holds a track record that is passed between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed sequence, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. The public no-arg constructor leaves every field at its
 * default for callers that fill the fields in directly. toString gives a readable dump for
 * logging.
 */
package com.velvavio.babylisten.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐详情
 */

public class MusicDetail implements Parcelable{
    /**
     *  "coverpath": "",//封面地址
     "name": "",//爸妈分享欲讲
     "nameEn": "",//单曲英文名
     "path": "",//音频地址
     "classname": "",//所属专辑英文名
     "specialname": "",//所属专辑中文名
     "browse": 0,          //浏览量
     "timelength": 300,    //时长
     "id": 168,            //专辑id
     "special_id": 2,      //所属专业id
     "tag": "",            //标签
     "size": 46165031      //大小 单位：字节
     "localPath": "F:\......"//本地专辑地址
     */

    public int id;
    public String coverpath;
    public String name;
    public String nameEn;
    public String path;
    public String localPath;
    public String classname;
    //单曲id
    public int musicId;
    public int specialid;
    public String specialname;
    public String browse;
    public int timelength;
    public String tag;
    public long size;
    public String lrc;
    public String isupload;//为1表示专辑是多人专辑

    /**
     * Leaves out lrc and isupload, so two instances that differ only in those fields print the
     * same.
     */
    @Override
    public String toString() {
        return "MusicDetail{" +
                "id=" + id +
                ", coverpath='" + coverpath + '\'' +
                ", name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", path='" + path + '\'' +
                ", localPath='" + localPath + '\'' +
                ", classname='" + classname + '\'' +
                ", musicId=" + musicId +
                ", specialid=" + specialid +
                ", specialname='" + specialname + '\'' +
                ", browse='" + browse + '\'' +
                ", timelength=" + timelength +
                ", tag='" + tag + '\'' +
                ", size=" + size +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: the strings from coverpath through browse come first, then
     * timelength, id and specialid, then the rest. The Parcel constructor must read in exactly
     * this order, because a Parcel stores no field names and any mismatch shifts every later value
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverpath);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeString(path);
        dest.writeString(classname);
        dest.writeString(specialname);
        dest.writeString(localPath);
        dest.writeString(browse);
        dest.writeInt(timelength);
        dest.writeInt(id);
        dest.writeInt(specialid);
        dest.writeString(tag);
        dest.writeLong(size);
        dest.writeInt(musicId);
        dest.writeString(lrc);
        dest.writeString(isupload);
    }

    /**
     * Android's unparceling looks up this static CREATOR field, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MusicDetail> CREATOR = new Creator<MusicDetail>() {
        public MusicDetail createFromParcel(Parcel source) {
            return new MusicDetail(source);
        }

        public MusicDetail[] newArray(int size) {
            return new MusicDetail[size];
        }
    };

    /**
     * Reads in the same sequence that writeToParcel writes. A new field must be added at the same
     * position in both methods.
     */
    public MusicDetail(Parcel in) {
        coverpath = in.readString();
        name = in.readString();
        nameEn = in.readString();
        path = in.readString();
        classname = in.readString();
        specialname = in.readString();
        localPath = in.readString();
        browse = in.readString();
        timelength = in.readInt();
        id = in.readInt();
        specialid = in.readInt();
        tag = in.readString();
        size = in.readLong();
        musicId = in.readInt();
        lrc = in.readString();
        isupload = in.readString();
    }

    public MusicDetail() {
        super();
    }
}
