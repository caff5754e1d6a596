/*
 * Wraps the LiveIMCtrl singleton for the live room and keeps a static table that maps each message
 * operation name to the view class that displays it. The first getInstance call creates the
 * wrapper, and its init fills the table with six operations. Most instance methods pass their
 * arguments unchanged to LiveIMCtrl. The two sendTextMsg overloads wrap an operation, and
 * optionally a data string, in a fastjson object and send its JSON text. The table is static, so
 * registrations made through registerMessageView share it whether they run before or after
 * getInstance.
 */
package com.mivaro.mobile.snlive.im;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.listener.OnConnectCallback;
import com.mivaro.mobile.imlib.manager.LiveIMCtrl;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.helper.MessageHandler;
import com.mivaro.mobile.snlive.im.message.BaseMsgView;
import com.mivaro.mobile.snlive.im.message.CustomMsgView;
import com.mivaro.mobile.snlive.im.message.InfoMsgView;
import com.mivaro.mobile.snlive.im.message.TextMsgView;

import java.util.HashMap;

/**
 * IM辅助类
 *
 */
public class IMHelper {

    /**
     * Created lazily by getInstance, and the same object is returned on every later call.
     */
    private static IMHelper mInstance;
    private LiveIMCtrl mLiveIMCtrl;

    /**
     * Keyed by operation string. Putting an operation that is already present replaces its class.
     */
    private static HashMap<String, Class<? extends BaseMsgView>> msgViewMap = new HashMap<>();

    private IMHelper() {
        init();
    }

    /**
     * The synchronized lock stops two threads from each building an instance and running init
     * twice.
     */
    public static synchronized IMHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IMHelper();
        }
        return mInstance;
    }

    private void init() {
        // Caches the LiveIMCtrl singleton, which every forwarding method below uses.
        mLiveIMCtrl = LiveIMCtrl.getInstance();
        // info消息列表
        registerMessageView("JoinChatRoom", InfoMsgView.class); // 进入观众席
        registerMessageView("CommonText", TextMsgView.class); // 普通文字消息
        registerMessageView("ReceiveCouponMsg", CustomMsgView.class); // 收到优惠券
        registerMessageView("EnterDetail", CustomMsgView.class); // 进入商品页面
        registerMessageView("Attention", CustomMsgView.class); // 主播关注
        registerMessageView("Share", CustomMsgView.class); // 分享

    }

    /**
     * 绑定消息显示View
     *
     * @param msgOperation 消息动作
     * @param msgView      对应上述动作的消息要显示的View
     */
    public static void registerMessageView(String msgOperation,
                                           Class<? extends BaseMsgView> msgView) {
        // A repeated operation overwrites the earlier mapping, and HashMap also accepts a null
        // key.
        msgViewMap.put(msgOperation, msgView);
    }

    /**
     * 获取已注册的消息显示View
     *
     * @param msgOperation 消息动作
     * @return 已注册返回Class<? extends BaseMsgView>，否则返回null
     */
    public static Class<? extends BaseMsgView> getRegisterMessageView(
            String msgOperation) {
        // Returns null for an operation that was never registered, so callers must check before
        // creating a view from the result.
        return msgViewMap.get(msgOperation);
    }

    public boolean isChannelExist() {
        return mLiveIMCtrl.isChannelExist();
    }

    /**
     * 关闭IM Name:closeChannel
     *
     */
    public void closeChannel() {
        mLiveIMCtrl.closeChannel();
    }

    public void setReConnectCount() {
        mLiveIMCtrl.setReConnectCount();
    }

    public void setNeedReConnect(boolean needReConnect) {
        mLiveIMCtrl.setNeedReConnect(needReConnect);
    }

    /**
     * 绑定用户信息
     *
     * @param userInfo
     */
    public void setCurrentUser(UserInfo userInfo) {
        mLiveIMCtrl.setCurrentUser(userInfo);
    }

    /**
     * 注册IM Handler  Name : addEventHandler
     *
     * @param mMsgHandler
     */
    public void addEventHandler(MessageHandler mMsgHandler) {
        mLiveIMCtrl.addEventHandler(mMsgHandler);
    }

    /**
     * 释放IM Handler  Name : removeEventHandler
     *
     * @param handler
     */
    public void removeEventHandler(Handler handler) {
        mLiveIMCtrl.removeEventHandler(handler);
    }

    /**
     * 连接IM Name : connect
     *
     * @param host
     * @param port
     * @param deviceId
     * @param hbInterval
     */
    public void connect(String host, int port, String deviceId, int hbInterval, String token) {
        // All five arguments go to LiveIMCtrl unchanged and in the same order.
        mLiveIMCtrl.connect(host, port, deviceId, hbInterval, token);
    }

    /**
     * 注册连接回调  Name :setConnectCallback
     *
     * @param callback
     */
    public void setConnectCallback(OnConnectCallback callback) {
        mLiveIMCtrl.setConnectCallback(callback);
    }

    /**
     * 加入聊天室 Name:joinChatRoom
     *
     * @param roomId
     * @param callback
     */
    public void joinChatRoom(String roomId, OnConnectCallback callback) {
        mLiveIMCtrl.joinChatRoom(roomId, callback);
    }

    /**
     * 退出聊天室 Name : quitChatRoom
     */
    public void quitChatRoom() {
        mLiveIMCtrl.quitChatRoom();
    }

    /**
     * @param operation 消息操作类型
     */
    public void sendTextMsg(String operation) {
        // Builds a one-key object, so an operation of "Share" is sent as {"operation":"Share"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operation", operation);
        mLiveIMCtrl.sendMessage(jsonObject.toJSONString());
    }


    public void sendTextMsg(String operation, String data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operation", operation);
        // data is stored as a JSON string value, so toJSONString quotes and escapes it rather than
        // nesting it as an object.
        jsonObject.put("data", data);
        mLiveIMCtrl.sendMessage(jsonObject.toJSONString());
    }

    /**
     * 发送点赞 Name : sendPraiseMsg
     */
    public void sendPraiseMsg() {
        // Praise goes through LiveIMCtrl's own praise call, not as an operation message through
        // sendMessage.
        mLiveIMCtrl.praise();
    }

}
