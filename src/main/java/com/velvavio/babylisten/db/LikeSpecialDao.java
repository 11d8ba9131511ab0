/*
 * Stores liked albums (DBLikeSpecialBean with an int id) through an ORMLite DAO from
 * DatabaseHelper. Add and remove report 1 or 2 to a ResultCallback, or 0 with a null message on
 * SQLException. Queries that fail return null.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LikeSpecialDao {

    private Dao<DBLikeSpecialBean,Integer> dao;
    /**
     * A fixed string rather than the class name; it only labels the debug line written when an add
     * fails.
     */
    private final  String tag ="com.velvavio.babylisten.db.likeSpecialDao";

    public LikeSpecialDao() {
        try {
            // On SQLException the trace is printed and dao remains null.
            dao = DatabaseHelper.getInstance().getLikeSpecialDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加一条收藏专辑到数据库并且告知UI去更新
     * @param bean
     */
    public void addLikeSpecial(DBLikeSpecialBean bean, ResultCallback callback) {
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
     * 将单条收藏专辑从数据库中移除,并且告知UI去更新
     * @param bean
     */
    public void removeLikeSpecial(DBLikeSpecialBean bean, ResultCallback callback) {
        // ORMLite deletes by the bean's id, so the bean must carry the id of a stored row; code 2
        // is sent even if no row matched, since delete throws only on a database error.
        try {
            dao.delete(bean);
            callback.onCode(2);
        } catch (SQLException e) {
            callback.onCodeMessage(0,null);
            e.printStackTrace();
        }
    }
    /**
     * 批量删除
     * @param beans
     */
    public void removeLikeSpecialList(List<DBLikeSpecialBean> beans) {
        try {
            // Deletes the given beans by their ids in one call and reports nothing back.
            dao.delete(beans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过ID批量删除
     * @param ids
     */
    public void removeLikeSpecialByIds(List<Integer> ids) {
        try {
            dao.deleteIds(ids);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新收藏专辑
     * @param bean
     */
    public void updateLikeSpecial(DBLikeSpecialBean bean) {
        try {
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得所有收藏专辑,查询失败时返回null
     */
    public List<DBLikeSpecialBean> queryAllLikeSpecial() {
        List<DBLikeSpecialBean> bans = null;
        try {
            bans = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bans;
    }

    /**
     * 根据指定字段查找,查询失败时返回null
     * @param qryMap
     */
    public List<DBLikeSpecialBean> queryLikeSpecialByFields(Map<String, Object> qryMap) {
        List<DBLikeSpecialBean> likeSpecials = null;
        try {
            // A row matches only when every column named in qryMap equals the mapped value.
            likeSpecials = dao.queryForFieldValues(qryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return likeSpecials;
    }
}
