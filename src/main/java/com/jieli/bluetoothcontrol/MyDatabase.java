/*
 * Persists the device's folder tree as one table of FilePathItem rows in a SQLite file, so it can
 * be reloaded in a later session. open must be called before any read or write, since they all use
 * mDb; close releases the helper and resets mDb so isOpen reports false. saveFilePathItemList
 * replaces every row in one transaction, and getFilePathItemList returns them in insertion order.
 */
package com.jieli.bluetoothcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the device's folder tree (FilePathItem rows) so that it survives between sessions.
 */
class MyDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "jl_file_path.db";
	private static final String TABLE = "file_path";

	private SQLiteDatabase mDb;

	MyDatabase(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + FilePathItem.STR_ITEM_ID + " INTEGER, "
				+ FilePathItem.STR_PARENT_ID + " INTEGER, " + FilePathItem.STR_VISIT_FLAG + " INTEGER, "
				+ FilePathItem.STR_SUBITEM_CRC + " INTEGER, " + FilePathItem.STR_RECEIVED_RAWDATA + " BLOB)");
	}

	/**
	 * Any version change drops the table, so the stored tree is lost rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	void open() {
		mDb = getWritableDatabase();
	}

	boolean isOpen() {
		return mDb != null && mDb.isOpen();
	}

	@Override
	public synchronized void close() {
		super.close();
		mDb = null;
	}

	List<FilePathItem> getFilePathItemList() {
		List<FilePathItem> list = new ArrayList<FilePathItem>();
		// Ordering by rowid returns items in the order saveFilePathItemList inserted them.
		Cursor c = mDb.query(TABLE, null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				FilePathItem item = new FilePathItem(c.getBlob(c.getColumnIndex(FilePathItem.STR_RECEIVED_RAWDATA)));
				item.mId = c.getInt(c.getColumnIndex(FilePathItem.STR_ITEM_ID));
				item.mParentId = c.getInt(c.getColumnIndex(FilePathItem.STR_PARENT_ID));
				item.mIsJustVisit = c.getInt(c.getColumnIndex(FilePathItem.STR_VISIT_FLAG)) != 0;
				// Read back with getShort, so only the low 16 bits of the stored value survive.
				item.mSubItemsCrc = c.getShort(c.getColumnIndex(FilePathItem.STR_SUBITEM_CRC));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Replaces the stored tree with the given items. */
	void saveFilePathItemList(List<FilePathItem> items) {
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
		// leaving the previous tree intact; an empty list leaves the table empty.
		mDb.beginTransaction();
		try {
			mDb.delete(TABLE, null, null);
			for (FilePathItem item : items) {
				ContentValues v = new ContentValues();
				v.put(FilePathItem.STR_ITEM_ID, item.mId);
				v.put(FilePathItem.STR_PARENT_ID, item.mParentId);
				v.put(FilePathItem.STR_VISIT_FLAG, item.mIsJustVisit ? 1 : 0);
				v.put(FilePathItem.STR_SUBITEM_CRC, item.mSubItemsCrc);
				v.put(FilePathItem.STR_RECEIVED_RAWDATA, item.mRawDataBuf);
				mDb.insert(TABLE, null, v);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	void removeAll() {
		mDb.delete(TABLE, null, null);
	}
}
