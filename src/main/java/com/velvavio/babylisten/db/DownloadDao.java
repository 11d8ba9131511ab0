/*
 * Wraps the download DAO from DatabaseHelper with add, delete, update and query methods, printing
 * SQL errors instead of throwing them. Lookups by type go through queryFinishedByType, which
 * filters on isFinished 1 and the given type. It builds that filter in a map held in a field and
 * reused across calls. The helpers then scan the returned list in memory, matching on guid.
 */
package com.velvavio.babylisten.db;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao {
	private Dao<DownloadBean, Integer> dao;
	private final String daoName = "com.velvavio.babylisten.db.DownloadDao";
    private Map<String, Object> queryMap;
	public DownloadDao() {
		try {
			// Takes the helper's cached DAO, so DownloadDao instances share one DAO until the
			// helper is closed.
			dao = DatabaseHelper.getInstance().getDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(DownloadBean item) {
		try {
			dao.create(item);
		} catch (SQLException e) {
			LoggerUtils.debug(daoName,"add item fail !");
			e.printStackTrace();
		}
	}

	public void delete(DownloadBean item) {
		try {
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteList(List<DownloadBean> list) {
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(DownloadBean item) {
		try {
			dao.update(item);
			LoggerUtils.debug(daoName+"更新数据库成功");
		} catch (SQLException e) {
			LoggerUtils.debug(daoName+"更新数据库失败");
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List<DownloadBean> queryAll() {
		List<DownloadBean> all = null;
		try {
			all = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return all;
	}

	/**
	 * Returns null when the query throws.
	 */
	public List<DownloadBean> queryByFields(Map<String, Object> fields) {
		List<DownloadBean> items = null;
		try {
			items = dao.queryForFieldValues(fields);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}

	public List<DownloadBean> queryFinishedByType(int type) {
		// The map is cleared rather than replaced, so it holds only the two filters put below.
		if (queryMap == null) {
			queryMap = new HashMap<>();
		} else {
			queryMap.clear();
		}
		queryMap.put("isFinished", 1);
		queryMap.put("type", type);
		return queryByFields(queryMap);
	}

	/**
	 * Returns true as soon as any finished download of this type has a guid equal to any detail's
	 * id as text. For example, id 42 matches guid "42". Otherwise it returns false, including when
	 * the query returned null.
	 */
	public boolean isDownloaded(List<MusicDetail> details, int type) {
		boolean result = false;
		List<DownloadBean> list = queryFinishedByType(type);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < details.size(); j++) {
					if (list.get(i).guid.equals("" + details.get(j).id)) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the localPath of the first finished download of this type whose guid equals tid.
	 * Returns null when nothing matches or the list is null or empty.
	 */
	public String getPathById(int type, String tid) {
		List<DownloadBean> list = queryFinishedByType(type);
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (tid.equals(list.get(i).guid)) {
					return list.get(i).localPath;
				}
			}
		} else {
			return null;
		}
		return null;
	}


	/**
	 * Returns the whole bean of the first finished download whose guid equals tid, or null when
	 * none matches.
	 */
	public DownloadBean findByTid(int type, String tid) {
		DownloadBean downloadBean = null;
		List<DownloadBean> list = queryFinishedByType(type);
		for (int i = 0; i<list.size(); i++) {
			if (tid.equals(list.get(i).guid)){
				downloadBean = list.get(i);
				return downloadBean;
			}
		}
		return downloadBean;
	}

	/**
	 * Uses the detail at position, preferring its localPath when non-empty and otherwise its path;
	 * position must be a valid index into details.
	 */
	public String getPlayPath(List<MusicDetail> details, int type, int position) {
		if (details != null && details.size() != 0) {
			if (!TextUtils.isEmpty(details.get(position).localPath)) {
				return details.get(position).localPath;
			} else {
				return details.get(position).path;
			}
		} else {
			return null;
		}
	}

}
