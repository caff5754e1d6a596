package com.mivaro.service.ebuy.service.user.task;

/**
 * 收货地址列表 of every address type.
 */
public class QueryReceiverList2Task extends QueryReceiverListTask {

    public QueryReceiverList2Task() {
        super(null);
    }
}
