/*
 * Packet subtype adding one public long for the sequence; the constructor only passes protocol and
 * version on.
 */
package com.mivaro.mobile.push.sync;

import com.mivaro.mobile.push.packet.Packet;

/**
 * 带序列号的数据包（同步应答、消息推送）
 */
public class SequencePacket extends Packet {

    /** 下一个应该接收的序号，包中没有时为-1 */
    public long sequence;

    public SequencePacket(String protocol, String version) {
        super(protocol, version);
    }
}
