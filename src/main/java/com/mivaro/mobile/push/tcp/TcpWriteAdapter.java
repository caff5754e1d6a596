/*
 * Logs every outbound message with the current thread, then passes it on unchanged.
 */
package com.mivaro.mobile.push.tcp;

import com.mivaro.mobile.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class TcpWriteAdapter extends ChannelOutboundHandlerAdapter {
    private static final String TAG = "IM";

    @Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
			throws Exception {
        LogUtil.i(TAG, ">>>>>>>>>>[write to network]>>>>>>>>>>\n"
                + "线程:"+Thread.currentThread().toString() + "\n内容:" + msg.toString());
        // As the last handler, it sees the String before StringEncoder encodes it.
        super.write(ctx, msg, promise);
    }

}
