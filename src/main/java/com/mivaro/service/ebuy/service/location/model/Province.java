/*
 * ORMLite entity for a row in table "province", keyed by its B2C code. It has no foreign fields
 * and sits at the top of the chain that City and District point up to.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省份, cached in the location database; the B2C code is its key.
 */
@DatabaseTable(tableName = "province")
public class Province {
    public static final String B2C_CODE = "b2cCode";

    /**
     * City's province_id column refers to this key.
     */
    @DatabaseField(id = true, columnName = B2C_CODE)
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
     * ORMLite builds rows it reads through this no-argument constructor.
     */
    Province() {
        // ORMLite
    }

    public Province(String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateDate = updateDate;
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
