/*
 * Holds the parts of a row deletion: a table name, a where clause and its argument array. They are
 * set through constructors or setters and read back through getters; nothing is validated or
 * defaulted, so any field not given stays null.
 */
package com.mivaro.mobile.im.database.entity;

public class DeleteObject implements IDbOperator{
    /** 表名 */
    private String tableName;
    /** where */
    private String whereClause;
    /** whereArgs */
    private String [] whereClauses;

    public DeleteObject() {
    }
    public DeleteObject(String tableName) {
        this.tableName = tableName;
    }
    /**
     * Leaves tableName null until setTableName is called.
     */
    public DeleteObject(String whereClause,String [] whereClauses) {
        this.whereClause = whereClause;
        this.whereClauses = whereClauses;
    }
    /**
     * The argument array is kept by reference, not copied, so later changes to it show through
     * getWhereClauses.
     */
    public DeleteObject(String tableName,String whereClause,String [] whereClauses) {
        this.tableName = tableName;
        this.whereClause = whereClause;
        this.whereClauses = whereClauses;
    }
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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
