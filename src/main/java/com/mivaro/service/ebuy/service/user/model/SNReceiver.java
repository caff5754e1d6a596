package com.mivaro.service.ebuy.service.user.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 收货人: a delivery address of the member.
 */
public class SNReceiver {
    public String id;
    public String name;
    public String mobile;
    public String provinceCode;
    public String cityCode;
    public String districtCode;
    public String address;

    public SNReceiver(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        mobile = json.optString("mobile");
        provinceCode = json.optString("provinceCode");
        cityCode = json.optString("cityCode");
        districtCode = json.optString("districtCode");
        address = json.optString("address");
    }

    /**
     * Not usable for a delivery: a name, a phone, the province, city and district codes or the
     * street address is missing.
     */
    public boolean isIllegal() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(provinceCode)
                || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(districtCode) || TextUtils.isEmpty(address);
    }
}
