/*
 * Implements DatabaseDao by getting a cached ORMLite RuntimeExceptionDao from
 * DatabaseHelper.getClassDao and making a single call on it. Class-based methods take the entity
 * class explicitly. Object-based methods take it from the argument's runtime class, so a null
 * argument throws NullPointerException. Every DAO uses Integer ids. SQL failures come out as
 * unchecked exceptions, and clearTable is the only method that declares SQLException.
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

public class DatabaseHandler implements DatabaseDao {
	private DatabaseHelper mHelper;

	public <T> DatabaseHandler(DatabaseHelper helper) {
		mHelper = helper;
	}

	@Override
	public <T> QueryBuilder<T, Integer> getQueryBuilder(Class<T> clazz) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);

		// Returns a new builder; the caller finishes the query and runs it.
		return dao.queryBuilder();
	}

	@Override
	public <T> List<T> queryAll(Class<T> clazz) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.queryForAll();
	}

	@Override
	public <T> T queryForId(Class<T> clazz, Integer id) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.queryForId(id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T queryForSameId(T clazz) {
		// getClass() only yields Class<? extends T>, so the DAO that comes back must be cast to
		// the exact T before it can accept the argument.
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(clazz.getClass());
		return dao.queryForSameId(clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> int update(T object) {
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(object.getClass());
		// Returns the number of rows ORMLite changed, which is 0 when no row has the object's id.
		return dao.update(object);
	}

	@Override
	public <T> int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.update(preparedUpdate);
	}

	@Override
	public <T> UpdateBuilder<T, Integer> updateBuilder(Class<T> clazz) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.updateBuilder();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> int updateId(T data, Integer newId) {
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(data.getClass());
		// Changes the stored id of the row matching data's current id to newId.
		return dao.updateId(data, newId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> int create(T object) {
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(object.getClass());
		return dao.create(object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Dao.CreateOrUpdateStatus createOrUpdate(T object) {
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(object.getClass());
		// ORMLite inserts the object when no row has its id and updates that row otherwise; the
		// returned status reports which case happened and how many rows changed.
		return dao.createOrUpdate(object);
	}

	@Override
	public <T> long countOf(Class<T> clazz) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.countOf();
	}

	@Override
	public <T> int delete(Class<T> clazz, Collection<T> data) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		// Deletes by the ids of the given objects and returns the count of rows removed.
		return dao.delete(data);
	}

	@Override
	public <T> int delete(Class<T> clazz, PreparedDelete<T> data) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.delete(data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> int delete(T data) {
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(data.getClass());
		return dao.delete(data);
	}

	@Override
	public <T> DeleteBuilder<T, Integer> deleteBuilder(Class<T> clazz) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.deleteBuilder();
	}

	@Override
	public <T> int deleteById(Class<T> clazz, Integer id) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		return dao.deleteById(id);
	}

	@Override
	public <T> int deleteIds(Class<T> clazz, Collection<Integer> ids) {
		RuntimeExceptionDao<T, Integer> dao = mHelper.getClassDao(clazz);
		// Ids with no matching row are ignored, so the returned count can be smaller than
		// ids.size().
		return dao.deleteIds(ids);
	}

	/**
	 * This is not part of DatabaseDao. DataDaoHandler uses it to reach callBatchTasks.
	 */
	public <T> RuntimeExceptionDao<T, Integer> getDao(Class<T> clazz){
		return mHelper.getClassDao(clazz);
	}

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> queryForEq(Class<? extends Object> clazz, String fieldName, Object value) {
		// The caller chooses T and nothing checks it against clazz. A mismatch shows up only
		// later, as a ClassCastException when the list elements are used.
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mHelper.getClassDao(clazz);

        // Returns every row whose column named fieldName equals value, or an empty list if none
        // match.
        return dao.queryForEq(fieldName,value);
    }

    public  <T> void clearTable(Class<T> clsz) throws SQLException {
		// Goes straight to the helper's connection source instead of through a cached DAO.
		mHelper.clearTable(clsz);
	}
}
