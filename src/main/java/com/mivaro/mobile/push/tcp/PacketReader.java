/*
 * Turns each received JSON text frame into a Packet and hands it to the connection for dispatch.
 * setPacket rejects empty input, keeps the latest text and parses it. For two op codes,
 * PacketParser sets flags on the connection's PacketReportFilter instead of producing a packet,
 * and TcpConnection's close listener reads those flags later. Bodies with a sequence field, and op
 * codes 3203 and 9002, become SequencePacket, so SequenceMananger treats them as sync replies.
 */
package com.mivaro.mobile.push.tcp;

import android.text.TextUtils;

import com.mivaro.mobile.push.Connection;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.parser.DefaultJSONParser;
import com.mivaro.mobile.push.sync.SequencePacket;
import com.mivaro.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前tcp协议的包读取器，根据json数据解析出具体的包对象class。将包分发到{@link PacketListener}
 */
public class PacketReader {

    private TcpConnection connection;
    private String result;
    private final PacketParser mPacketParser;

    PacketReader(TcpConnection connection) {
        this.connection = connection;
        mPacketParser = new PacketParser(connection);
    }

    private void parsePackets(String result) {
        Packet packet = mPacketParser.parse(result);
        // A null result, from a flagged op code or a JSON error, reaches no listener.
        if (packet != null){
            connection.processPacket(packet);
        }
    }

    public void setPacket(String result) {
        if (TextUtils.isEmpty(result)) {
            // Both null and the empty string are rejected here.
            throw new NullPointerException("result is null");
        } else {
            this.result = result;
            parsePackets(result);

        }
    }

    public String getPacket() {
        return this.result;
    }

    private static class PacketParser {
        private Connection mConnection;

        public PacketParser(Connection connection) {
            mConnection = connection;
        }

        public Packet parse(String jsonStr) {
            Packet p = null;

            DefaultJSONParser parser = new DefaultJSONParser();
            try {
                parser.setInputStream(jsonStr);

                // 包头对象
                Packet.Header header = new Packet.Header();
                header.id = parser.id;
                header.opCode = parser.optCode;
                // 如果服务端主动断开则说明为互踢
                if(parser.optCode.equals("1900")) {
                	((TcpConnection)mConnection).getPacketReportFilter().isKick = true;
                    // The frame reaches no listener; the flag alone decides how the later close is
                    // reported.
                    return null;
                }

                if (parser.optCode.equals("1001")) {
                    try {
                        JSONObject jobject = new JSONObject(parser.body);
                        // Only status 101 sets mAuthFail; any other status, or an unparsable body,
                        // falls through and is delivered as a normal packet.
                        if (jobject.optString("status").equals("101")) {
                            LogUtil.i("PacketReader", "<<<<<<<<<<[read from network]<<<<<<<<<<<<<<<<鉴权失败");
                            ((TcpConnection)mConnection).getPacketReportFilter().mAuthFail = true;
                            return null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 包体
                if (TextUtils.isEmpty(parser.body)) {// body 为空的情况
                    // An empty body still yields a plain Packet, so listeners that filter only on
                    // the op code, such as the 3201 sync notice, receive it.
                    p = new Packet(mConnection.getProtocol(), mConnection.getVersion());
                    p.setHeader(header);
                    Packet.Body b = new Packet.JsonStringBody(parser.body);
                    p.setBody(b);
                    return p;
                }
                // A non-empty body that is not a JSON object throws here, and the method returns
                // null.
                JSONObject jObject = new JSONObject(parser.body);

                if (jObject.has("sequence") || header.opCode.equals("3203") || header.opCode.equals("9002")){//特殊处理一下，根据消息类型来做处理。
                    // 是否带包序列号
                    SequencePacket sequencePacket = new SequencePacket(mConnection.getProtocol(),
                            mConnection.getVersion());
                    // A missing field becomes -1, the container's init value, so SequenceMananger
                    // ends the pending sync without storing anything.
                    sequencePacket.sequence = jObject.optLong("sequence", -1L);
                    sequencePacket.setHeader(header);
                    Packet.Body b = new Packet.JsonStringBody(parser.body);
                    sequencePacket.setBody(b);
                    p = sequencePacket;
                } else {
                    p = new Packet(mConnection.getProtocol(), mConnection.getVersion());
                    p.setHeader(header);
                    Packet.Body b = new Packet.JsonStringBody(parser.body);
                    p.setBody(b);
                }
            } catch (JSONException e) {
                LogUtil.je(this, e);
            }

            return p;
        }
    }

}
