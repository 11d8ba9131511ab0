/*
 * Holds a classify tab item, the type used for ClassifyBean's age, early and scene lists, in a
 * form that can travel in a Parcel. writeToParcel writes all eight fields, and the Parcel
 * constructor, reached via CREATOR, reads them back in the same sequence.
 */
package com.velvavio.babylisten.bean.classify;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyPropertyTabItemBean implements Parcelable {
    /**
     *  createuid:0,
     edittime:"0000-00-00 00:00:00",
     edituid:0,
     id:8,
     mtype:0,
     name:"0-6岁",
     sort:0,
     type:2
     */

    public int createuid;
    public String edittime;
    public int edituid;
    public int id;
    public int mtype;
    public String name;
    public int sort;

    public int type;

    /**
     * This is the only constructor. Its reads of ints and strings must match writeToParcel field
     * for field, or values shift into the wrong fields.
     */
    public ClassifyPropertyTabItemBean(Parcel in) {
        this.createuid = in.readInt();
        this.edittime = in.readString();
        this.edituid = in.readInt();
        this.id = in.readInt();
        this.mtype = in.readInt();
        this.name = in.readString();
        this.sort = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ClassifyPropertyTabItemBean> CREATOR = new Creator<ClassifyPropertyTabItemBean>() {
        @Override
        public ClassifyPropertyTabItemBean createFromParcel(Parcel in) {
            return new ClassifyPropertyTabItemBean(in);
        }

        @Override
        public ClassifyPropertyTabItemBean[] newArray(int size) {
            return new ClassifyPropertyTabItemBean[size];
        }
    };

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, so a round trip keeps all values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.createuid);
        dest.writeString(this.edittime);
        dest.writeInt(this.edituid);
        dest.writeInt(this.id);
        dest.writeInt(this.mtype);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeInt(this.type);
    }
}
