/*
 * Reply for the reminder list, where data holds one page of NoticeMsgResult items.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.request.BaseResult;

import java.util.List;

public class QryNoticeMsgResult extends BaseResult {
    public  List<NoticeMsgResult> data;
}
