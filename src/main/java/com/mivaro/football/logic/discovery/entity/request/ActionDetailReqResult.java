/*
 * Response wrapper whose data holds one activity's details. ActionDetailEntity repeats most
 * ActionEntity fields but has no signupDate, topFlag or index. It adds remainder, a remark list
 * with remarkTimes, share data, latitude and longitude as strings, and an int approvedCount.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;

import java.util.List;

public class ActionDetailReqResult extends BaseResult {
    public ActionDetailEntity data;
    public static class ActionDetailEntity{
        public String id;
        public String activityName;
        public String beginDate;
        public String endDate;
        public String deadline;
        public String address;
        public String poster;
        public String description;
        public String resultShowDate;
        public String remainder;
        public String customCondition;
        public String signupCondition;
        public int signupStatus;
        public int signupFull;
        public int signUpTotal;//报名总数
        public String status;
        public String label;
        public String uploadDesc;
        public String uploadTotal;
        public  List<RemarkEntity> remarkList;
        public ShareEntity share;
        public String remarkTimes;
        public String latitude;
        public String longitude;
        public int approvedCount;
    }
}
