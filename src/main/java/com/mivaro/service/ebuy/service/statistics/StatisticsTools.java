package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * Statistics tools: hand the user's login and logout on to the SA statistics.
 */
public class StatisticsTools {

    /**
     * The bundle's "loginName" and "membershipNumber" (each when given) become the user of the
     * statistics that follow.
     */
    public static void login(Bundle bundle) {
        String loginName = bundle.getString("loginName");
        if (!TextUtils.isEmpty(loginName)) {
            StatisticsProcessor.setLoginName(loginName);
        }
        String membershipNumber = bundle.getString("membershipNumber");
        if (!TextUtils.isEmpty(membershipNumber)) {
            StatisticsProcessor.setMembershipNumber(membershipNumber);
        }
    }

    public static void loginOut() {
        StatisticsProcessor.setLogout();
    }
}
