/*
 * Owns the app's single ORMLite SQLite helper for the database file babylisten.db at schema
 * version 6. It creates six tables on first open and adds columns and tables on upgrade. Callers
 * reach it through getInstance and then take one of six DAOs, each built on first use and cached
 * in a field until close clears them. onUpgrade fetches those same cached DAOs before its ALTER
 * statements so their null checks pass. getDbDir is separate: it picks a directory under external
 * storage or the cache dir.
 */
package com.velvavio.babylisten.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Each DAO field starts null and is filled by its getter on first call; close resets all of
	 * them so a later getter builds a new one.
	 */
	private Dao<DownloadBean, Integer> downloadDao;
	private Dao<RecordBean, Integer> recordDao;
    private Dao<MusicBean,Integer> musicDao;

	private Dao<DBLikeAudioBean,Integer> likeAudioDao;
	private Dao<DBLikeVideoBean,Integer> likeVideoDao;
	private Dao<DBLikeSpecialBean,Integer> likeSpecialDao;

	/**
	 * Singleton instance, built lazily by getInstance.
	 */
	private static DatabaseHelper instance;
	private static final String TAG = "DatabaseHelper---->";
	private final static String DATABASE_NAME = "babylisten.db";
	static String dirPath;
	private DatabaseHelper(){
		// Version 6 is the target schema; a file with a lower stored version triggers onUpgrade
		// with that version as oldVersion.
		super(MyApp.getAppContext(),DATABASE_NAME,null,6);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// A failure here stops the remaining createTable calls and is only printed, so tables
		// later in the list may not be created.
		try {
			TableUtils.createTable(connectionSource, DownloadBean.class);
			TableUtils.createTable(connectionSource, RecordBean.class);
			TableUtils.createTable(connectionSource, MusicBean.class);
			TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
			TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
			TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
			LoggerUtils.debug(TAG+"oncreate()");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LoggerUtils.debug(TAG+"oldVersion="+oldVersion+",newVersion="+newVersion);
		// The DAOs are fetched first so the guarded ALTERs below run; each case falls through to
		// the later ones, so an upgrade from an old version also gets the later columns (steps
		// already covered fail on the duplicate and are caught).
		try {
			getDownloadDao(); getRecordDao(); getMusicDao();
			getLikeAudioDao(); getLikeVideoDao(); getLikeSpecialDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Example: oldVersion 3 enters case 3 (like tables), falls into case 4 (uid columns) and
		// case 5 (record columns), then breaks. oldVersion 5 only adds the record columns. Any
		// other value goes to default and changes nothing.
		switch (oldVersion) {
		case 1:{
			try {
				//下载表增加视频时长和收藏字段
				if (downloadDao !=null) {
					downloadDao.executeRaw("ALTER TABLE 'downloadbean' ADD COLUMN timelength INTEGER  DEFAULT 0;");
					downloadDao.executeRaw("ALTER TABLE 'downloadbean' ADD COLUMN isFav INTEGER  DEFAULT 0;");
				}

				if (musicDao !=null) {
					musicDao.executeRaw("ALTER TABLE 'musicbean' ADD COLUMN isFav INTEGER DEFAULT 0;");
				}
				//添加喜欢表
				TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
				TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
				TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		case 2: {
			try {
				//音乐表增加收藏字段
				if (musicDao !=null) {
					musicDao.executeRaw("ALTER TABLE 'musicbean' ADD COLUMN isFav INTEGER DEFAULT 0;");
				}
				//添加喜欢表
				TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
				TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
				TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		case 3:{
			try {
				//添加喜欢表
				TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
				TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
				TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
			// uid gets a fixed text default, so existing like rows all receive that same value.
			case 4:{
				try {
					//喜欢表增加uid字段
					if (likeAudioDao!=null)
						likeAudioDao.executeRaw("ALTER TABLE 'likeaudio' ADD COLUMN uid TEXT DEFAULT '3377546';");
					if (likeVideoDao!=null)
						likeVideoDao.executeRaw("ALTER TABLE 'likevideo' ADD COLUMN uid TEXT DEFAULT '3377546';");
					if (likeSpecialDao!=null)
						likeSpecialDao.executeRaw("ALTER TABLE 'likespecial' ADD COLUMN uid TEXT DEFAULT '3377546';");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			//record新增字段:picpath/filename/storyid/lrc/path/token/isupload
			case 5:
				// Returns from onUpgrade entirely when the record DAO could not be built.
				if (recordDao==null) return;
				// One try covers all seven ALTERs, so the first failure skips every column after
				// it.
				try {
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN picpath TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN filename TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN storyid TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN lrc TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN path TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN token TEXT DEFAULT '';");
					recordDao.executeRaw("ALTER TABLE 'record' ADD COLUMN isupload TEXT DEFAULT '';");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
		default:
			break;
		}
	}

	/**
	 * The method is already synchronized on the class monitor, which is the same lock as the inner
	 * block. The first call needs MyApp's application context to be available.
	 */
	public synchronized static DatabaseHelper getInstance() {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper();
			}
		}

		return instance;
	}

	/**
	 * Every DAO getter follows this pattern: getDao from the ORMLite base class is asked once and
	 * the result is cached. An SQLException leaves the field null and propagates to the caller.
	 */
	public Dao<DownloadBean, Integer> getDownloadDao() throws SQLException {
		if (downloadDao == null) {
			downloadDao = getDao(DownloadBean.class);
		}

		return downloadDao;
	}
	public Dao<RecordBean, Integer> getRecordDao() throws SQLException {
		if (recordDao == null) {
			recordDao = getDao(RecordBean.class);
		}

		return recordDao;
	}

	public Dao<MusicBean, Integer> getMusicDao() throws SQLException {
		if (musicDao == null) {
			musicDao = getDao(MusicBean.class);
		}

		return musicDao;
	}

	public Dao<DBLikeAudioBean, Integer> getLikeAudioDao() throws SQLException {
		if (likeAudioDao == null) {
			likeAudioDao = getDao(DBLikeAudioBean.class);
		}

		return likeAudioDao;
	}
	public Dao<DBLikeVideoBean, Integer> getLikeVideoDao() throws SQLException {
		if (likeVideoDao == null) {
			likeVideoDao = getDao(DBLikeVideoBean.class);
		}

		return likeVideoDao;
	}
	public Dao<DBLikeSpecialBean, Integer> getLikeSpecialDao() throws SQLException {
		if (likeSpecialDao == null) {
			likeSpecialDao = getDao(DBLikeSpecialBean.class);
		}

		return likeSpecialDao;
	}

	@Override
	public void close() {
		// DAOs that callers took earlier keep their own references; only this helper's cache is
		// cleared.
		super.close();
		downloadDao = null;
		recordDao = null;
		musicDao = null;
		likeAudioDao = null;
		likeVideoDao = null;
		likeSpecialDao = null;
	}

	/**
	 * Recomputes the static dirPath on every call. With storage mounted it is the external storage
	 * root plus the separator and booyuebabylisten; otherwise it is the same name under the cache
	 * dir.
	 */
	public static String getDbDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "booyuebabylisten";
		} else {
			// The application context is read here to find the cache dir.
			dirPath = MyApp.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "booyuebabylisten";
		}
		// Creates the directory and any missing parents when it is absent.
		if (!new File(dirPath).exists()) {
			new File(dirPath).mkdirs();
		}
		LoggerUtils.debug("database dir", "数据库目录：" + dirPath);
		return dirPath;
	}
}
