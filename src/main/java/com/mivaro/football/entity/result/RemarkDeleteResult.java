/*
 * Response for deleting a remark, with its data left as an untyped Object.
 */
package com.mivaro.football.entity.result;

import com.android.volley.request.BaseResult;

public class RemarkDeleteResult extends BaseResult {
    
    public Object data;

}
