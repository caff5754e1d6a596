/*
 * Callback pair that SuningDBHelper invokes with the raw database and the ORMLite connection when
 * the shared database is created or upgraded.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * 数据库观察者：SuningDBHelper创建或升级数据库时回调，各服务在此建自己的表
 */
public interface SuningDBWatcher {

    void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
