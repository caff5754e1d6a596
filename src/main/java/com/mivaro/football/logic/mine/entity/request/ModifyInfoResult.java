/*
 * Reply carrying one AccountInfo object, not the list LoginResult uses.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.AccountInfo;

public class ModifyInfoResult extends BaseResult{
    
    public AccountInfo data;
}
