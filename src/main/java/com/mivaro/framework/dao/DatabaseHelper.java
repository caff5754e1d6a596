/*
 * An ORMLite SQLite open helper tied to a list of entity classes. It creates one table per class
 * when the database is first created, drops and recreates them all when the version rises, and
 * hands out one RuntimeExceptionDao per class from a cache. The class list is copied in the
 * constructor, so later edits to the caller's list have no effect. close empties both the list and
 * the cache.
 */
package com.mivaro.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private List<Class<? extends Object>> mClazzs;
	
	@SuppressWarnings("rawtypes")
	private Map<Class<? extends Object> , RuntimeExceptionDao> mCaches = new HashMap<Class<? extends Object>, RuntimeExceptionDao>();

	public DatabaseHelper(Context context, String databaseName, int databaseVersion, List<Class<? extends Object>> clazzs) {
		// Passing null as the factory means the platform's default cursor factory is used.
		super(context, databaseName, null, databaseVersion);
		mClazzs = clazzs == null ? null : new ArrayList<Class<? extends Object>>(clazzs);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// With a null class list no tables are created. If one createTable fails, the error is
		// rethrown so database creation is rolled back and retried on the next open.
		if (mClazzs != null) {
			try {
				for (Class<? extends Object> clazz : mClazzs) {
					TableUtils.createTable(connectionSource, clazz);
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (mClazzs != null) {
			try {
				for (Class<? extends Object> clazz : mClazzs) {
					// The true flag makes dropTable ignore errors such as a missing table. A
					// version increase therefore discards all stored rows.
					TableUtils.dropTable(connectionSource, clazz, true);
				}
				// Recreates the tables from the same class list, so the new schema comes only from
				// the current entity classes.
				onCreate(database, connectionSource);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	<T> RuntimeExceptionDao<T, Integer> getClassDao(Class<T> clazz) {
		// Looks in the cache first. A class is passed to ORMLite only on its first request; later
		// requests return that same DAO until close clears the cache.
		RuntimeExceptionDao<T, Integer> dao = (RuntimeExceptionDao<T, Integer>) mCaches.get(clazz);
		if (dao == null) {
			dao = (RuntimeExceptionDao<T, Integer>) getRuntimeExceptionDao(clazz);
			mCaches.put(clazz, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
		if (mClazzs != null) {
			// With the list set to null, any later onCreate or onUpgrade on this instance creates
			// no tables.
			mClazzs.clear();
			mClazzs = null;
		}
		if (mCaches != null) {
			// Cached DAOs belong to the connection that was just closed, so they are dropped
			// rather than handed out again.
			mCaches.clear();
		}
	}

	public <T> void  clearTable(Class<T> clsz)throws SQLException{
		// Deletes all rows of the class's table and leaves the table in place.
		TableUtils.clearTable(getConnectionSource(),clsz);
	}
}
