/*
 * Fills the location database with every province and its cities in one request, and answers
 * single-city lookups from it. doInBackground picks the path: with neither lookup field set it
 * always asks the server and saves the list; with a lookup it asks only while the City table is
 * empty, then searches the table. Nothing clears the fields that executeCityCode and
 * executeCityName set, so they steer every later run of the same task.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;
import android.os.Handler;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部城市: every province with its cities, kept in the location database. execute() refreshes the
 * database (for a new address data version); executeCityCode/executeCityName find one city in it
 * (filling it from the server first when it holds no city) and answer that City, or a failure.
 */
public class AllCityTask extends AddressTask {
    /**
     * Set by the constructor and used for the count, the save and the search; executeCityCode and
     * executeCityName call plain execute(), so the helper in AddressTask stays unset for them.
     */
    private SuningDBHelper mDBHelper;
    /**
     * Searched as the primary key and checked before the name, so when both are set the name is
     * ignored.
     */
    private String mCityCode;
    private String mCityName;

    public AllCityTask(Context context, SuningDBHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    public void executeCityCode(String b2cCode, Handler handler) {
        mCityCode = b2cCode;
        execute();
    }

    public void executeCityName(String name, Handler handler) {
        mCityName = name;
        execute();
    }

    @Override
    protected String getAction() {
        return "allCities";
    }

    @Override
    protected void addParams(List<NameValuePair> params) {
    }

    /**
     * A province whose "cities" array is missing or empty adds nothing to the list, so save never
     * writes that province.
     */
    @Override
    protected Object parse(JSONArray data) {
        List<City> cities = new ArrayList<City>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.length(); i++) {
            JSONObject p = data.optJSONObject(i);
            Province province = new Province(p.optString("name"), p.optString("b2cCode"), p.optString("pdCode"),
                    p.optString("mdmCode"), now);
            JSONArray array = p.optJSONArray("cities");
            cities.addAll(parseCities(province, array == null ? new JSONArray() : array));
        }
        return cities;
    }

    static List<City> parseCities(Province province, JSONArray data) {
        List<City> list = new ArrayList<City>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.length(); i++) {
            JSONObject c = data.optJSONObject(i);
            list.add(new City(province, c.optString("name"), c.optString("b2cCode"), c.optString("pdCode"),
                    c.optString("mdmCode"), now));
        }
        return list;
    }

    @Override
    protected SuningNetResult doInBackground() {
        boolean lookup = mCityCode != null || mCityName != null;
        // Any stored City row lets a lookup skip the server, so a database filled once keeps
        // answering lookups until a plain execute() writes over it.
        if (!lookup || mDBHelper.getRuntimeExceptionDao(City.class).countOf() == 0) {
            SuningNetResult result = super.doInBackground();
            if (!result.isSuccess()) {
                return result;
            }
            // Saved before findCity, so the search sees the rows just fetched.
            save(result.getData());
            if (!lookup) {
                return result;
            }
        }
        City city = findCity();
        return city != null ? new BasicNetResult(true, city) : new BasicNetResult(false, null);
    }

    @SuppressWarnings("unchecked")
    private void save(Object data) {
        // A province is written again for each of its cities, always before the city, e.g. 13
        // writes for a province with 13 cities.
        for (City city : (List<City>) data) {
            mDBHelper.getRuntimeExceptionDao(Province.class).createOrUpdate(city.getProvince());
            mDBHelper.getRuntimeExceptionDao(City.class).createOrUpdate(city);
        }
    }

    private City findCity() {
        if (mCityCode != null) {
            RuntimeExceptionDao<City, String> dao = mDBHelper.getRuntimeExceptionDao(City.class);
            return dao.queryForId(mCityCode);
        }
        for (City city : mDBHelper.getRuntimeExceptionDao(City.class).queryForAll()) {
            if (LocationUtil.isAddressNameEquals(city.getName(), mCityName)) {
                return city;
            }
        }
        return null;
    }
}
