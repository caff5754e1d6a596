/*
 * Builds a complete sync request in its constructor: a fresh header from Packet.nextId with the
 * given opCode, and a json body of resource, sequence and userFilterId wrapped in JsonStringBody.
 */
package com.mivaro.mobile.push.sync;

import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.packet.PacketGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步请求包：以同步码为opCode，包体带资源标识、本地序列和用户标识
 */
public class SyncPacket extends Packet {

    public SyncPacket(String protocol, String version, String opCode, String resource, long sequence,
            String userFilterId) {
        super(protocol, version);
        setHeader(PacketGenerator.getPacketHeader(Packet.nextId(), opCode));
        JSONObject body = new JSONObject();
        try {
            body.put("resource", resource);
            body.put("sequence", sequence);
            // org.json removes keys put with null, so a null resource or userFilterId leaves that
            // key out of the body.
            body.put("userFilterId", userFilterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(new JsonStringBody(body.toString()));
    }
}
