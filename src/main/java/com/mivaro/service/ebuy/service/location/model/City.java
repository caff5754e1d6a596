/*
 * ORMLite entity for a row in table "city", keyed by its B2C code and linked to a Province row
 * through the province_id column. Reading a city also fills its province, because that foreign
 * field auto-refreshes; the getters only return stored fields.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市, cached in the location database under its province; the B2C code is its key.
 */
@DatabaseTable(tableName = "city")
public class City {
    /**
     * Public so that queries can name the same columns as the annotations below.
     */
    public static final String B2C_CODE = "b2cCode";
    public static final String NAME = "name";
    public static final String PROVINCE = "province_id";

    @DatabaseField(id = true, columnName = B2C_CODE)
    private String b2cCode;
    @DatabaseField(columnName = NAME)
    private String name;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mdmCode;
    @DatabaseField
    private long updateDate;
    /**
     * The row stores only the province's id; foreignAutoRefresh loads the rest of the province
     * when a city is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = PROVINCE)
    private Province province;

    /**
     * ORMLite builds rows it reads through this no-argument constructor.
     */
    City() {
        // ORMLite
    }

    public City(Province province, String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.province = province;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateDate = updateDate;
    }

    public Province getProvince() {
        return province;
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
