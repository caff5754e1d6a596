/*
 * Plain data holder for one amount record: an amount, creation and update times kept as strings,
 * an id, an operator id and a type string. Each field has a getter and a setter that store values
 * with no checks.
 */
package com.mivaro.mobile.snlive.model;

public class Diamond {
    /**
     * Held as a double, so decimal fractions such as 0.1 are not stored exactly, and the value is
     * 0.0 until set.
     */
    private double amt;
    /**
     * A plain string, so no date format is enforced here.
     */
    private String createDttm;
    private String id;
    private String operId;
    private String updateDttm;
    private String yunZuanType;

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }

    public String getCreateDttm() {
        return createDttm;
    }

    public void setCreateDttm(String createDttm) {
        this.createDttm = createDttm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getUpdateDttm() {
        return updateDttm;
    }

    public void setUpdateDttm(String updateDttm) {
        this.updateDttm = updateDttm;
    }

    public String getYunZuanType() {
        return yunZuanType;
    }

    public void setYunZuanType(String yunZuanType) {
        this.yunZuanType = yunZuanType;
    }
}
