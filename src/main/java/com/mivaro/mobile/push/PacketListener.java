/*
 * Packet callback; unlike PacketCollector, processPacket may throw the checked NetException when
 * handling fails.
 */
package com.mivaro.mobile.push;

import com.mivaro.mobile.push.ex.NetException;
import com.mivaro.mobile.push.packet.Packet;

/**
 * 数据包监听器，与{@link com.mivaro.mobile.push.filter.PacketFilter}一起注册到{@link Connection}
 */
public interface PacketListener {

    void processPacket(Packet packet) throws NetException;
}
