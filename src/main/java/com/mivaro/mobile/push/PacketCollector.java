/*
 * Callback receiving each packet; it declares no checked exception.
 */
package com.mivaro.mobile.push;

import com.mivaro.mobile.push.packet.Packet;

/**
 * 数据包收集器，在接收线程上同步收到每个数据包
 */
public interface PacketCollector {

    void processPacket(Packet packet);
}
