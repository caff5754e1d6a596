/*
 * Handles logging in over the push connection. getSendPacket builds the opcode 1001 request from
 * the user name and token held by the shared PacketReportFilter, and the filter passes only
 * packets with opcode 1001 to the listener. The listener reads the reply's status and reports the
 * result through the connection's ConnectExceptionListener, passing state 0 with the returned
 * resource, or state 3.
 */
package com.mivaro.mobile.push.ping;

import android.os.Bundle;

import com.mivaro.mobile.push.PacketListener;
import com.mivaro.mobile.push.PacketReportFilter;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.packet.PacketGenerator;
import com.mivaro.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthReportFilter implements ReportFilter {

    public static final String TAG = "AuthReportFilter";

    public static final String ARG_RESOURCE = "RESOURCE";

    private PacketReportFilter mReportFilter;

    public AuthReportFilter(PacketReportFilter mPacketFilterManager) {
        mReportFilter = mPacketFilterManager;
    }

    @Override
    public PacketListener getPacketListener() {
        return mListener;
    }

    @Override
    public PacketFilter getPacketFilter() {
        return mFilter;
    }

    @Override
    public Packet getSendPacket(String... params) {
        JSONObject mJsonObject;
        Packet tmpPacket = null;
        try {
            mJsonObject = new JSONObject();
            // User name and token come from the shared PacketReportFilter and must be set there
            // before addPacketFilter is called.
            mJsonObject.put("from", mReportFilter.mUserName);
            mJsonObject.put("token", mReportFilter.mToken);
            mJsonObject.put("domain", "nmbs");
            mJsonObject.put("resource", "0");
            // Reads only params[1], the description that PacketReportFilter passes second; the
            // resource sent is always "0".
            mJsonObject.put("description", params[1]);
            // Mask the token before logging the request.
            JSONObject logObject = new JSONObject(mJsonObject.toString());
            logObject.put("token", "***");
            LogUtil.d(TAG, "<<<<<<<<<<" + logObject.toString());
            tmpPacket = PacketGenerator.generatePacket(Packet.nextId(), "1001", mJsonObject.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tmpPacket;
    }

    PacketListener mListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {
            try {
                JSONObject mObject = new JSONObject(packet.getBody().toJsonString());
                String status = mObject.optString("status");
                if(status.equals("100")) { //鉴权成功
                    // Guarded by isLogin, so a repeated success reply reports state 0 only once.
                    if(!mReportFilter.isLogin) {
                        String resource = mObject.optString("resource");
                        LogUtil.i(TAG, "resource:" + resource);
                        LogUtil.i(TAG, "<<<<<<<<<<[read from network]<<<<<<<<<<<<<<<<" + "\u9274\u6743\u6210\u529f");
                        mReportFilter.isLogin = true;
                        Bundle  mData = null;
                        if (resource != null) {
                            mData = new Bundle();
                            mData.putString(ARG_RESOURCE, resource);
                        }
                        mReportFilter.mConnection.getConnectExceptionListener().onNetConnectState(0, mData);
                    }

                } else if(status.equals("101")){ //鉴权失败
                    LogUtil.i(TAG, "<<<<<<<<<<[read from network]<<<<<<<<<<<<<<<<" + "\u9274\u6743\u5931\u8d25");
                    // isLogin is left unchanged here, and no data bundle is sent with state 3.
                    mReportFilter.mConnection.getConnectExceptionListener().onNetConnectState(3, null);
                }
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * 数据包过滤，用于鉴权
     */
    PacketFilter mFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            // Matches the same opcode that getSendPacket sends, so the listener sees only login
            // replies.
            if (packet.getHeader().opCode.equals("1001")) {
                return true;
            }
            return false;
        }
    };
}
