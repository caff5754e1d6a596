/*
 * Lists the cities of one province. The request sends the province's B2C code as provinceCode, and
 * AllCityTask.parseCities turns the reply into City objects of that province. When the task runs
 * through the database, the cities already stored for the province answer without a request;
 * otherwise the province and the fetched cities are written.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.List;

import org.json.JSONArray;

/**
 * 城市列表 of a province
 */
public class CityTask extends AddressTask {
    private Province mProvince;

    public CityTask(Province province) {
        mProvince = province;
    }

    @Override
    protected String getAction() {
        return "cities";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("provinceCode", mProvince.getB2CCode()));
    }

    @Override
    protected Object parse(JSONArray data) {
        return AllCityTask.parseCities(mProvince, data);
    }

    @Override
    protected List<?> queryDatabase(SuningDBHelper dbHelper) {
        // Matches the City.PROVINCE column against the province object; an empty result sends the
        // lookup on to the server.
        return dbHelper.getRuntimeExceptionDao(City.class).queryForEq(City.PROVINCE, mProvince);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveDatabase(SuningDBHelper dbHelper, Object data) {
        // The province is written before its cities, so its row exists for the rows that refer to
        // it.
        dbHelper.getRuntimeExceptionDao(Province.class).createOrUpdate(mProvince);
        for (City city : (List<City>) data) {
            dbHelper.getRuntimeExceptionDao(City.class).createOrUpdate(city);
        }
    }
}
