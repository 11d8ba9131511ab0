/*
 * Wraps an ORMLite DAO for liked audio rows (DBLikeAudioBean with an int id) taken from
 * DatabaseHelper. Add and remove report through a ResultCallback: 1 after a create, 2 after a
 * delete, and onCodeMessage(0, null) on SQLException. Bulk, update and query methods only print
 * failures. Queries return null on error, so callers can tell a failed query from an empty list.
 */
package com.velvavio.babylisten.db;

import android.content.Context;

import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LikeAudioDao {

    private Dao<DBLikeAudioBean,Integer> dao;
    private Context context;
    private final  String tag =LikeAudioDao.class.getName();

    /**
     * If DatabaseHelper throws, the trace is printed and dao stays null for the life of this
     * object.
     */
    public LikeAudioDao() {
        try {
            dao = DatabaseHelper.getInstance().getLikeAudioDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加一条收藏音频到数据库并且告知UI去更新
     * @param bean
     */
    public void addLikeAudio(DBLikeAudioBean bean, ResultCallback callback) {
        // The callback is called without a null check, so it must be non-null; it gets 1 only
        // after create returns without throwing.
        try {
            dao.create(bean);
            callback.onCode(1);
        } catch (SQLException e) {
            LoggerUtils.debug(tag, "add item fail !");
            callback.onCodeMessage(0,null);
            e.printStackTrace();
        }
    }

    /**
     * 将单条收藏音频从数据库中移除,并且告知UI去更新
     * @param audioBean
     */
    public void removeLikeAudio(DBLikeAudioBean audioBean, ResultCallback callback) {
        try {
            dao.delete(audioBean);
            callback.onCode(2);
        } catch (SQLException e) {
            callback.onCodeMessage(0,null);
            e.printStackTrace();
        }
    }
    /**
     * 批量删除
     * @param themes
     */
    public void removeLikeAudioList(List<DBLikeAudioBean> themes) {
        try {
            dao.delete(themes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过ID批量删除
     * @param ids
     */
    public void removeLikeAudioByIds(List<Integer> ids) {
        try {
            // Issues one delete covering all the given ids; an id with no matching row simply
            // matches nothing.
            dao.deleteIds(ids);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新收藏音频
     * @param theme
     */
    public void updateLikeAudio(DBLikeAudioBean theme) {
        try {
            dao.update(theme);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得所有收藏音频,查询失败时返回null
     */
    public List<DBLikeAudioBean> queryAllLikeAudio() {
        List<DBLikeAudioBean> themes = null;
        try {
            themes = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return themes;
    }

    /**
     * 根据指定字段查找,查询失败时返回null
     * @param qryMap
     */
    public List<DBLikeAudioBean> queryLikeAudioByFields(Map<String, Object> qryMap) {
        List<DBLikeAudioBean> likeAudios = null;
        try {
            // Each map key is a column name, and a row is returned only if every listed column
            // equals its value.
            likeAudios = dao.queryForFieldValues(qryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return likeAudios;
    }
}
