/*
 * Callbacks that MessageHandler makes, on its Looper's thread, once it has turned a chat-room
 * message into typed values; one implementation is registered with the handler at a time.
 */
package com.mivaro.mobile.snlive.helper;

import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.model.RewardMsg;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;

import java.util.ArrayList;

/**
 * 消息回调接口
 */
public interface MessageInterface {
    //消息处理
    void msgArrivedCommonText(SNMessageContent msgContent);

    /**
     * MessageHandler sends 3 for a paused live, 1 for a resumed one and 0 for a closed one.
     */
    void msgArrivedPlayStatus(int playStatus);

    void msgArrivedCloseLive();

    void msgArrivedReward(RewardMsg rewardMsg);

    void msgArrivedProduct(ArrayList<SNLiveProduct> products);

    /**
     * The start and end times arrive already converted from strings to long values.
     */
    void msgArrivedOpenH5(String hurl, String surl, long startTime, long endTime);

    void msgArrivedPraise(long count);

    /**
     * The count and the user list are read from separate fields of the same message.
     */
    void msgArrivedWatering(int wateringCount, ArrayList<UserInfo> userInfos);

    void msgArrivedTuwen(SNLiveTuwenInfo tuwenInfo);

    //发送失败
    void msgSendError(String errorCode);

    /**
     * 更新观众列表
     *
     * @param msgContent
     */
    void updateAudienceList(SNMessageContent msgContent);

}
