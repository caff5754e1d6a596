/*
 * Netty inbound handler that passes each incoming message, cast to String, to
 * PacketReader.setPacket on the channel's event-loop thread.
 */
package com.mivaro.mobile.push.tcp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 把解码后的每一行json交给{@link PacketReader}
 */
public class TcpReadAdapter extends ChannelInboundHandlerAdapter {

    private PacketReader mPacketReader;

    public TcpReadAdapter(PacketReader packetReader) {
        mPacketReader = packetReader;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        mPacketReader.setPacket((String) msg);
    }
}
