/*
 * Maps one row of the musicbean table through ORMLite as an integer key plus string and int
 * columns. DatabaseHelper adds the isFav column with default 0 when upgrading from versions 1 and
 * 2.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="musicbean")
public class MusicBean implements Serializable{
    /**
     * generatedId lets the database assign dbId when a row is created.
     */
    @DatabaseField(generatedId = true)
    public int dbId;
    @DatabaseField(columnName = "classname")
	public String classname;
    @DatabaseField(columnName = "title")
	public String title;
    @DatabaseField(columnName = "tid")
	public String tid;
    @DatabaseField(columnName = "picPath")
	public String picPath;
    @DatabaseField(columnName = "urlPath")
	public String urlPath;
    @DatabaseField(columnName = "position")
	public int position;
    @DatabaseField(columnName = "isLocalPath")
	public int isLocalPath;
    @DatabaseField(columnName = "timelength")
	public String timelength;
	@DatabaseField(columnName = "isFav")
	public int isFav;
}
