/*
 * Lists the towns of one district by the district's B2C code, parsing each reply element into a
 * Town stamped with the parse time. No database hook is overridden, so every run goes to the
 * server and the towns are not stored.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乡镇列表 of a district
 */
public class TownTask extends AddressTask {
    private District mDistrict;

    public TownTask(District district) {
        mDistrict = district;
    }

    @Override
    protected String getAction() {
        return "towns";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("districtCode", mDistrict.getB2CCode()));
    }

    @Override
    protected Object parse(JSONArray data) {
        List<Town> list = new ArrayList<Town>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.length(); i++) {
            JSONObject t = data.optJSONObject(i);
            // Only name and b2cCode are read, passed in the Town constructor's order, name first.
            list.add(new Town(mDistrict, t.optString("name"), t.optString("b2cCode"), now));
        }
        return list;
    }
}
