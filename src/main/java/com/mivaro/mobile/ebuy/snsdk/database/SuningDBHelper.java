/*
 * Opens one ORMLite-backed SQLite database with a fixed name and version and hands schema work to
 * registered watchers. onCreate and onUpgrade call each watcher in registration order. The watcher
 * list is guarded by this object's lock, and the callbacks iterate over a copy.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * snsdk服务共用的数据库(ORMLite)。各服务用addDatabaseListener登记观察者，
 * 数据库创建和升级时依次回调它们。
 */
public class SuningDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "suning_sdk.db";

    /**
     * Raising this makes every registered watcher's onUpgrade run on the next open, with the old
     * and new versions.
     */
    private static final int DATABASE_VERSION = 1;

    private final List<SuningDBWatcher> mWatchers = new ArrayList<SuningDBWatcher>();

    public SuningDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 在第一次使用数据库之前登记(服务的onApplicationCreate中)
     */
    public synchronized void addDatabaseListener(SuningDBWatcher watcher) {
        // Null, or an already registered watcher, is ignored, so a watcher is not called twice per
        // event.
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (SuningDBWatcher watcher : watchers()) {
            watcher.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (SuningDBWatcher watcher : watchers()) {
            watcher.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }

    /**
     * Returns a snapshot, so callbacks run without holding the lock and a watcher added meanwhile
     * does not disturb the loop.
     */
    private synchronized List<SuningDBWatcher> watchers() {
        return new ArrayList<SuningDBWatcher>(mWatchers);
    }
}
