/*
 * Base class for the database helpers: each write method fetches the shared SQLiteDatabase from
 * DatabaseManager and runs one insert, delete, update or replace, turning any exception into a
 * failure value rather than letting it propagate. Batched work goes through execteSQLs or
 * execteBatch, which wrap every statement in a single transaction so that either all of it is
 * committed or none of it is. Reads return either the raw Cursor, which the caller must close, or
 * the first column of the first row, while subclasses supply the typed query and queryList
 * methods.
 */
package com.mivaro.mobile.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.database.entity.ReplaceObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;

import java.util.List;

/**
 * 数据操作
 **/
public abstract class AbstractDbHelper {

	
	/**
	 * Returns the new row id, or -1 when SQLite rejects the row or an exception is caught;
	 * synchronized locks only this helper instance, so different subclasses can write at the same
	 * time.
	 */
	public synchronized long insert(InsertObject insertObject) {
		long operate = -1L;
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		try {
			operate = mDb.insert(insertObject.getTableName(), null, insertObject.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operate;
	}
	
	/**
	 * Returns the number of rows deleted, or -1 if an exception was caught.
	 */
	public synchronized int delete(DeleteObject deleteObject) {
		int operate = -1;
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		try {
			operate = mDb.delete(deleteObject.getTableName(), deleteObject.getWhereClause(), deleteObject.getWhereClauses());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operate;
	}
	
	/**
	 * Returns the number of rows changed, or -1 if an exception was caught.
	 */
	public synchronized int update(UpdateObject updateObject) {
		int operate = -1;
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		try {
			operate = mDb.update(updateObject.getTableName(), updateObject.getValue(),
					updateObject.getWhereClause(), updateObject.getWhereClauses());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operate;
	}
	
	/**
	 * The statements run in one transaction: on success it returns the number of statements run
	 * (an empty list gives 0), and on any failure the earlier statements are rolled back and it
	 * returns -1.
	 */
	public synchronized int execteSQLs(List<String> sqls) {
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		int operate = -1;
		mDb.beginTransaction();
		try {
			for (String sql : sqls) {
				mDb.execSQL(sql);
			}
			operate = sqls.size();
			// Without this mark, endTransaction in the finally block would roll back every
			// statement in the list.
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			mDb.endTransaction();
		}
		return operate;
	}
	
	/**
	 * Sums the raw results of each operation, so an insert or replace adds its row id, an update
	 * or delete adds its affected-row count, and other IDbOperator types are skipped.
	 */
	public synchronized <T extends IDbOperator> long execteBatch(List<T> objects) {
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		long operate = 0L;
		mDb.beginTransaction();
		try {
			for (T obj : objects) {
				if(obj instanceof InsertObject) {
					// Example: inserts that receive row ids 5 and 6, followed by an update
					// touching 3 rows, return 14; a rejected insert adds -1 without throwing.
					operate += mDb.insert(((InsertObject) obj).getTableName(), null, ((InsertObject) obj).getValue());
				}else if (obj instanceof UpdateObject) {
					operate += mDb.update(((UpdateObject) obj).getTableName(),
							((UpdateObject) obj).getValue(), ((UpdateObject) obj).getWhereClause(), ((UpdateObject) obj).getWhereClauses());
				} else if(obj instanceof DeleteObject) {
					operate += mDb.delete(((DeleteObject) obj).getTableName(), ((DeleteObject) obj).getWhereClause()
							, ((DeleteObject) obj).getWhereClauses());
				} else if(obj instanceof ReplaceObject) {
					operate += mDb.replace(((ReplaceObject) obj).getTableName(), ((ReplaceObject) obj).getNullColumnHack(), ((ReplaceObject) obj).getValue());
				}
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// An exception discards the partial sum and the whole batch is rolled back, because
			// the transaction is never marked successful.
			operate = -1L;
		} finally{
			mDb.endTransaction();
		}
		return operate;
	}
	
	/**
	 * True only when SQLite reports a positive row id, so both a rejected row and a caught
	 * exception give false.
	 */
	public synchronized boolean replace(ReplaceObject replaceObject) {
		long operate = -1L;
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		try {
			operate = mDb.replace(replaceObject.getTableName(), replaceObject.getNullColumnHack(), replaceObject.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operate > 0;
	}
	
	/**
	 * Returns column 0 of the first matching row, or null when nothing matches, and closes the
	 * cursor before returning.
	 */
	public String queryCloumn(QueryObject queryObject) {
		if (queryObject == null) {
			queryObject = new QueryObject();
		}

		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		Cursor cursor = mDb.query(queryObject.getTable(), queryObject.getColumns(), queryObject.getSelection(),
						queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(), queryObject.getOrderBy());
		String object = null;
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			object = cursor.getString(0);
		}
		cursor.close();
		return object;
	}
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryCursor(QueryObject queryObject) {
		if (queryObject == null) {
			queryObject = new QueryObject();
		}
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		Cursor cursor = mDb.query(queryObject.getTable(), queryObject.getColumns(), queryObject.getSelection(),
						queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(), queryObject.getOrderBy());
		return cursor;
	}

	public Cursor queryCursor(String sql, String [] args) {
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		return mDb.rawQuery(sql, args);
	}

	public abstract Object query(QueryObject query);

	public abstract Object queryList(QueryObject query);

	public abstract Object query(String sql, String[] args);

	public abstract Object queryList(String sql, String[] args);
	
	/**
	 * Both a null value and the literal text "null" are stored as an empty string, which covers
	 * the result of "" + null in the subclasses' toValues.
	 */
	public static void putValue(ContentValues values, String field, String value) {
		if ("null".equals(value) || value == null) {
			values.put(field, "");
		} else {
			values.put(field, value);
		}
	}
}
