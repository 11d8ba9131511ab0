/*
 * ORMLite-mapped row of the likespecial table, one saved item per row with its display names,
 * media path, cover, length, size, view count and the group it belongs to. ORMLite reads and
 * writes the public fields directly by the column names given in each annotation, so renaming a
 * column string changes the stored schema.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "likespecial" )
public class DBLikeSpecialBean implements Serializable {

    /**
     * Generated by the database on insert, so a new object keeps 0 here until ORMLite creates its
     * row.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "uid")
    public String uid;
    @DatabaseField(columnName = "guid")
    public int guid;  // 对应guid
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "nameEn")
    public String nameEn;
    @DatabaseField(columnName = "musicid")
    public String musicId;
    @DatabaseField(columnName = "path")
    public String path;
    @DatabaseField(columnName = "timelength")
    public int timeLength;
    @DatabaseField(columnName = "coverpath")
    public String coverPath; // 封面路径
    @DatabaseField(columnName = "size")
    public int size; // 文件大小
    @DatabaseField(columnName = "browse")
    public int browse;  // 浏览量
    @DatabaseField(columnName = "specialid")
    public int specialId;
    @DatabaseField(columnName = "specialname")
    public String specialName;
}
