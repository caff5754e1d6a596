/*
 * Maps chat messages between the Messages entity and the SQLite "message" table, and supplies the
 * SQL to create and drop that table. One lazily created instance is shared through getInstance,
 * and clear drops it so the next call builds a fresh one. Reads use the database held by
 * DatabaseManager: queryList runs either a structured query described by a QueryObject or raw SQL,
 * turns each cursor row into a Messages through toObject, and closes the cursor. query keeps only
 * the first row, and toValues goes the other way, building ContentValues keyed by the same column
 * names.
 */
package com.mivaro.mobile.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.entity.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体类
 * 数据表: 消息表
 */
public class MessagesDao extends AbstractDbHelper {

    /**
     * Used by both the DDL and every query here. Because createSQL uses IF NOT EXISTS, renaming
     * this leaves an already created table under the old name untouched.
     */
    public static final String TABLE_NAME = "message";

    /**
     * Null until the first getInstance call, and null again after clear.
     */
    private static MessagesDao dao;
    
    /**
     * Synchronized so that two threads making the first call cannot each construct and publish
     * their own instance.
     */
    public static synchronized MessagesDao getInstance() {
        if (null == dao) {
            dao = new MessagesDao();
        }
        return dao;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MessagesDao() {
        super();
    }

    /**
     * 消息表字段
     */
    public static class MessagesColumns {
        public static final String ID          = "id";          //id
        public static final String SESSIONID   = "sessionId";   //对话id
        public static final String CONTENT     = "content";     //content内容
        /**
         * With the leading underscore these names differ from the SQL keywords FROM and TO, so
         * they can appear unquoted in the generated DDL and in selection strings.
         */
        public static final String FROM        = "_from";       //发送方
        public static final String TO          = "_to";         //接收方
        public static final String TYPE        = "type";        //消息类型
        public static final String TIME        = "time";        //发送时间
        public static final String STATUS      = "status";      //消息状态
        public static final String ISREAD      = "isRead";      //是否已读
        public static final String RECEIPT     = "receipt";     //回执
        public static final String OFFLINE     = "offline";
        public static final String SEQUENCE    = "sequence";
        public static final String SENDER      = "sender";      //原发方
    }

    /**
     * The text id is the primary key, so a second row with the same id conflicts. sessionId, from,
     * to, type, time and receipt are NOT NULL and must be supplied on every write. Column order
     * here differs from MessagesColumns, which is harmless because toObject reads by name.
     */
    public static String createSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sql.append(MessagesColumns.ID).append(" TEXT PRIMARY KEY NOT NULL,");
        sql.append(MessagesColumns.SESSIONID).append(" TEXT NOT NULL,");
        sql.append(MessagesColumns.FROM).append(" TEXT NOT NULL,");
        sql.append(MessagesColumns.TO).append(" TEXT NOT NULL,");
        sql.append(MessagesColumns.TYPE).append(" INTEGER NOT NULL,");
        sql.append(MessagesColumns.CONTENT).append(" TEXT,");
        sql.append(MessagesColumns.TIME).append(" INTEGER NOT NULL,");
        sql.append(MessagesColumns.STATUS).append(" INTEGER,");
        sql.append(MessagesColumns.ISREAD).append(" INTEGER,");
        sql.append(MessagesColumns.RECEIPT).append(" INTEGER NOT NULL,");
        sql.append(MessagesColumns.OFFLINE).append(" INTEGER,");
        sql.append(MessagesColumns.SENDER).append(" TEXT,");
        sql.append(MessagesColumns.SEQUENCE).append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    public static String dropSQL() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * The whole result is read before the first element is kept, since no LIMIT is added. Returns
     * null when nothing matches or no database is available.
     */
    @Override
    public Messages query(QueryObject queryObject) {
        List<Messages> messages = queryList(queryObject);
        return messages.size() > 0 ? messages.get(0) : null;
    }

    @Override
    public List<Messages> queryList(QueryObject queryObject) {
        // A null argument is replaced by a default QueryObject, so callers may pass null.
        if (null == queryObject) {
            queryObject = new QueryObject();
        }
        List<Messages> list = new ArrayList<Messages>();
        // When DatabaseManager has no database the query is skipped and an empty list comes back,
        // never null.
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        if (mDb != null) {
            Cursor cursor = mDb.query(TABLE_NAME, queryObject.getColumns(), queryObject.getSelection(),
                    queryObject.getSelectionArgs(), queryObject.getGroupBy(), queryObject.getHaving(),
                    queryObject.getOrderBy());
            if (cursor != null) {
                // A new cursor starts before the first row, so moveToNext visits every row exactly
                // once.
                while (cursor.moveToNext()) {
                    list.add(MessagesDao.toObject(cursor));
                }
                // Each row has already been copied into a Messages object, so the list stays valid
                // after the cursor is closed.
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public Messages query(String sql, String[] args) {
        List<Messages> messages = queryList(sql, args);
        return messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * The statement must return the message columns by their names, because toObject looks each
     * one up by name. args bind in order to the ? placeholders in sql.
     */
    @Override
    public List<Messages> queryList(String sql, String[] args) {
        List<Messages> list;
        SQLiteDatabase mDb = DatabaseManager.getInstance().getSQLiteDatabase();
        if (mDb == null) {
            return new ArrayList<Messages>();
        }
        list = new ArrayList<Messages>();
        Cursor cursor = mDb.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(MessagesDao.toObject(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The cursor must already sit on a row and include every column in MessagesColumns. Lookups
     * are by name, so the projection order does not matter.
     */
    public static Messages toObject(Cursor cursor) {
        Messages messages = new Messages();
        messages.setId(cursor.getString(cursor.getColumnIndex(MessagesColumns.ID)));
        messages.setSessionId(cursor.getString(cursor.getColumnIndex(MessagesColumns.SESSIONID)));
        messages.setFrom(cursor.getString(cursor.getColumnIndex(MessagesColumns.FROM)));
        messages.setTo(cursor.getString(cursor.getColumnIndex(MessagesColumns.TO)));
        messages.setType(cursor.getInt(cursor.getColumnIndex(MessagesColumns.TYPE)));
        messages.setContent(cursor.getString(cursor.getColumnIndex(MessagesColumns.CONTENT)));
        messages.setTime(cursor.getLong(cursor.getColumnIndex(MessagesColumns.TIME)));
        messages.setStatus(cursor.getInt(cursor.getColumnIndex(MessagesColumns.STATUS)));
        messages.setIsRead(cursor.getInt(cursor.getColumnIndex(MessagesColumns.ISREAD)));
        messages.setReceipt(cursor.getInt(cursor.getColumnIndex(MessagesColumns.RECEIPT)));
        messages.setOffline(cursor.getInt(cursor.getColumnIndex(MessagesColumns.OFFLINE)));
        messages.setSequence(cursor.getString(cursor.getColumnIndex(MessagesColumns.SEQUENCE)));
        // sender is assigned to the field directly, not through a setter.
        messages.sender = cursor.getString(cursor.getColumnIndex(MessagesColumns.SENDER));
        return messages;
    }

    /**
     * Every field is turned into text by concatenation before putValue. For example, a time of
     * 1700000000000 is passed as "1700000000000", and SQLite's INTEGER affinity stores
     * numeric-looking text in such columns as an integer.
     */
    public static ContentValues toValues(Messages messages) {
        ContentValues values = new ContentValues();
        putValue(values, MessagesColumns.ID, messages.getId() + "");
        putValue(values, MessagesColumns.SESSIONID, messages.getSessionId() + "");
        putValue(values, MessagesColumns.FROM, messages.getFrom() + "");
        putValue(values, MessagesColumns.TO, messages.getTo() + "");
        putValue(values, MessagesColumns.TYPE, messages.getType() + "");
        // content goes through concatenation like the other fields.
        putValue(values, MessagesColumns.CONTENT, messages.getContent() + "");
        putValue(values, MessagesColumns.TIME, messages.getTime() + "");
        putValue(values, MessagesColumns.STATUS, messages.getStatus() + "");
        putValue(values, MessagesColumns.ISREAD, messages.getIsRead() + "");
        putValue(values, MessagesColumns.RECEIPT, messages.getReceipt() + "");
        putValue(values, MessagesColumns.OFFLINE, messages.getOffline() + "");
        putValue(values, MessagesColumns.SEQUENCE, messages.getSequence() + "");
        putValue(values, MessagesColumns.SENDER, messages.sender + "");
        return values;
    }

    /**
     * Only the shared reference is dropped. Instances already held by callers keep working, and
     * the next getInstance builds a new one.
     */
    public static void clear() {
        if (dao != null) {
            dao = null;
        }
    }
}
