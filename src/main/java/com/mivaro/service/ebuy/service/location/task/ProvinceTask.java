/*
 * Lists every province. No query field is sent beyond the version, and each reply element becomes
 * a Province stamped with the parse time. Through the database, the whole Province table answers
 * first.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省份列表
 */
public class ProvinceTask extends AddressTask {

    @Override
    protected String getAction() {
        return "provinces";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
    }

    @Override
    protected Object parse(JSONArray data) {
        List<Province> list = new ArrayList<Province>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.length(); i++) {
            JSONObject p = data.optJSONObject(i);
            list.add(new Province(p.optString("name"), p.optString("b2cCode"), p.optString("pdCode"),
                    p.optString("mdmCode"), now));
        }
        return list;
    }

    @Override
    protected List<?> queryDatabase(SuningDBHelper dbHelper) {
        // Returns all rows, so a single province stored by CityTask, DistrictTask or AllCityTask
        // is enough to answer from the database without asking the server.
        return dbHelper.getRuntimeExceptionDao(Province.class).queryForAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveDatabase(SuningDBHelper dbHelper, Object data) {
        // createOrUpdate updates a row with the same id instead of inserting a second one.
        for (Province province : (List<Province>) data) {
            dbHelper.getRuntimeExceptionDao(Province.class).createOrUpdate(province);
        }
    }
}
