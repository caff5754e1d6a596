/*
 * A stored town row of a district, tied to it by the district's B2C code and carrying the update
 * time it was given.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 乡镇 of a district.
 */
@DatabaseTable(tableName = "town")
public class Town {
    @DatabaseField(id = true)
    private String b2cCode;
    @DatabaseField
    private String name;
    @DatabaseField
    private String districtB2CCode;
    @DatabaseField
    private long updateDate;

    Town() {
        // ORMLite
    }

    /**
     * The name comes before the B2C code here, the reverse of the field order; district must be
     * non-null, because its code is read at once.
     */
    public Town(District district, String name, String b2cCode, long updateDate) {
        this.districtB2CCode = district.getB2CCode();
        this.name = name;
        this.b2cCode = b2cCode;
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public String getB2CCode() {
        return b2cCode;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }
}
