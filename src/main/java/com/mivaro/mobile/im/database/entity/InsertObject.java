package com.mivaro.mobile.im.database.entity;

import android.content.ContentValues;

/**
 * Holds the arguments for one insert: table name and column values.
 */
public class InsertObject implements IDbOperator {
    /** 表名 */
    private String tableName;
    /** ContentValues 对象 */
    private ContentValues value;

    public InsertObject(String tableName, ContentValues value) {
        this.tableName = tableName;
        this.value = value;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getValue() {
        return value;
    }
}
