/*
 * Maps one saved recording to an ORMLite row, keeping file location, display data and upload state
 * as strings.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 录音记录,保存在本地数据库的record表中
 */
@DatabaseTable(tableName = "record")
public class RecordBean {

    /**
     * The database assigns this value on insert, and it serves as the row's key.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "filedir")
    public String fileDir;
    @DatabaseField(columnName = "filename")
    public String fileName;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "createtime")
    public String createTime;
    @DatabaseField(columnName = "timelength")
    public String timeLength;
    @DatabaseField(columnName = "picpath")
    public String picPath;
    @DatabaseField(columnName = "storyid")
    public String storyId;
    @DatabaseField(columnName = "lrc")
    public String lrc;
    @DatabaseField(columnName = "path")
    public String path;
    @DatabaseField(columnName = "token")
    public String token;
    @DatabaseField(columnName = "isupload")
    public String isUpload;

    /**
     * Has no DatabaseField annotation, so it is never saved and reads back as 0 when a row is
     * loaded.
     */
    public int status;

    @Override
    public String toString() {
        // Shows only the directory, the file name and the name.
        return "RecordBean{" +
                "filedir='" + fileDir + '\'' +
                ", filename='" + fileName + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
