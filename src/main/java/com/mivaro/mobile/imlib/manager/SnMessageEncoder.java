/*
 * Adds the 6-byte header that the server's frames use: the 2-byte UTF-8 marker "sn", then a
 * big-endian 4-byte body length, then the body as its own buffer. It matches the
 * LengthFieldBasedFrameDecoder settings in LiveIMCtrl, so a 10-byte body goes out as 16 bytes.
 */
package com.mivaro.mobile.imlib.manager;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.util.CharsetUtil;

import java.nio.ByteOrder;
import java.util.List;

/**
 * 自定义encoder 增加包头
 *
 */
public class SnMessageEncoder extends MessageToMessageEncoder<ByteBuf> {

    private final static String MSG_START_FLAG = "sn";

    private final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {

        out.add(ctx.alloc().buffer(4).order(byteOrder).writeBytes(MSG_START_FLAG.getBytes(CharsetUtil.UTF_8)));

        out.add(ctx.alloc().buffer(4).order(byteOrder).writeInt(msg.readableBytes()));

        //编码器在encode之后会释放msg，这里手动增加引用计数，保证消息体能正常发送
        out.add(msg.retain());
    }

}
