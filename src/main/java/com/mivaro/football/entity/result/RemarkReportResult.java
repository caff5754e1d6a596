/*
 * Response for reporting a remark, with its data kept as an untyped Object.
 */
package com.mivaro.football.entity.result;

import com.android.volley.request.BaseResult;

public class RemarkReportResult extends BaseResult {
    
    public Object data;

}
