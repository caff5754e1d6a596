/*
 * Maps contacts to and from the contact table. createSQL and dropSQL supply the DDL that
 * DatabaseManager runs when it creates the schema, toValues converts a Contact into ContentValues
 * for the write methods inherited from AbstractDbHelper, and toObject rebuilds a Contact from the
 * current cursor row. Both queryList overloads walk every cursor row through toObject, and the
 * single-result query methods return the first element of that list. A single instance is kept in
 * a static field, and clear drops it so that the next getInstance call creates a new one.
 */
package com.mivaro.mobile.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人数据库
 */
public class ContactDao extends AbstractDbHelper {

	private ContactDao() {
	}
	/**
	 * Both the query methods and createSQL use this table name, and the table named in a
	 * QueryObject is ignored here.
	 */
	public static final String TABLE_NAME = "contact";
	
	/**
	 * The column names shared by createSQL, toValues and toObject; renaming any of them requires
	 * bumping the schema version in DatabaseManager.
	 */
	public static class ContactColumns {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String REMARKNAME = "remarkName";
		public static final String MOBILE = "mobile";
		public static final String GENDER = "gender";
		public static final String TYPE = "type";
		public static final String RELATION = "relation";
		public static final String SIGNATURE = "signature";
		public static final String AVATARTYPE = "avatarType";
		public static final String AVATARCODE = "avatarCode";
		public static final String SOURCE = "source";
		public static final String EMAIL = "email";
		public static final String RESUME = "resume";
	}

	/**
	 * Holds the lazily created singleton; it is reset to null by clear.
	 */
	private static ContactDao dao = null;

	public static synchronized ContactDao getInstance() {
		if (dao == null) {
			dao = new ContactDao();
		}
		return dao;
	}
	
	/**
	 * 系统建表
	 * @return
	 */
	public static String createSQL() {
		StringBuilder createSql = new StringBuilder();
		// The id column is the primary key, so an insert with an existing id is rejected, while
		// replace overwrites the stored row.
		createSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(ContactColumns.ID).append(" TEXT PRIMARY KEY NOT NULL,")
				.append(ContactColumns.NAME).append(" TEXT,")
				.append(ContactColumns.REMARKNAME).append(" TEXT,")
				.append(ContactColumns.GENDER).append(" INTEGER,")
				.append(ContactColumns.TYPE).append(" TEXT,")
				.append(ContactColumns.MOBILE).append(" TEXT,")
				.append(ContactColumns.RELATION).append(" INTEGER,")
				.append(ContactColumns.SIGNATURE).append(" TEXT,")
				.append(ContactColumns.AVATARTYPE).append(" TEXT,")
				.append(ContactColumns.AVATARCODE).append(" TEXT,")
				.append(ContactColumns.SOURCE).append(" TEXT,")
				.append(ContactColumns.EMAIL).append(" TEXT,")
				.append(ContactColumns.RESUME).append(" TEXT")
				.append(")");
		return createSql.toString();
	}
	
	/**
	 * 系统删表
	 * @return
	 */
	public static String dropSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	@Override
	public Contact query(QueryObject query) {
		// Returns the first matching contact, or null when there is none or the database could not
		// be opened.
		List<Contact> friends = queryList(query);
		return friends.size() > 0 ? friends.get(0) : null;
	}

	@Override
	public List<Contact> queryList(QueryObject queryObject) {
		if (queryObject == null) {
			queryObject = new QueryObject();
		}

		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		List<Contact> friendsList = null;
		// If DatabaseManager cannot open a database, for example because no user id is cached, the
		// method returns an empty list instead of querying.
		if(mDb == null) {
			friendsList = new ArrayList<Contact>();
			return friendsList;
		}
		friendsList = new ArrayList<Contact>();
		// The cursor must contain every column that toObject reads, so narrowing getColumns in the
		// QueryObject will break the mapping.
		Cursor cursor = mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
				queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(), queryObject.getOrderBy());
		
		if(cursor != null) {
			while(cursor.moveToNext()){
				Contact friend = new Contact();
				friend = toObject(cursor);
				friendsList.add(friend);
			}
			cursor.close();
		}
		return friendsList;
	}

	@Override
	public Contact query(String sql, String[] args) {
		List<Contact> friends = queryList(sql, args);
		return friends.size() > 0 ? friends.get(0) : null;
	}

	@Override
	public List<Contact> queryList(String sql, String[] args) {
		SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
		// Has the same null-database fallback as the QueryObject overload, and the SQL must select
		// all the columns that toObject reads.
		if(mDb == null) {
			return new ArrayList<Contact>();
		}
		List<Contact> friendsList = new ArrayList<Contact>();
		Cursor cursor = mDb.rawQuery(sql, args);
		if(cursor != null) {
			while(cursor.moveToNext()){
				Contact friend = new Contact();
				friend = toObject(cursor);
				friendsList.add(friend);
			}
			cursor.close();
		}
		return friendsList;
	}

	/**
	 * 把Contact对象转换成ContentValues
	 * @param friend
	 * @return
	 */
	public static ContentValues toValues(Contact friend) {
		ContentValues values = new ContentValues();

		// Every value is turned into a string first: a null field becomes "null", which putValue
		// stores as "", and a gender of 1 is stored as the text "1".
		putValue(values, ContactColumns.ID, "" + friend.getId());
		putValue(values, ContactColumns.NAME, "" + friend.getName());
		putValue(values, ContactColumns.REMARKNAME, "" + friend.getRemarkName());
		// The gender and relation columns are declared INTEGER, so SQLite's column affinity
		// converts numeric text such as "1" back into a number when it is stored.
		putValue(values, ContactColumns.GENDER, "" + friend.getGender());
		putValue(values, ContactColumns.TYPE, "" + friend.getType());
		putValue(values, ContactColumns.MOBILE, "" + friend.getMobile());
		putValue(values, ContactColumns.RELATION, "" + friend.getRelation());
		putValue(values, ContactColumns.SIGNATURE, "" + friend.getSignature());
		putValue(values, ContactColumns.AVATARTYPE, "" + friend.getAvatarType());
		putValue(values, ContactColumns.AVATARCODE, "" + friend.getAvatarCode());
		putValue(values, ContactColumns.SOURCE, "" + friend.getSource());
		putValue(values, ContactColumns.EMAIL, "" + friend.getEmail());
		putValue(values, ContactColumns.RESUME, "" + friend.getResume());

		return values;
	}
	/**
	 * 把Cursor转换成Contact对象
	 * @param c
	 * @return
	 */
	public static Contact toObject(Cursor c) {
		Contact friends = new Contact();

		// Reads only the row that the cursor currently points at; the caller is responsible for
		// positioning it, as the queryList loops do with moveToNext.
		friends.setId(c.getString(c.getColumnIndex(ContactColumns.ID)));
		String contactName = c.getString(c.getColumnIndex(ContactColumns.NAME));
		String noteName = c.getString(c.getColumnIndex(ContactColumns.REMARKNAME));
		// A name or remark that is null or empty is normalized to "", so callers never receive
		// null for either field.
		if (TextUtils.isEmpty(contactName)) {
			contactName = "";
		}
		if (TextUtils.isEmpty(noteName)) {
			noteName = "";
		}
		friends.setName(contactName);
		friends.setRemarkName(noteName);
		// getInt turns a NULL or empty value in these INTEGER columns into 0.
		friends.setGender(c.getInt(c.getColumnIndex(ContactColumns.GENDER)));
		friends.setType(c.getString(c.getColumnIndex(ContactColumns.TYPE)));
		friends.setMobile(c.getString(c.getColumnIndex(ContactColumns.MOBILE)));
		friends.setRelation(c.getInt(c.getColumnIndex(ContactColumns.RELATION)));
		friends.setSignature(c.getString(c.getColumnIndex(ContactColumns.SIGNATURE)));
		friends.setAvatarType(c.getString(c.getColumnIndex(ContactColumns.AVATARTYPE)));
		friends.setAvatarCode(c.getString(c.getColumnIndex(ContactColumns.AVATARCODE)));
		friends.setEmail(c.getString(c.getColumnIndex(ContactColumns.EMAIL)));
		friends.setResume(c.getString(c.getColumnIndex(ContactColumns.RESUME)));
		return friends;
	}

	/**
	 * Only drops the cached instance and leaves the database open; the next getInstance call
	 * constructs a new one.
	 */
	public static void clear() {
		if (dao != null) {
			dao = null;
		}
	}
}
