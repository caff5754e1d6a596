/*
 * Predicate deciding, packet by packet, whether a packet passes.
 */
package com.mivaro.mobile.push.filter;

import com.mivaro.mobile.push.packet.Packet;

/**
 * 数据包过滤器
 */
public interface PacketFilter {

    boolean accept(Packet packet);
}
