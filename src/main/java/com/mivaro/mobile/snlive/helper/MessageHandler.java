/*
 * A Handler singleton that turns JSON strings carried in Message.obj into typed calls on one
 * registered MessageInterface. msg.what picks the path: 0 for a received chat-room push, 1 for a
 * send receipt, -1 for a send error. Received pushes of type Push2ChatRoom go through
 * parserSNMessageContent, which builds the sender's UserInfo and the operation and data, and the
 * operation then picks a callback or a deal* parser that reads the data string as further JSON.
 * The interface, context and own customer number are shared state set from outside. The interface
 * must be registered before messages arrive, and the context before any message is parsed, because
 * the parser reads string resources from it.
 */
package com.mivaro.mobile.snlive.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.RewardMsg;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.utils.StringUtils;

import java.util.ArrayList;

/***
 * 系统消息处理
 */
public class MessageHandler extends Handler {

    /**
     * Created lazily on first getInstance call; the no-argument Handler constructor binds it to
     * the Looper of the thread making that first call, and handleMessage runs on that thread
     * afterwards.
     */
    private static MessageHandler instance;
    private final static String TAG = MessageHandler.class.getSimpleName();

    /**
     * The single receiver of all callbacks; setting a new one replaces the old, and while it is
     * null every message is dropped.
     */
    private MessageInterface mMessageInterface;
    /**
     * Used only to load the fixed display texts for join, detail, follow and share messages.
     */
    private Context mContext;
    /**
     * The current user's customer number, compared with each sender to hide echoes of the user's
     * own actions.
     */
    private String mCustNo;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public void setMessageInterface(MessageInterface messageInterface) {
        this.mMessageInterface = messageInterface;
    }

    public void setCustNo(String mCustNo) {
        this.mCustNo = mCustNo;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mMessageInterface == null) {
            return;
        }
        switch (msg.what) {
            case 0:   //接收消息
                SNLog.d(TAG, "receiveMsg = " + msg.obj);
                // msg.obj must be a JSON string here; the cast and parse assume so.
                JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                String msgType = jsonObject.getString("type");
                if (TextUtils.equals(msgType, "Push2ChatRoom")) {
                    SNMessageContent msgContent = parserSNMessageContent(jsonObject);
                    String operation = msgContent.getOperation();
                    String data = msgContent.getData();
                    // getUserInfo() is never null here because the parser always sets it, though
                    // the customer number inside may be null if the message has no fromCustNum.
                    String custNum = msgContent.getUserInfo().getCustNum();
                    // A join both updates the audience list and shows the join text, which the
                    // parser has already put in place of the server data.
                    if (TextUtils.equals("JoinChatRoom", operation)) {
                        Log.d(TAG, "JoinChatRoom arrived");
                        // 更新观众列表
                        mMessageInterface.updateAudienceList(msgContent);
                        mMessageInterface.msgArrivedCommonText(msgContent);
                    } else if (TextUtils.equals("CommonText", operation)) {
                        Log.d(TAG, "CommonTextMsg arrived");
                        // Skips the user's own text in the broadcast; the user's text is shown
                        // from the send receipt in case 1 instead, so it appears once.
                        if (!TextUtils.equals(mCustNo, custNum)) {
                            mMessageInterface.msgArrivedCommonText(msgContent);
                        }
                    } else if (TextUtils.equals("AddProduct", operation)) {
                        Log.d(TAG, "productMsg arrived");
                        // For this operation the data string is a JSON array of products.
                        dealProductMsg(data);
                    } else if (TextUtils.equals("OpenH5", operation)) {
                        Log.d(TAG, "CouponMsg or OpenH5Msg arrived");
                        dealOpenH5(data);
                    } else if (TextUtils.equals("PushYunZuanMsg", operation)) {
                        Log.d(TAG, "YunZuanMsg arrived");
                        dealYunZuanMsg(data);
                    } else if (TextUtils.equals("PushDaShangMsg", operation)) {
                        Log.d(TAG, "DaShangMsg arrived");
                        dealDaShangMsg(msgContent);
                    } else if (TextUtils.equals("PauseLive", operation)) {
                        Log.d(TAG, "PauseLiveMsg arrived");
                        // The three live-state pushes map to status codes: PauseLive sends 3,
                        // ContinueLive sends 1 and CloseLive sends 0.
                        mMessageInterface.msgArrivedPlayStatus(3);
                    } else if (TextUtils.equals("ContinueLive", operation)) {
                        Log.d(TAG, "ContinueLiveMsg arrived");
                        mMessageInterface.msgArrivedPlayStatus(1);
                    } else if (TextUtils.equals("CloseLive", operation)) {
                        Log.d(TAG, "CloseLiveMsg arrived");
                        mMessageInterface.msgArrivedPlayStatus(0);
                        // Sent after status 0, so the listener sees the closed state before the
                        // close callback.
                        mMessageInterface.msgArrivedCloseLive();
                    } else if (TextUtils.equals("WateringLive", operation)) {
                        Log.d(TAG, "WateringLiveMsg arrived");
                        dealWateringLiveMsg(data);
                    } else if (TextUtils.equals("KeepLive", operation)) {
                        // KeepLive and AddToCart are only logged; no callback is made.
                        Log.d(TAG, "KeepLiveMsg arrived");
                    } else if (TextUtils.equals("AddToCart", operation)) {
                        Log.d(TAG, "AddToCart arrived");
                    } else if (TextUtils.equals("EnterDetail", operation) || TextUtils.equals("Attention", operation) || TextUtils.equals("Share", operation)) {
                        Log.d(TAG, "EnterDetail or Attention or Share arrived");
                        if (!TextUtils.equals(mCustNo, custNum)) {
                            mMessageInterface.msgArrivedCommonText(msgContent);
                        }
                    } else if (TextUtils.equals("GraphicLiveMsg", operation)) {
                        Log.d(TAG, "Tuwen arrived");
                        dealTuWenMsg(data);
                    } else if (TextUtils.equals("ReceiveCouponMsg", operation)) {

                    }
                } else if (TextUtils.equals(msgType, "PushPraise")) {
                    // Praise pushes keep their count at the top level of the message, not inside a
                    // content field, so they skip the parser.
                    mMessageInterface.msgArrivedPraise(jsonObject.getLongValue("count"));
                }
                break;
            case 1://发送消息回执
                SNLog.d(TAG, "sendMsg = " + msg.obj);
                JSONObject jsonObjectSend = JSONObject.parseObject((String) msg.obj);
                // Only receipts of type "C" are parsed, and of those only CommonText reaches the
                // interface; every other receipt is ignored.
                if (TextUtils.equals(jsonObjectSend.getString("type"), "C")) {
                    SNMessageContent msgContent = parserSNMessageContent(jsonObjectSend);
                    String operation = msgContent.getOperation();
                    if (TextUtils.equals("CommonText", operation)) {
                        mMessageInterface.msgArrivedCommonText(msgContent);
                    }
                }
                break;
            case -1://error
                Log.d(TAG, "send msg error code = " + msg.obj);
                // The error case passes msg.obj through as the error code and assumes it is a
                // String.
                mMessageInterface.msgSendError((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /***
     * 解析content内容
     * @param jsonObject
     * @return
     */
    private SNMessageContent parserSNMessageContent(JSONObject jsonObject) {
        // Builds the sender's UserInfo from the top-level from* fields, then reads operation and
        // data from the content field, which is itself a JSON string and so is parsed a second
        // time.
        SNMessageContent msgContent = new SNMessageContent();
        String custNum = jsonObject.getString("fromCustNum");
        String nickName = jsonObject.getString("fromNickName");
        String headPic = jsonObject.getString("fromHeadPic");
        UserInfo userInfo = new UserInfo();
        userInfo.setCustNum(custNum);
        userInfo.setHeadPic(headPic);
        userInfo.setNickName(nickName);
        String content = jsonObject.getString("content");
        JSONObject contentJsonObject = JSONObject.parseObject(content);
        String operation = contentJsonObject.getString("operation");
        String data = contentJsonObject.getString("data");
        // Join, detail, follow and share messages get display text from resources in place of the
        // server data; for other operations the raw data string is kept for the deal* methods to
        // parse.
        if (TextUtils.equals("JoinChatRoom", operation)) {
            msgContent.setData(mContext.getString(R.string.snlive_join_chatroom));
        } else if (TextUtils.equals("EnterDetail", operation)) {
            msgContent.setData(mContext.getString(R.string.going_buy));
        } else if (TextUtils.equals("Attention", operation)) {
            msgContent.setData(mContext.getString(R.string.snlive_follow_success_hint));
        } else if (TextUtils.equals("Share", operation)) {
            msgContent.setData(mContext.getString(R.string.snlive_share_chatroom));
        } else {
            msgContent.setData(data);
        }
        msgContent.setOperation(operation);
        msgContent.setUserInfo(userInfo);
        return msgContent;
    }

    /**
     * 处理推荐商品MSG消息
     *
     * @param data
     */
    private void dealProductMsg(String data) {
        // Each array element becomes one product, with the JSON key picUrl stored as the image
        // URL; an empty array still results in a callback with an empty list.
        ArrayList<SNLiveProduct> products = new ArrayList<>();
        JSONArray arrayObject = JSONArray.parseArray(data);
        for (int i = 0; i < arrayObject.size(); i++) {
            JSONObject obj = arrayObject.getJSONObject(i);
            SNLiveProduct mProduct = new SNLiveProduct();
            mProduct.setProductCode(obj.getString("productCode"));
            mProduct.setProductName(obj.getString("productName"));
            mProduct.setProviderCode(obj.getString("providerCode"));
            mProduct.setSalePrice(obj.getString("salePrice"));
            mProduct.setImgUrl(obj.getString("picUrl"));
            mProduct.setRate(obj.getString("rate"));
            products.add(mProduct);
        }
        mMessageInterface.msgArrivedProduct(products);
    }

    /**
     * 处理云钻消息
     *
     * @param data
     */
    private void dealYunZuanMsg(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        RewardMsg rewardMsg = new RewardMsg();
        // Unlike a DaShang reward, this one also carries the anchor and room id sent in the data.
        rewardMsg.setAnchor(jsonObject.getString("anchor"));
        rewardMsg.setAudience(jsonObject.getString("audience"));
        rewardMsg.setImRoomId(jsonObject.getString("imRoomId"));
        rewardMsg.setNickName(jsonObject.getString("nickName"));
        rewardMsg.setPicUrl(jsonObject.getString("picUrl"));
        rewardMsg.setType(jsonObject.getString("type"));
        // The audience type is the audience string followed by the type string, so audience "123"
        // with type "1" gives "1231".
        rewardMsg.setAudienceType(jsonObject.getString("audience") + jsonObject.getString("type"));
        mMessageInterface.msgArrivedReward(rewardMsg);
    }

    /**
     * 处理打赏消息
     *
     * @param content
     */
    private void dealDaShangMsg(SNMessageContent content) {
        UserInfo userInfo = content.getUserInfo();
        RewardMsg rewardMsg = new RewardMsg();
        // Built from the sender's own info rather than from the data, with type fixed at "0", so
        // customer "123" gives audience type "1230"; anchor and room id are left unset.
        rewardMsg.setAudience(userInfo.getCustNum());
        rewardMsg.setPicUrl(userInfo.getHeadPic());
        rewardMsg.setType("0");
        rewardMsg.setNickName(userInfo.getNickName());
        rewardMsg.setAudienceType(userInfo.getCustNum() + "0");
        mMessageInterface.msgArrivedReward(rewardMsg);
    }

    private void dealOpenH5(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        String startTime = jsonObject.getString("startTime");
        String endTime = jsonObject.getString("endTime");
        // hurl and surl pass through unchanged, while the start and end time strings are converted
        // to long values by StringUtils.getTimeFromString.
        mMessageInterface.msgArrivedOpenH5(jsonObject.getString("hurl"), jsonObject.getString("surl"), StringUtils.getTimeFromString(startTime), StringUtils.getTimeFromString(endTime));
    }

    /**
     * 处理浇水MSG消息
     */
    private void dealWateringLiveMsg(String data) {
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(data);
        // The total count and the user list come from separate keys, so the count need not equal
        // the number of users listed.
        int count = jsonObject.getIntValue("wateringCount");
        JSONArray arrayObject = jsonObject.getJSONArray("wateringUser");
        for (int i = 0; i < arrayObject.size(); i++) {
            JSONObject obj = arrayObject.getJSONObject(i);
            UserInfo mUserInfo = new UserInfo();
            // Each entry's custNo, nickName and portraitUrl become the user's customer number,
            // nickname and avatar.
            mUserInfo.setCustNum(obj.getString("custNo"));
            mUserInfo.setNickName(obj.getString("nickName"));
            mUserInfo.setHeadPic(obj.getString("portraitUrl"));
            userInfos.add(mUserInfo);
        }
        mMessageInterface.msgArrivedWatering(count, userInfos);
    }

    /**
     * 处理图文MSG消息
     *
     * @param data
     */
    private void dealTuWenMsg(String data) {
        SNLiveTuwenInfo info = new SNLiveTuwenInfo();
        JSONObject object = JSONObject.parseObject(data);
        // msgTime is kept as a string, and msgNo is read as an int number for the entry.
        info.setPublishTime(object.getString("msgTime"));
        info.setContent(object.getString("msgText"));
        info.setContentPic(object.getString("msgImg"));
        info.setNumber(object.getIntValue("msgNo"));
        mMessageInterface.msgArrivedTuwen(info);
    }
}
