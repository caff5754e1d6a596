/*
 * Two string fields with setters only; nothing in this class reads them back.
 */
package com.mivaro.mobile.im.beep;

/**
 * 群组请求的应答结果
 */
public class ResultBody {

    private String status;
    private String desc;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
