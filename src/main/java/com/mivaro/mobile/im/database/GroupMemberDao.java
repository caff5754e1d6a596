/*
 * Maps group members to and from the groupmember table, with one row per contact/session pair plus
 * the member's name within that group. createSQL supplies the DDL used when DatabaseManager
 * creates the schema, toValues builds the values for the write methods inherited from
 * AbstractDbHelper, and toObject rebuilds a GroupMember from the current cursor row. The
 * queryCursor overrides and both queryList overloads force the query onto this table rather than
 * the table named in the QueryObject, and the single-result query methods return the first element
 * of the list. A single instance is kept statically, and clear resets it.
 */
package com.mivaro.mobile.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员表
 */
public class GroupMemberDao extends AbstractDbHelper implements IDbOperator {
	
	public static final String TABLE_NAME = "groupmember";
	
	public static class GroupMemberColumns {
		public static final String CONTACTID = "contactId";
		public static final String SESSIONID = "sessionId";
		public static final String NAMEINGROUP = "nameInGroup";
	}
	
	/**
	 * Holds the lazily created singleton; it is reset to null by clear.
	 */
	private static GroupMemberDao dao = null;
	
	public synchronized static GroupMemberDao getInstance() {
		if(dao == null) {
			dao = new GroupMemberDao();
		}
		return dao;
	}
	
	/**
	 * 系统建表
	 * @return
	 */
	public static String createSQL() {
		StringBuilder createSql = new StringBuilder();
		// The table has no primary key or unique constraint, so inserting the same contact and
		// session twice stores two rows.
		createSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(GroupMemberColumns.CONTACTID).append(" TEXT NOT NULL").append(",")
				.append(GroupMemberColumns.SESSIONID).append(" TEXT NOT NULL").append(",")
				.append(GroupMemberColumns.NAMEINGROUP).append(" TEXT").append(")");
		return createSql.toString();
	}
	
	/**
	 * 系统删表
	 * @return
	 */
	public static String dropSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	private GroupMemberDao(){}

	@Override
	public Cursor queryCursor(QueryObject queryObject) {
		if (queryObject == null) {
			queryObject = new QueryObject();
		}

		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		Cursor cursor = mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
				queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(), queryObject.getOrderBy());
		return cursor;
	}

	@Override
	public Cursor queryCursor(String sql, String[] args) {
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		return mDb.rawQuery(sql, args);
	}
	
	@Override
	public GroupMember query(String sql, String[] args) {
		List<GroupMember> members = queryList(sql, args);
		return members.size() > 0 ? members.get(0) : null;
	}
	
	@Override
	public List<GroupMember> queryList(String sql, String[] args) {
		// The raw SQL must select all three columns, because toObject reads each one by name.
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		List<GroupMember> members = new ArrayList<GroupMember>();
		Cursor cursor = mDb.rawQuery(sql, args);
		if(cursor != null) {
			while (cursor.moveToNext()) {
				members.add(toObject(cursor));
			}
			cursor.close();
		}
		return members;
	}
	
	@Override
	public GroupMember query(QueryObject query) {
		List<GroupMember> members = queryList(query);
		return members.size() > 0 ? members.get(0) : null;
	}

	@Override
	public List<GroupMember> queryList(QueryObject queryObject) {
		if (queryObject == null) {
			queryObject = new QueryObject();
		}

		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		List<GroupMember> members = new ArrayList<GroupMember>();
		Cursor cursor = mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
				queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(), queryObject.getOrderBy());
		if(cursor != null) {
			while (cursor.moveToNext()) {
				members.add(toObject(cursor));
			}
			cursor.close();
		}
		return members;
	}

	public static GroupMember toObject(Cursor cursor) {
		GroupMember groupSettings = new GroupMember();
		// Each setter receives the string value as stored, so an empty name saved by toValues
		// comes back as "".
		groupSettings.setContactId(cursor.getString(cursor.getColumnIndex(GroupMemberColumns.CONTACTID)));
		groupSettings.setSessionId(cursor.getString(cursor.getColumnIndex(GroupMemberColumns.SESSIONID)));
		groupSettings.setNameInGroup(cursor.getString(cursor.getColumnIndex(GroupMemberColumns.NAMEINGROUP)));
		return groupSettings;
	}
	
	public static ContentValues toValues(GroupMember group) {
		ContentValues values = new ContentValues();
		// A null id becomes "null" after concatenation and putValue then stores it as "", which
		// still satisfies the NOT NULL constraint on the id columns.
		putValue(values, GroupMemberColumns.CONTACTID, group.getContactId() + "");
		putValue(values, GroupMemberColumns.SESSIONID, group.getSessionId() + "");
		putValue(values, GroupMemberColumns.NAMEINGROUP, group.getNameInGroup() + "");
		return values;
	}

	/**
	 * Only forgets the cached instance; the open database is left untouched.
	 */
	public static void clear() {
		if (dao != null) {
			dao = null;
		}
	}

}
