/*
 * Response for a collect call, whose data holds only a string id.
 */
package com.mivaro.football.entity.result;

import com.android.volley.request.BaseResult;

public class CollectResult extends BaseResult {
    
    public CollectResponeResult data;

    public static class CollectResponeResult {

        public String id;
    }

}
