/*
 * A typed facade over the shared DatabaseHandler. Each instance fixes one entity class and
 * forwards every call to the handler, passing that class wherever the handler needs it to choose a
 * DAO. Methods that take a plain Object choose the DAO from the argument's runtime class instead
 * of mClazz. The handler is read only once, when the class is loaded, so FrameworkLoader.init must
 * have run first; otherwise mHandler stays null and every call throws NullPointerException.
 */
package com.mivaro.framework.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class DataDaoHandler<T> {
	private static DatabaseHandler mHandler;
	private Class<T> mClazz;

	static {
		// This static initializer runs once per class loader, so a handler installed by a later
		// init is never seen here.
		mHandler = FrameworkLoader.getDatabaseHandler();
	}

	public DataDaoHandler(Class<T> clazz) {
		mClazz = clazz;
	}

	/**
	 * 返回对应表中的记录数
	 * @return
	 */
	public long countOf() {
		return mHandler.countOf(mClazz);
	}

	/**
	 * 插入对象数据
	 * @param data
	 * @return
	 */
	public int create(Object data) {
		return mHandler.create(data);
	}

	/**
	 * 插入或更新对象数据
	 * @param data
	 * @return
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(Object data) {
		return mHandler.createOrUpdate(data);
	}

	/**
	 * 删除对象数据
	 * @param data
	 * @return
	 */
	public int delete(Object data) {
		return mHandler.delete(data);
	}

	/**
	 * 批量删除对象数据
	 * @param data
	 * @return
	 */
	public int delete(Collection<T> data) {
		return mHandler.delete(mClazz, data);
	}

	/**
	 * 通过描述从表中删除数据
	 * @param preparedDelete
	 * @return
	 */
	public int delete(PreparedDelete<T> preparedDelete) {
		return mHandler.delete(mClazz, preparedDelete);
	}

	/**
	 * 删除构建器
	 * @return
	 */
	public DeleteBuilder<T, Integer> deleteBuilder() {
		return mHandler.deleteBuilder(mClazz);
	}

	/**
	 * 通过id删除数据
	 * @param id
	 * @return
	 */
	public int deleteById(Integer id) {
		return mHandler.deleteById(mClazz, id);
	}

	/**
	 * 删除多个id的对象数据
	 * @param ids
	 * @return
	 */
	public int deleteIds(Collection<Integer> ids) {
		return mHandler.deleteIds(mClazz, ids);
	}

	/**
	 * 搜索构建器
	 * @return
	 */
	public QueryBuilder<T, Integer> getQueryBuilder() {
		return mHandler.getQueryBuilder(mClazz);
	}

	/**
	 * 返回全部对象
	 * @return
	 */
	public List<T> queryAll() {
		return mHandler.queryAll(mClazz);
	}

	/**
	 * 查询相应id的一条数据
	 * @param id
	 * @return
	 */
	public Object queryForId(Integer id) {
		// The result is typed as Object, so callers must cast it to T. ORMLite returns null when
		// no row has that id.
		return mHandler.queryForId(mClazz, id);
	}

	/**
	 * 查询对象相同id的数据
	 * @param data
	 * @return
	 */
	public Object queryForSameId(Object data) {
		return mHandler.queryForSameId(data);
	}

	/**
	 * 更新对象
	 * @param data
	 * @return
	 */
	public int update(Object data) {
		return mHandler.update(data);
	}

	/**
	 * 更新对象
	 * @param data
	 * @return
	 */
	public int update(PreparedUpdate<T> data) {
		return mHandler.update(mClazz, data);
	}

	/**
	 * 更新构建器
	 * @return
	 */
	public UpdateBuilder<T, Integer> updateBuilder() {
		return mHandler.updateBuilder(mClazz);
	}

	/**
	 * 更新对应的id
	 * @param data
	 * @param newId
	 * @return
	 */
	public int updateId(Object data, Integer newId) {
		// ORMLite moves the row found by data's current id to newId. For example, a row with id 3
		// and newId 7 ends up stored under id 7.
		return mHandler.updateId(data, newId);
	}

	public RuntimeExceptionDao<T, Integer> getDao() {
		return mHandler.getDao(mClazz);
	}


	/**
	 * 清空表
	 * @throws java.sql.SQLException
	 */
	public void  clearTable()throws SQLException{
		// Removes every row but keeps the table and its schema.
		mHandler.clearTable(mClazz);
	}

	/**
	 * 批量插入
	 * @param list
	 */
	public void batchInsert(final List<T> list){
        // The DAO for T supplies the batch context, and each element still goes through the
        // handler, which finds the same cached DAO from the element's class.
        RuntimeExceptionDao<T,Integer> dao = getDao();

       // callBatchTasks groups all the writes into one batch. An exception thrown inside call
       // comes back out of RuntimeExceptionDao as an unchecked exception.
       dao.callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

               for(T t:list){
                   // createOrUpdate is used instead of create, so an element whose id already has
                   // a row updates that row rather than adding a duplicate. An empty list performs
                   // no writes.
                   mHandler.createOrUpdate(t);

                }
                return null;
            }
        });

    }

	/**
	 * 批量删除
	 * @param list
	 */
	public void batchDelete(final List<T> list){
		RuntimeExceptionDao<T,Integer> dao= getDao();
    	// Deletes go through the same batch wrapper as batchInsert. Each element is deleted by its
    	// id, so elements with no matching row simply remove nothing.
    	dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for(T t:list){
					mHandler.delete(t);
				}
				return null;
			}
		});
	}

}
