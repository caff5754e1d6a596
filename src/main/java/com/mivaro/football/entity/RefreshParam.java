package com.mivaro.football.entity;

import com.android.volley.pojos.params.JGetParams;

/**
 * Description:下拉刷新基类
 */
public abstract class RefreshParam extends JGetParams {
    //时间戳
    public long index;
    //分页
    public transient int pageSize;
}
