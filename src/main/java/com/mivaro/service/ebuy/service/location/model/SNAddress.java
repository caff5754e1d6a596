/*
 * Holds an address down to the district, or to the city with the district fields empty, as plain
 * strings copied from City, District and Province entities. toJSONString and getSNAddress write
 * and read the same eleven keys so the address can be saved as text. equals, hashCode and toString
 * all go through that JSON form.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An address down to the district (or to the city, with the district left empty): the names and
 * codes of its province, city and district. Saved as JSON between runs.
 */
public class SNAddress {
    /**
     * Every field starts empty and is only ever set through nonNull or optString, so addresses
     * built here or read from toJSONString output never return null from a getter.
     */
    private String provinceName = "";
    private String provinceB2CCode = "";
    private String provincePDCode = "";
    private String provinceMDMCode = "";
    private String cityName = "";
    private String cityB2CCode = "";
    private String cityPDCode = "";
    private String cityMDMCode = "";
    private String districtName = "";
    private String districtB2CCode = "";
    /**
     * There is no district MDM code; the district constructor copies only the district's name, B2C
     * code and PD code.
     */
    private String districtPDCode = "";

    /**
     * Used only by getSNAddress, which fills the fields from JSON.
     */
    private SNAddress() {
    }

    /**
     * Gives a city-level address whose district fields stay empty.
     */
    public SNAddress(City city) {
        setCity(city);
    }

    public SNAddress(District district) {
        // Province and city come from the district's city first, then the district's own name and
        // codes are added.
        setCity(district.getCity());
        districtName = nonNull(district.getName());
        districtB2CCode = nonNull(district.getB2CCode());
        districtPDCode = nonNull(district.getPDCode());
    }

    private void setCity(City city) {
        Province province = city.getProvince();
        // A city whose province is null leaves the four province fields empty.
        if (province != null) {
            provinceName = nonNull(province.getName());
            provinceB2CCode = nonNull(province.getB2CCode());
            provincePDCode = nonNull(province.getPDCode());
            provinceMDMCode = nonNull(province.getMDMCode());
        }
        cityName = nonNull(city.getName());
        cityB2CCode = nonNull(city.getB2CCode());
        cityPDCode = nonNull(city.getPDCode());
        cityMDMCode = nonNull(city.getMDMCode());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceB2CCode() {
        return provinceB2CCode;
    }

    public String getProvincePDCode() {
        return provincePDCode;
    }

    public String getProvinceMDMCode() {
        return provinceMDMCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityB2CCode() {
        return cityB2CCode;
    }

    public String getCityPDCode() {
        return cityPDCode;
    }

    public String getCityMDMCode() {
        return cityMDMCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    public String getDistrictPDCode() {
        return districtPDCode;
    }

    /**
     * Writes all eleven fields under fixed keys, empty ones included, always in the same order.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("provinceName", provinceName);
            json.put("provinceB2CCode", provinceB2CCode);
            json.put("provincePDCode", provincePDCode);
            json.put("provinceMDMCode", provinceMDMCode);
            json.put("cityName", cityName);
            json.put("cityB2CCode", cityB2CCode);
            json.put("cityPDCode", cityPDCode);
            json.put("cityMDMCode", cityMDMCode);
            json.put("districtName", districtName);
            json.put("districtB2CCode", districtB2CCode);
            json.put("districtPDCode", districtPDCode);
        } catch (JSONException e) {
            // the keys are never null
        }
        // Example: an address built from a city has "districtName":"" among its keys.
        return json.toString();
    }

    /**
     * The address saved by toJSONString, or null when the text is empty or no address.
     */
    public static SNAddress getSNAddress(String jsonString) {
        // Null or empty text gives null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // Text that isn't a JSON object throws and gives null. A valid object with missing
            // keys gives those fields as empty, so "{}" yields an all-empty address rather than
            // null.
            JSONObject json = new JSONObject(jsonString);
            SNAddress address = new SNAddress();
            address.provinceName = json.optString("provinceName");
            address.provinceB2CCode = json.optString("provinceB2CCode");
            address.provincePDCode = json.optString("provincePDCode");
            address.provinceMDMCode = json.optString("provinceMDMCode");
            address.cityName = json.optString("cityName");
            address.cityB2CCode = json.optString("cityB2CCode");
            address.cityPDCode = json.optString("cityPDCode");
            address.cityMDMCode = json.optString("cityMDMCode");
            address.districtName = json.optString("districtName");
            address.districtB2CCode = json.optString("districtB2CCode");
            address.districtPDCode = json.optString("districtPDCode");
            return address;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Both sides write the same keys in the same order, so the strings match exactly when all
        // eleven fields match.
        return o instanceof SNAddress && toJSONString().equals(((SNAddress) o).toJSONString());
    }

    @Override
    public int hashCode() {
        // Built from the same string as equals, so equal addresses share a hash code.
        return toJSONString().hashCode();
    }

    @Override
    public String toString() {
        // Shows the same text that is saved, which makes logged addresses match the stored form.
        return toJSONString();
    }
}
