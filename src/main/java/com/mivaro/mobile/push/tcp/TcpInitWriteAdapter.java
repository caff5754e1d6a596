/*
 * Logs each channel lifecycle step. When the channel becomes active, it starts the connection's
 * writer and registers an AuthReportFilter built on the shared PacketReportFilter.
 */
package com.mivaro.mobile.push.tcp;

import com.mivaro.mobile.push.PacketReportFilter;
import com.mivaro.mobile.push.ping.AuthReportFilter;
import com.mivaro.mobile.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 连接建立后初始化writer，并注册鉴权过滤器
 */
public class TcpInitWriteAdapter extends ChannelInboundHandlerAdapter {
    private TcpConnection mTcpConnection;
    private final String TAG = "TcpInitWriteAdapter";
	private PacketReportFilter mFilter;

    public TcpInitWriteAdapter(TcpConnection connection, PacketReportFilter filter) {
        this.mTcpConnection = connection;
        this.mFilter = filter;
    }

    @Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        LogUtil.e(TAG, "channelRegistered" + ctx.channel());
        super.channelRegistered(ctx);
	}

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        LogUtil.e(TAG, "创建连接成功" + ctx.channel() + " Thread = " + Thread.currentThread().getName());
        // The writer is started first, so it is running before the filter is added and before
        // later handlers see channelActive.
        mTcpConnection.initWriterAndLogin();
		// A new AuthReportFilter is created for every activation, including each one that follows
		// a reconnect.
		AuthReportFilter reportFilter = new AuthReportFilter(mFilter);
		mFilter.addPacketFilter(reportFilter);
        super.channelActive(ctx);
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogUtil.e(TAG, "Channel结束生命周期" + ctx.channel());
        super.channelInactive(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        LogUtil.e(TAG, "channelUnregistered" + ctx.channel());
        super.channelUnregistered(ctx);
    }
}
