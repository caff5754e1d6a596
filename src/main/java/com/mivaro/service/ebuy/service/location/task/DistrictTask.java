/*
 * Lists the districts of one city. The cityCode field carries the city's B2C code, and each reply
 * element becomes a District of that city. Through the database, the districts already stored for
 * the city answer first. Saving writes the province and city rows as well, so they exist next to
 * the fetched districts.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区县列表 of a city
 */
public class DistrictTask extends AddressTask {
    private City mCity;

    public DistrictTask(City city) {
        mCity = city;
    }

    @Override
    protected String getAction() {
        return "districts";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("cityCode", mCity.getB2CCode()));
    }

    @Override
    protected Object parse(JSONArray data) {
        List<District> list = new ArrayList<District>();
        // One time stamp for the whole list, so every district from one reply carries the same
        // update time.
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.length(); i++) {
            JSONObject d = data.optJSONObject(i);
            list.add(new District(mCity, d.optString("name"), d.optString("b2cCode"), d.optString("pdCode"),
                    d.optString("mdmCode"), now));
        }
        return list;
    }

    @Override
    protected List<?> queryDatabase(SuningDBHelper dbHelper) {
        // Matches the District.CITY column against the city object; a null or empty result means
        // the server is asked.
        return dbHelper.getRuntimeExceptionDao(District.class).queryForEq(District.CITY, mCity);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveDatabase(SuningDBHelper dbHelper, Object data) {
        Province province = mCity.getProvince();
        // A city without a province is still saved; only the province write is skipped.
        if (province != null) {
            dbHelper.getRuntimeExceptionDao(Province.class).createOrUpdate(province);
        }
        dbHelper.getRuntimeExceptionDao(City.class).createOrUpdate(mCity);
        for (District district : (List<District>) data) {
            dbHelper.getRuntimeExceptionDao(District.class).createOrUpdate(district);
        }
    }
}
