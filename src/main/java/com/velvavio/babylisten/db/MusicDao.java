/*
 * Keeps MusicBean rows in the local database through an ORMLite DAO from DatabaseHelper. None of
 * the methods take callbacks. Every write prints a SQLException and then goes on, so callers get
 * no signal that an insert, delete or update failed. Queries return null on error.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class MusicDao {

    private Dao<MusicBean,Integer> dao;
    private final  String tag =MusicDao.class.getName();
    public MusicDao() {
        try {
            // On SQLException the trace is printed and dao is left null.
            dao = DatabaseHelper.getInstance().getMusicDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加一条音乐到数据库
     * @param bean
     */
    public void insertMusic(MusicBean bean) {
        try {
            // Inserts a new row; a failure is logged under the tag, printed, then ignored.
            dao.create(bean);
        } catch (SQLException e) {
            LoggerUtils.debug(tag, "add item fail !");
            e.printStackTrace();
        }
    }

    /**
     * 将单条音乐从数据库中移除
     * @param bean
     */
    public void deleteMusic(MusicBean bean) {
        try {
            dao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 批量删除
     * @param beans
     */
    public void deleteMusicList(List<MusicBean> beans) {
        try {
            dao.delete(beans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过ID批量删除
     * @param ids
     */
    public void deleteMusicByIds(List<Integer> ids) {
        try {
            // Removes all rows whose ids are in the list with one delete statement.
            dao.deleteIds(ids);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新音乐
     * @param bean
     */
    public void updateMusic(MusicBean bean) {
        try {
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得所有音乐,查询失败时返回null
     */
    public List<MusicBean> queryAllMusic() {
        // A null result, not an empty list, means the query failed.
        List<MusicBean> datas = null;
        try {
            datas = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 根据指定字段查找,查询失败时返回null
     * @param qryMap
     */
    public List<MusicBean> queryMusicByFields(Map<String, Object> qryMap) {
        List<MusicBean> datas = null;
        try {
            // Matches rows where every column named by a key equals its value, with all conditions
            // joined.
            datas = dao.queryForFieldValues(qryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }
}
