/*
 * Describes a row update: the target table, the ContentValues holding new column values, and a
 * where clause with its argument array. Constructors fill progressively more of these and leave
 * the rest null, and setters can complete or change them afterwards; no field is checked.
 */
package com.mivaro.mobile.im.database.entity;

import android.content.ContentValues;

public class UpdateObject implements IDbOperator{
    
    /** 表名 */
    private String tableName;
    /** ContentValues 对象 */
    private ContentValues value;
    /** where */
    private String whereClause;
    /** whereArgs */
    private String [] whereClauses;

    public UpdateObject() {
    }
    /**
     * Only the values are set; tableName, whereClause and whereClauses stay null.
     */
    public UpdateObject(ContentValues value) {
        this.value = value;
    }
    public UpdateObject(String tableName,ContentValues value) {
        this.tableName = tableName;
        this.value = value;
    }
    /**
     * Both the ContentValues and the argument array are stored by reference, so later edits to
     * them are seen through the getters.
     */
    public UpdateObject(String tableName,ContentValues value, String whereClause,String [] whereClauses) {
        this.tableName = tableName;
        this.value = value;
        this.whereClause = whereClause;
        this.whereClauses = whereClauses;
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

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String[] getWhereClauses() {
        return whereClauses;
    }

    public void setWhereClauses(String[] whereClauses) {
        this.whereClauses = whereClauses;
    }

}
