/*
 * Response wrapper whose data is a PeopleNearbyEntity list, the item type PeopleNearbyAdapter
 * renders.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.discovery.entity.PeopleNearbyEntity;

import java.util.List;

public class PeopleNearbyReqResult extends BaseResult {
   public List<PeopleNearbyEntity> data;
}
