/*
 * Bundles the arguments of one SQLite query into a holder with no setters, read back field by
 * field through getters. Each shorter constructor delegates to the seven-argument one and fills
 * what it omits with null, so a reader can pass every getter straight on and null means that
 * clause is left out.
 */
package com.mivaro.mobile.im.database.entity;

/**
 * Holds the arguments for one query, in the order SQLiteDatabase.query takes them. Constructors
 * without a table leave it null; the DAOs then query their own table.
 */
public class QueryObject {
    /** 表名 */
    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;

    /**
     * No-argument form leaves every field, table included, null.
     */
    public QueryObject() {
    }

    /**
     * Selection only; e.g. new QueryObject("id=?", new String[]{"7"}) gives a null table, columns,
     * groupBy, having and orderBy.
     */
    public QueryObject(String selection, String[] selectionArgs) {
        this(null, null, selection, selectionArgs, null, null, null);
    }

    public QueryObject(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        this(null, null, selection, selectionArgs, groupBy, having, orderBy);
    }

    public QueryObject(String table, String[] columns, String selection, String[] selectionArgs) {
        this(table, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Arrays are stored by reference, so changing a passed array afterwards changes what
     * getColumns or getSelectionArgs return.
     */
    public QueryObject(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
    }

    public String getTable() {
        return table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
