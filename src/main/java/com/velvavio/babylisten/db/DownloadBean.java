/*
 * ORMLite-mapped record of one download: its source URL, display data, local file, progress
 * counters and int flags. The first constructor builds a fresh waiting task, the second rebuilds a
 * task with a known state and percent, and ORMLite uses the no-argument constructor when it loads
 * rows. Progress lives in completeSize, fileSize and percent, which the code here does not keep in
 * step with each other.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "downloadbean")
public class DownloadBean implements Serializable {
    /**
     * Database-generated key, 0 until the row is inserted.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "guid")
    public String guid;  // 对应guid

    /**
     * Read through getState; the first constructor starts it at DownloadHelper.STATE_WAITING.
     */
    @DatabaseField(columnName = "state")
    public int state;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "picUrl")
    public String picUrl;

    @DatabaseField(columnName = "url")
    public String url;

    // 以下的字段用于表示下载的进度相关的信息
    @DatabaseField(columnName = "localPath")
    public String localPath; // 文件路径

    @DatabaseField(columnName = "FileSize")
    public long fileSize; // 文件大小

    @DatabaseField(columnName = "completeSize")
    public long completeSize;  // 已完成大小

    @DatabaseField(columnName = "percent")
    public int percent;  // 百分比

    @DatabaseField(columnName = "timelength")
    public int timeLength;  // 时长

    @DatabaseField(columnName = "type")
    public int type;  // 类型

    @DatabaseField(columnName = "classname")
    public String className;

    /**
     * Stored as an int rather than a boolean; the first constructor sets it to 0.
     */
    @DatabaseField(columnName = "isEnabled")
    public int isEnabled;

    /**
     * Int flag; the first constructor starts it at 0.
     */
    @DatabaseField(columnName = "isFinished")
    public int isFinished;

    @DatabaseField(columnName = "isFav")
    public int isFav;

    /**
     * Empty constructor that ORMLite needs to create an object before filling its fields from a
     * row.
     */
    public DownloadBean () {

    }

    /**
     * Starts a new download with zero progress, disabled and unfinished, in STATE_WAITING.
     */
    public DownloadBean (String guid, String url, String title, String picUrl, String className, int type, int timeLength) {
        this.timeLength = timeLength;
        this.guid = guid;
        this.url = url;
        this.title = title;
        this.picUrl = picUrl;
        this.className = className;
        this.type = type;

        this.percent = 0;
        this.completeSize = 0;
        this.isEnabled = 0;
        this.isFinished = 0;
        // 初始下载状态
        this.state = DownloadHelper.STATE_WAITING;
    }

    /**
     * Parameter order differs from the first constructor: picUrl comes before title here.
     * className, type, fileSize, completeSize, isEnabled and isFinished are not set, so they keep
     * the Java defaults of null or 0.
     */
    public DownloadBean (String guid, String url, String picUrl, String title, int state,  int tempPercent,int timeLength) {
        this.guid = guid;
        this.url = url;
        this.title = title;
        this.picUrl = picUrl;
        this.timeLength = timeLength;
        this.percent = tempPercent;
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
