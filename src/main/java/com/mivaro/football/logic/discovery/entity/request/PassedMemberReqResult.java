/*
 * Response wrapper whose data lists PassedMemberEntity entries. Each has mobile and name strings
 * and an int index, unlike the long index sent in the request.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;

import java.util.List;

public class PassedMemberReqResult extends BaseResult {
    public List<PassedMemberEntity> data;
    public static class PassedMemberEntity{
        public String mobile;
        public String name;
        public int index;
    }
}
