/*
 * Holds the app's single SQLiteDatabase connection, whose file is stored under the app files
 * directory in a folder named after the cached client user id. open creates or reopens the
 * database when no connection exists or when the path has changed, and DatabaseHelper builds the
 * contact, session, message and group-member tables on first creation. getSQLiteDatabase opens the
 * connection lazily on first use, so it returns null while no user id is cached or opening has
 * failed. close and clearAll release the connection and discard the singleton, and the next
 * getInstance call starts over with a fresh manager.
 */
package com.mivaro.mobile.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.GroupMemberController;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.util.LogUtil;

import java.io.File;

/**
 * 数据库管理器
 *
 * 若对数据库结构有改动，请更新mDBVersion和相关的数据表删除创建语句
 *
 */
public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    private static DatabaseManager singleton;
    /**
     * Holds the application context captured by the constructor.
     */
    private static Context mContext;
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase db = null;
    /**
     * Serializes opening and closing inside open; close and getInstance rely on the class or
     * instance monitor instead.
     */
    private static Object OPEN_LOCK = new Object();

    /**
     * The path of the database that is currently open; it stays empty until an open succeeds.
     */
    private String dbPath = "";

    private static String mDBName = "suning_im.db";
    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade when this value is higher than the version
     * stored in the existing file.
     */
    private static int mDBVersion = 1;

    private DatabaseManager() {
        mContext = Configurations.getApplication();
    }

    public static synchronized DatabaseManager getInstance() {
        if (singleton == null) {
            singleton = new DatabaseManager();
        }
        return singleton;
    }

    /**
     * Does nothing apart from logging an error when no client user id is cached.
     */
    public void open() {
        String accountId = CacheData.getClientUserId();
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.e(TAG, "failed to open database::account id should not be null!");
            return;
        }
        // Each user id gets its own directory, so switching accounts changes the path and forces a
        // reopen in the check below.
        String path = mContext.getFilesDir().getPath() + File.separator + accountId + File.separator + mDBName;
        synchronized (OPEN_LOCK) {
            if (db == null || !dbPath.equals(path) ) {
                LogUtil.i(TAG, "mContext= "+ mContext +" version= "+mDBVersion+" path="+path);
                // The previous account's database is closed before the helper for the new path is
                // built.
                if (db != null) {
                    db.close();
                    db = null;
                }
                dbHelper = new DatabaseHelper(mContext, path);
                try {
                    db = dbHelper.getWritableDatabase();
                    // The path is recorded only after the open succeeds, so a failed open leaves
                    // db null and the next call tries again.
                    dbPath = path;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建数据库
     */
    private void createTable(SQLiteDatabase db) {
    	// Runs only from onCreate, when the database file is new; each statement uses IF NOT
    	// EXISTS.
    	db.execSQL(ContactDao.createSQL());
    	db.execSQL(SessionDao.createSQL());
    	db.execSQL(MessagesDao.createSQL());
    	db.execSQL(GroupMemberDao.createSQL());
        LogUtil.v(TAG, "数据表已创建完成");
    }

    /**
     * Return a writable database instance in order not to open and close many
     * database instances.
     *
     * @return A writable database instance.
     */
    public SQLiteDatabase getSQLiteDatabase() {

        // Returns the already-open connection without locking, and otherwise falls back to open,
        // which may still leave the result null.
        return (db != null) ? db : getReadOnlySQLiteDatabase();

    }

    private SQLiteDatabase getReadOnlySQLiteDatabase() {
        if (db != null) {
            return db;
        }
        open();
        return db;
    }

    public synchronized void close() {

        if (db != null) {
            db.close();
            db = null;
        }

        if (dbHelper != null) {
            dbHelper = null;
        }

        // Dropping the singleton means the next getInstance call builds a new manager with an
        // empty dbPath.
        singleton = null;
    }

    /**
     * The controllers are cleared before the connection is closed, and the manager is discarded
     * along with the connection.
     */
    public void clearAll() {
        ContactController.clear();
        MessagesController.clear();
        SessionController.clear();
        GroupMemberController.clear();
        close();
    }

    @Override
    protected void finalize() throws Throwable {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }

        super.finalize();
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String dataDir) {
            super(context, dataDir, null, mDBVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Calls upgradeDB once for each version step, for example twice when moving from
            // version 1 to version 3.
            for (int i = oldVersion; i < newVersion; ++i) {
                upgradeDB(db, i, newVersion);
            }
        }

        private void upgradeDB(SQLiteDatabase db, int from, int to) {
        }
    }
}
