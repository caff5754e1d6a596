/*
 * ORMLite entity for a row in table "district", keyed by its B2C code and linked to its City
 * through the city_id column. Reading a district refreshes its city, and through it the city's
 * province.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 区县, cached in the location database under its city; the B2C code is its key.
 */
@DatabaseTable(tableName = "district")
public class District {
    public static final String CITY = "city_id";

    /**
     * With no column name given, the column is named after the field, b2cCode, like the key
     * columns of City and Province.
     */
    @DatabaseField(id = true)
    private String b2cCode;
    @DatabaseField
    private String name;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mdmCode;
    @DatabaseField
    private long updateDate;
    /**
     * Allows up to three nested levels of automatic refresh starting here, which covers the city
     * and then its province.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = CITY)
    private City city;

    District() {
        // ORMLite
    }

    public District(City city, String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.city = city;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateDate = updateDate;
    }

    public City getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getB2CCode() {
        return b2cCode;
    }

    public String getPDCode() {
        return pdCode;
    }

    public String getMDMCode() {
        return mdmCode;
    }

    public long getUpdateDate() {
        return updateDate;
    }
}
