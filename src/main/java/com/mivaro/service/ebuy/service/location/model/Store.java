/*
 * A stored store row: the constructor copies the given values but keeps only the district's B2C
 * code, so a store is tied to its district by that code rather than by an object.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 门店 in a district.
 */
@DatabaseTable(tableName = "store")
public class Store {
    /**
     * Primary key of the store table, so ORMLite treats two stores with the same code as one row.
     */
    @DatabaseField(id = true)
    private String code;
    @DatabaseField
    private String name;
    @DatabaseField
    private String address;
    @DatabaseField
    private String districtB2CCode;
    @DatabaseField
    private boolean cShop;

    Store() {
        // ORMLite
    }

    public Store(District district, String code, String name, String address, boolean cShop) {
        // district must be non-null, because its code is read at once.
        this.districtB2CCode = district.getB2CCode();
        this.code = code;
        this.name = name;
        this.address = address;
        this.cShop = cShop;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    /**
     * A C-shop (a shop of a partner seller) rather than one of the chain's own stores.
     */
    public boolean isCShop() {
        return cShop;
    }
}
