/*
 * Builds the heartbeat packet for a TCP connection and holds the heartbeat timing constants. Its
 * protocol and version come from the connection, and the header uses fixed sender and receiver
 * names, the opcode 0000 and one constant id.
 */
package com.mivaro.mobile.push.ping;

import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.packet.PacketGenerator;
import com.mivaro.mobile.push.tcp.TcpConnection;

public class PingManager {
    private TcpConnection connection;

    public final static String HEART_ID = "imVrFMxeIMML2W6aqdiOX2krWzhIcuDg";
    public final static String HEART_OPCODE = "0000";

    public PingManager(TcpConnection conn) {
        this.connection = conn;
    }

    public String getHeartPacket() {
        return getPacket().toJsonString();
    }

    public HeartPacket getPacket() {
        HeartPacket packet = new HeartPacket(connection.getProtocol(), connection.getVersion());
        // getPacket sets no body, and every heartbeat reuses HEART_ID instead of an id from
        // Packet.nextId.
        Packet.Header header = new Packet.Header();
        header.opCode = HEART_OPCODE;
        header.to = PacketGenerator.PACKET_TO;
        header.from = PacketGenerator.PACKET_FROM;
        header.id = HEART_ID;
        packet.setHeader(header);
        return packet;
    }

    /**
     * PING_TIME (120) is less than READ_TIME and WRITE_TIME (150 each).
     */
    public final static int READ_TIME = 150;
    public final static int WRITE_TIME = 150;
    public final static int PING_TIME = 120;
}
