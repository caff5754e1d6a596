/*
 * Supplies one packet to send together with the PacketListener and PacketFilter a caller registers
 * for the response.
 */
package com.mivaro.mobile.push.ping;

import com.mivaro.mobile.push.PacketListener;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;

/**
 * 上报过滤器：要发送的包，以及处理其应答的监听器和过滤器
 */
public interface ReportFilter {

    PacketListener getPacketListener();

    PacketFilter getPacketFilter();

    /**
     * @param params 资源标识, 描述信息
     */
    Packet getSendPacket(String... params);
}
