/*
 * Lists the stores of one district: the request sends districtCode and a cShop flag of "1" or "0",
 * and each reply element becomes a Store of that district. Neither database hook is overridden, so
 * every run asks the server and nothing is stored.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店列表 of a district; with supportCShop the partners' shops (C店) come too.
 */
public class StoreTask extends AddressTask {
    private District mDistrict;
    private boolean mSupportCShop;

    public StoreTask(District district, boolean supportCShop) {
        mDistrict = district;
        mSupportCShop = supportCShop;
    }

    @Override
    protected String getAction() {
        return "stores";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("districtCode", mDistrict.getB2CCode()));
        // Only "1" or "0" is sent, taken from the flag given to the constructor.
        params.add(new BasicNameValuePair("cShop", mSupportCShop ? "1" : "0"));
    }

    @Override
    protected Object parse(JSONArray data) {
        List<Store> list = new ArrayList<Store>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject s = data.optJSONObject(i);
            // optBoolean gives false when "cShop" is missing, so such a store is not counted as a
            // C-shop.
            list.add(new Store(mDistrict, s.optString("code"), s.optString("name"), s.optString("address"),
                    s.optBoolean("cShop")));
        }
        return list;
    }
}
