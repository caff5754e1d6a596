/*
 * Province node in the city-area tree: code, name and its cities, used as the elements of
 * GetCityAreaResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.logic.mine.entity.City;

import java.util.List;

public class Province extends BaseEntity {

    public String code;
    public String name;
    public List<City> cityList;
}
