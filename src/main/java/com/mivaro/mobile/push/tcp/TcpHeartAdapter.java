/*
 * Reacts to the idle events from the IdleStateHandler placed before it in the pipeline. A read
 * timeout closes the channel, which TcpConnection's close listener reports like any other
 * disconnect; a write timeout is only logged.
 */
package com.mivaro.mobile.push.tcp;

import com.mivaro.mobile.push.PacketListener;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.ping.HeartPacket;
import com.mivaro.mobile.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 心跳
 */
public class TcpHeartAdapter extends ChannelInboundHandlerAdapter {

    private static final String TAG = "TcpHeartAdapter";
    PacketListener mListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof HeartPacket) {
            }
        }
    };

	PacketFilter mFilter = new PacketFilter() {

		@Override
		public boolean accept(Packet packet) {
            // Matches packets whose op code is the string "0000".
            return packet.getHeader().opCode.equals("0000"); //注意这里是字符串。。。
		}
    };

    public TcpConnection mConnection;

    public TcpHeartAdapter(TcpConnection connection) {
        mConnection = connection;
    }

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        LogUtil.i(TAG,"userEventTriggered");

        if(evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (event.state().equals(IdleState.READER_IDLE)) {
                LogUtil.i(TAG,"userEventTriggered------------读超时");
                // Closing fires the close listener; if no flag is set, it reports an abnormal
                // disconnect.
                ctx.close();
            } else if (event.state().equals(IdleState.WRITER_IDLE)) {
                LogUtil.i(TAG,"userEventTriggered------------写超时");
            } else if (event.state().equals(IdleState.ALL_IDLE)) {

            }
        }
		// Every event, idle or not, is passed on to the following handlers.
		super.userEventTriggered(ctx, evt);
	}

}
