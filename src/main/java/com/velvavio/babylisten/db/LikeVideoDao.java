/*
 * Stores and reads liked videos (DBLikeVideoBean with an int id) through an ORMLite DAO from
 * DatabaseHelper. Only add and remove notify a ResultCallback: 1 or 2 on success, and
 * onCodeMessage(0, null) on SQLException. The other methods print errors, and both queries return
 * null instead of throwing.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LikeVideoDao {

    private Dao<DBLikeVideoBean,Integer> dao;
    private final  String tag ="com.velvavio.babylisten.db.likeVideoDao";
    public LikeVideoDao() {
        try {
            // A failure here is printed and leaves dao null.
            dao = DatabaseHelper.getInstance().getLikeVideoDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加一条收藏视频到数据库并且告知UI去更新
     * @param bean
     */
    public void addLikeVideo(DBLikeVideoBean bean, ResultCallback callback) {
        // The callback must be non-null: onCode(1) runs only after the insert succeeds, and the
        // failure path calls onCodeMessage instead.
        try {
            dao.create(bean);
            callback.onCode(1);
        } catch (SQLException e) {
            // Only the add path writes a debug log; the remove path just reports code 0.
            LoggerUtils.debug(tag, "add item fail !");
            callback.onCodeMessage(0,null);
            e.printStackTrace();
        }
    }

    /**
     * 将单条收藏视频从数据库中移除,并且告知UI去更新
     * @param bean
     */
    public void removeLikeVideo(DBLikeVideoBean bean, ResultCallback callback) {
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
    public void removeLikeVideoList(List<DBLikeVideoBean> beans) {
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
    public void removeLikeVideoByIds(List<Integer> ids) {
        try {
            dao.deleteIds(ids);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新收藏视频
     * @param bean
     */
    public void updateLikeVideo(DBLikeVideoBean bean) {
        try {
            // Writes all of the bean's fields to the row with the same id; a bean that was never
            // stored changes nothing and does not throw.
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得所有收藏视频,查询失败时返回null
     */
    public List<DBLikeVideoBean> queryAllLikeVideo() {
        // Starts as null, so a SQLException leaves null as the return value rather than an empty
        // list.
        List<DBLikeVideoBean> datas = null;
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
    public List<DBLikeVideoBean> queryLikeVideoByFields(Map<String, Object> qryMap) {
        List<DBLikeVideoBean> datas = null;
        try {
            datas = dao.queryForFieldValues(qryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }
}
