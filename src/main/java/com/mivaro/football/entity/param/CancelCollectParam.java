/*
 * Posts a list of saved-item ids to the member collect delete action in one call. The reply is
 * read as a plain base result.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;

import java.util.List;

/**
 * Description:取消收藏参数
 */
public class CancelCollectParam extends JPostParams {

    public List<String> ids;

    @Override
    public String getAction() {
        return "/snfs-member/member/collect/delete";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
