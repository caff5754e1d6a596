/*
 * Logs exceptions raised in the channel pipeline together with the current thread and the message.
 */
package com.mivaro.mobile.push.tcp;

import com.mivaro.mobile.push.ex.ConnectExceptionListener;
import com.mivaro.mobile.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.SocketException;

public class TcpExceptionAdapter extends ChannelInboundHandlerAdapter {
	private static final String TAG = "TcpExceptionAdapter";
	private ConnectExceptionListener mConnectExceptionListener;

	public TcpExceptionAdapter(ConnectExceptionListener connectExceptionListener) {
		this.mConnectExceptionListener = connectExceptionListener;
	}

	/**
	 * The exception is not passed on to later handlers, so it stops here after being logged and
	 * printed.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		if (cause instanceof SocketException){
		}

		LogUtil.w(TAG, "<<<<<<<<<<[exception network]<<<<<<<<<<\n线程:" + Thread.currentThread().toString() + "\n内容:"
				+ cause.getLocalizedMessage());
		cause.printStackTrace();
	}

}
