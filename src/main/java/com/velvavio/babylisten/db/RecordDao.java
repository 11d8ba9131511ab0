/*
 * Wraps the ORMLite DAO for RecordBean rows, which it gets from the DatabaseHelper singleton, and
 * offers add, delete, update and query calls. Each call catches SQLException, prints its stack
 * trace and does not rethrow it. Callers therefore learn of a failure only through a null result
 * from the query methods. findByFilename builds a field-value map and runs it through
 * queryByFields, so the lookup only covers the current user's token.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功   能：录音记录数据访问类
 */
public class RecordDao {

    private final String tag = RecordDao.class.getName();
    /**
     * ORMLite DAO keyed by an Integer id; it is assigned once, in the constructor.
     */
    private Dao<RecordBean, Integer> dao;

    public RecordDao() {
        try {
            dao = DatabaseHelper.getInstance().getRecordDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加
     */
    public void addRecord(RecordBean o) {
        try {
            dao.create(o);
            LoggerUtils.debug(tag + "add item success !");
        } catch (SQLException e) {
            LoggerUtils.debug(tag + "add item fail !");
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    public void deleteRecord(RecordBean o) {
        try {
            dao.delete(o);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     */
    public void updateRecord(RecordBean o) {
        try {
            dao.update(o);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按条件查询
     */
    public List<RecordBean> queryByFields(Map<String, Object> params) {
        // Stays null when the query throws, so callers must check for null as well as for an empty
        // list.
        List<RecordBean> recordBeanList = null;
        try {
            recordBeanList = dao.queryForFieldValues(params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recordBeanList;
    }

    /**
     * 查询全部
     */
    public List<RecordBean> queryAll() {
        List<RecordBean> recordBeanList = null;
        try {
            recordBeanList = dao.queryForAll();
            if (recordBeanList != null) {
                LoggerUtils.debug(tag + "查询结果：recordBeanList.size = " + recordBeanList.size());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return recordBeanList;
    }

    /**
     * 按名字查询
     */
    public RecordBean findByFilename(String fileName) {
        RecordBean o = null;
        Map<String, Object> params = new HashMap<>();
        params.put("filename", fileName);
        // Both keys are column names for queryForFieldValues, which matches rows on all given
        // fields together. Adding the token limits the lookup to records stored under the
        // signed-in user's token.
        params.put("token", MyApp.getInstance().getUserInfo().getToken());

        List<RecordBean> recordBeanList = queryByFields(params);
        // When several rows match, only the first one returned is used. No match, or a failed
        // query, gives null.
        if (recordBeanList != null && recordBeanList.size() != 0) {
            o = recordBeanList.get(0);
        }
        return o;
    }
}
