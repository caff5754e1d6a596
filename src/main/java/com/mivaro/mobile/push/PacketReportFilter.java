/*
 * Holds the login state for one connection: the account name and token to send, and the isLogin,
 * isKick and mAuthFail flags that report filters read and set. addPacketFilter sends a filter's
 * request packet, if it builds one, and then registers that filter's listener on the connection.
 */
package com.mivaro.mobile.push;

import com.mivaro.mobile.push.ex.NoInitialiseException;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.ping.ReportFilter;
import com.mivaro.mobile.push.tcp.TcpConnection;

/**
 * 用于登陆相关的monitor过滤管理器, 缓存登陆用的帐号等信息
 */
public class PacketReportFilter {

    public Connection mConnection;

    public String mUserName;
    public String mToken;
    public boolean isLogin = false;
    public boolean isKick = false;
    public boolean mAuthFail = false;

    private String mRes;

    private String mDescription;

    public PacketReportFilter(TcpConnection connection) {
        mConnection = connection;
    }

    public void addPacketFilter(ReportFilter mFilter) {
        // mRes and mDescription go in as params[0] and params[1], so setResource and
        // setDescription must be called first. A null packet, which a filter returns when building
        // fails, skips the send but still registers the listener.
        Packet mPacket = mFilter.getSendPacket(mRes, mDescription);

        if (mPacket != null){
            try {
                mConnection.sendPacket(mPacket);
            } catch (NoInitialiseException e) {
                e.printStackTrace();
            }
        }

        mConnection.addPacketListener(mFilter.getPacketListener(), mFilter.getPacketFilter());
    }

    public void setResource(String mRes) {
        this.mRes = mRes;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }


}
