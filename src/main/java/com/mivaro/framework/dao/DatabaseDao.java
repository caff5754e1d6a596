package com.mivaro.framework.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Collection;
import java.util.List;

/**
 * CRUD over ORMLite DAOs whose ids are Integer. Methods that take a Class choose the table from
 * it. Methods that take an entity choose it from the entity's runtime class, so passing a Class
 * object there looks up a DAO for Class itself and not for the entity.
 */
public interface DatabaseDao {
	/**
	 * 必须传入Class类型的参数
	 * @param clazz
	 * @return
	 */
	<T> QueryBuilder<T, Integer> getQueryBuilder(Class<T> clazz);

	/**
	 * 必须传入Class类型的参数
	 * @param clazz
	 * @return
	 */
	<T> List<T> queryAll(Class<T> clazz);

	/**
	 * 必须传入Class类型的参数
	 * @param clazz
	 * @param id
	 * @return
	 */
	<T> T queryForId(Class<T> clazz, Integer id);

	/**
	 * 别传入Class类型的参数
	 * @param clazz
	 * @return
	 */
	<T> T queryForSameId(T clazz);

	/**
	 * 更新数据，传入对象
	 * @param object
	 * @return
	 */
	<T> int update(T object);

	/**
	 * @param clazz
	 * @param preparedUpdate
	 * @return
	 */
	<T> int update(Class<T> clazz, PreparedUpdate<T> preparedUpdate);

	/**
	 * @param clazz
	 * @return
	 */
	<T> UpdateBuilder<T, Integer> updateBuilder(Class<T> clazz);

	/**
	 * @param data
	 * @param newId
	 * @return
	 */
	<T> int updateId(T data, Integer newId);

	/**
	 * 别传入Class类型的参数
	 * @param object
	 * @return
	 */
	<T> int create(T object);

	<T> Dao.CreateOrUpdateStatus createOrUpdate(T data);

	/**
	 * 必须传入Class类型的参数
	 * @param clazz
	 * @return
	 */
	<T> long countOf(Class<T> clazz);

	/**
	 * @param clazz
	 * @param data
	 * @return
	 */
	<T> int delete(Class<T> clazz, Collection<T> data);

	/**
	 * @param clazz
	 * @param data
	 * @return
	 */
	<T> int delete(Class<T> clazz, PreparedDelete<T> data);

	/**
	 * @param data
	 * @return
	 */
	<T> int delete(T data);

	/**
	 * @param clazz
	 * @return
	 */
	<T> DeleteBuilder<T, Integer> deleteBuilder(Class<T> clazz);

	/**
	 * @param clazz
	 * @param id
	 * @return
	 */
	<T> int deleteById(Class<T> clazz, Integer id);

	/**
	 * @param clazz
	 * @param ids
	 * @return
	 */
	<T> int deleteIds(Class<T> clazz, Collection<Integer> ids);

	<T> List<T> queryForEq(Class<? extends Object> clazz,String fieldName,Object value);

}
