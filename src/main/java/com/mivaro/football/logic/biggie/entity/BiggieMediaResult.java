/*
 * Reply of the media list request: a list of dateTime groups of media items.
 */
package com.mivaro.football.logic.biggie.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class BiggieMediaResult extends BaseResult {
    public List<BiggieMediaInfoEntity> data;
}
