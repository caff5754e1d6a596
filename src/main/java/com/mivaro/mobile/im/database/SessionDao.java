/*
 * Maps conversation sessions between the Session entity and the SQLite "Sessions" table, and
 * supplies the SQL to create and drop it. A lazily created shared instance is reached through
 * getInstance and discarded by clear. Queries run against the database held by DatabaseManager,
 * either from a QueryObject or from raw SQL. queryCursor hands the open cursor to the caller,
 * while queryList reads every row through toObject and closes the cursor itself. query returns
 * only the first mapped row, and toValues turns a Session back into ContentValues keyed by the
 * same column names.
 */
package com.mivaro.mobile.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.entity.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体类
 * 数据表: 会话表
 */
public class SessionDao extends AbstractDbHelper {

    /**
     * Shared by the DDL and every query here. Because createSQL uses IF NOT EXISTS, changing this
     * name leaves an existing table under the old name in place.
     */
    public static final String TABLE_NAME = "Sessions";

    /**
     * Null until the first getInstance call, and null again after clear.
     */
    private static SessionDao dao = null;
    
    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized SessionDao getInstance() {
        if (null == dao) {
            dao = new SessionDao();
        }
        return dao;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SessionDao() {
        super();
    }

    /**
     * 会话表字段
     */
    public static class SessionColumns {
        public static final String ID         = "id";          //id
        public static final String NAME       = "name";        //name
        public static final String AVATARPATH = "avatarPath";  //头像路径
        public static final String TYPE       = "type";        //类型
        public static final String UNREAD     = "unread";      //未读条数
        /**
         * Stored as TEXT, the same type as the message table's id. No foreign key is declared, so
         * the schema does not require that the message exists.
         */
        public static final String MESSAGEID  = "messageId";   //相关联的消息ID
        public static final String TOP        = "top";         //是否置顶
        public static final String NOTICE     = "notice";      //接收消息通知
        public static final String SAVED      = "saved";
        public static final String APNS       = "apns";
        public static final String VISIBLE    = "visible";     //可见
        public static final String INVITER    = "inviter";     //邀请人
        public static final String OWNER      = "owner";       //创建人
        public static final String STAMP      = "stamp";       //时间戳
        public static final String NEXT       = "next";
    }

    /**
     * 创建数据表
     */
    public static String createSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sql.append(SessionColumns.ID).append(" TEXT PRIMARY KEY NOT NULL,");
        sql.append(SessionColumns.NAME).append(" TEXT,");
        sql.append(SessionColumns.AVATARPATH).append(" TEXT,");
        sql.append(SessionColumns.TYPE).append(" INTEGER,");
        sql.append(SessionColumns.UNREAD).append(" INTEGER,");
        sql.append(SessionColumns.MESSAGEID).append(" TEXT,");
        sql.append(SessionColumns.TOP).append(" INTEGER,");
        sql.append(SessionColumns.NOTICE).append(" INTEGER,");
        sql.append(SessionColumns.SAVED).append(" INTEGER,");
        sql.append(SessionColumns.APNS).append(" INTEGER,");
        sql.append(SessionColumns.VISIBLE).append(" INTEGER,");
        sql.append(SessionColumns.INVITER).append(" TEXT,");
        sql.append(SessionColumns.OWNER).append(" TEXT,");
        sql.append(SessionColumns.STAMP).append(" INTEGER,");
        sql.append(SessionColumns.NEXT).append(" INTEGER");
        sql.append(")");
        return sql.toString();
    }

    /**
     * 表删除
     */
    public static String dropSQL() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Returns the open cursor without reading it, so the caller must close it. Returns null when
     * DatabaseManager has no database, and callers have to check for that. A null argument is
     * replaced by a default QueryObject.
     */
    @Override
    public Cursor queryCursor(QueryObject queryObject) {
        if (null == queryObject) {
            queryObject = new QueryObject();
        }
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        if (mDb == null) {
            return null;
        }
        return mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
                queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(),
                queryObject.getOrderBy());
    }
    
    /**
     * Raw-SQL form of the method above: args bind in order to the ? placeholders, the caller
     * closes the cursor, and the result is null when no database is available.
     */
    @Override
    public Cursor queryCursor(String sql, String[] args) {
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        if (mDb == null) {
            return null;
        }
        return mDb.rawQuery(sql, args);
    }
    
    /**
     * Every matching row is read and mapped before the first is kept. Returns null when nothing
     * matches or no database is available.
     */
    @Override
    public Session query(String sql, String[] args) {
        List<Session> sessions = queryList(sql, args);
        return sessions.size() > 0 ? sessions.get(0) : null;
    }

    /**
     * Unlike queryCursor, this returns an empty list rather than null when there is no database.
     * The cursor is closed here once every row is mapped.
     */
    @Override
    public List<Session> queryList(String sql, String[] args) {
        List<Session> list;
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        if (mDb == null) {
            return new ArrayList<Session>();
        }
        list = new ArrayList<Session>();
        Cursor cursor = mDb.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(SessionDao.toObject(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first session in the QueryObject's order, or null when the result is empty.
     */
    @Override
    public Session query(QueryObject queryObject) {
        List<Session> sessions = queryList(queryObject);
        return (sessions.size() > 0) ? sessions.get(0) : null;
    }

    @Override
    public List<Session> queryList(QueryObject queryObject) {
        // A null argument falls back to a default QueryObject, as in queryCursor.
        if (null == queryObject) {
            queryObject = new QueryObject();
        }
        List<Session> list;
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        // With no database the result is an empty list, so callers can iterate without a null
        // check.
        if (mDb == null) {
            return new ArrayList<Session>();
        }
        list = new ArrayList<Session>();
        Cursor cursor = mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
                queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(),
                queryObject.getOrderBy());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(SessionDao.toObject(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The cursor must be on a row and must include every column in SessionColumns, since each one
     * is found by name. A cursor from queryCursor with a narrowed projection therefore cannot be
     * passed here.
     */
    public static Session toObject(Cursor cursor) {
        Session session = new Session();
        session.setId(cursor.getString(cursor.getColumnIndex(SessionColumns.ID)));
        session.setName(cursor.getString(cursor.getColumnIndex(SessionColumns.NAME)));
        session.setAvatarPath(cursor.getString(cursor.getColumnIndex(SessionColumns.AVATARPATH)));
        session.setType(cursor.getInt(cursor.getColumnIndex(SessionColumns.TYPE)));
        session.setUnRead(cursor.getInt(cursor.getColumnIndex(SessionColumns.UNREAD)));
        session.setMessageId(cursor.getString(cursor.getColumnIndex(SessionColumns.MESSAGEID)));
        session.setIsTop(cursor.getInt(cursor.getColumnIndex(SessionColumns.TOP)));
        session.setIsNotice(cursor.getInt(cursor.getColumnIndex(SessionColumns.NOTICE)));
        session.setIsSaved(cursor.getInt(cursor.getColumnIndex(SessionColumns.SAVED)));
        session.setApns(cursor.getInt(cursor.getColumnIndex(SessionColumns.APNS)));
        session.setVisible(cursor.getInt(cursor.getColumnIndex(SessionColumns.VISIBLE)));
        session.setInviter(cursor.getString(cursor.getColumnIndex(SessionColumns.INVITER)));
        session.setOwner(cursor.getString(cursor.getColumnIndex(SessionColumns.OWNER)));
        // stamp is read as a long, while the other INTEGER columns are read with getInt.
        session.setStamp(cursor.getLong(cursor.getColumnIndex(SessionColumns.STAMP)));
        session.setNext(cursor.getInt(cursor.getColumnIndex(SessionColumns.NEXT)));
        return session;
    }

    /**
     * Every field is concatenated to text before putValue. For example, an unread count of 3
     * becomes "3", which the INTEGER column's affinity stores as the integer 3.
     */
    public static ContentValues toValues(Session session) {
        ContentValues values = new ContentValues();
        putValue(values, SessionColumns.ID, session.getId() + "");
        putValue(values, SessionColumns.NAME, session.getName() + "");
        putValue(values, SessionColumns.AVATARPATH, session.getAvatarPath() + "");
        putValue(values, SessionColumns.TYPE, session.getType() + "");
        putValue(values, SessionColumns.UNREAD, session.getUnRead() + "");
        putValue(values, SessionColumns.MESSAGEID, session.getMessageId() + "");
        putValue(values, SessionColumns.TOP, session.getIsTop() + "");
        putValue(values, SessionColumns.NOTICE, session.getIsNotice() + "");
        putValue(values, SessionColumns.SAVED, session.getIsSaved() + "");
        putValue(values, SessionColumns.APNS, session.getApns() + "");
        putValue(values, SessionColumns.VISIBLE, session.getVisible() + "");
        putValue(values, SessionColumns.INVITER, session.getInviter() + "");
        putValue(values, SessionColumns.OWNER, session.getOwner() + "");
        putValue(values, SessionColumns.STAMP, session.getStamp() + "");
        putValue(values, SessionColumns.NEXT, session.getNext() + "");
        return values;
    }

    /**
     * Drops only the shared reference. Existing holders keep their instance, and the next
     * getInstance creates a new one.
     */
    public static void clear() {
        if (dao != null) {
            dao = null;
        }
    }
}
