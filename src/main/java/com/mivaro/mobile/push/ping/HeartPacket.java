/*
 * Serializes a heartbeat by filling a fixed format template with protocol, version and the
 * header's json, leaving the body an empty object.
 */
package com.mivaro.mobile.push.ping;

import com.mivaro.mobile.push.packet.Packet;

/**
 * 心跳包，没有包体
 */
public class HeartPacket extends Packet {

    private static final String TEMPLATE = "{\"protocol\":\"%s\",\"version\":\"%s\",\"header\":%s,\"body\":{}}";

    public HeartPacket(String protocol, String version) {
        super(protocol, version);
    }

    @Override
    public String toJsonString() {
        // The header's json goes in unquoted as a nested object, while protocol and version are
        // placed inside quotes.
        return String.format(TEMPLATE, protocol, version, getHeader().toJsonString());
    }
}
