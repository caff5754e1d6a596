/*
 * Bundles a table name, a ContentValues row and a nullColumnHack column name for a replace
 * operation, with plain getters and setters and no checks.
 */
package com.mivaro.mobile.im.database.entity;

import android.content.ContentValues;

public class ReplaceObject implements IDbOperator{
    /** 表名 */
    private String tableName;
    /** ContentValues 对象 */
    private ContentValues value;
    
    private String nullColumnHack;
    
    public ReplaceObject(){
        
    }
    /**
     * Parameter order is table, nullColumnHack, then values, unlike the field order; the
     * ContentValues is kept by reference.
     */
    public ReplaceObject(String tableName,String nullColumnHack,ContentValues value){
        this.tableName = tableName;
        this.value = value;
        this.nullColumnHack = nullColumnHack;
    }
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ContentValues getValue() {
        return value;
    }

    public void setValue(ContentValues value) {
        this.value = value;
    }
    public String getNullColumnHack() {
        return nullColumnHack;
    }
    public void setNullColumnHack(String nullColumnHack) {
        this.nullColumnHack = nullColumnHack;
    }
    
    
    
}
