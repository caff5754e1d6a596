/*
 * Builds outgoing packets with this client's fixed protocol, version and sender and receiver
 * names. generatePacket pairs a header built from the caller's id and opcode with a body that
 * carries the caller's JSON text unchanged. Connection.getProtocol and getVersion return the same
 * constants.
 */
package com.mivaro.mobile.push.packet;

public class PacketGenerator {
    public static final String PACKET_PROTOCOL = "fego";
    public static final String PACKET_VERSION = "0.0.1";
    public static final String PACKET_FROM = "NMBS-Android";
    public static final String PACKET_TO = "Nimbusgate";

    public static Packet generatePacket(String mPacketId, String mOpCode, String mJsonStringBody) {
        Packet mPacket = new Packet(PACKET_PROTOCOL, PACKET_VERSION);
        mPacket.setHeader(getPacketHeader(mPacketId, mOpCode));
        mPacket.setBody(getPacketBody(mJsonStringBody));
        return mPacket;
    }

    public static Packet.Header getPacketHeader(String mPacketId, String opCode) {
        Packet.Header mHeader = new Packet.Header();
        mHeader.id = mPacketId;
        mHeader.from = PACKET_FROM;
        mHeader.to = PACKET_TO;
        mHeader.opCode = opCode;
        return mHeader;
    }

    public static Packet.Body getPacketBody(String jsonStringBody) {
        // The text is not checked, so it must already be JSON for Packet.toJsonString to produce
        // valid output.
        return new Packet.JsonStringBody(jsonStringBody);
    }
}
