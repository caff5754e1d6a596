/*
 * Runs the push connection over a Netty TCP channel and turns channel closes into numbered
 * connection-state callbacks. The constructor builds the writer, the reader, the shared
 * PacketReportFilter and the bootstrap once. connectInternal stores the credentials, then
 * connects, reuses the channel, or closes it so it can reconnect. The close listener added in
 * connectNet reads flags set on this object and on the report filter to choose the state it
 * reports. It then clears the writer queue and reconnects if an account switch asked for it.
 */
package com.mivaro.mobile.push.tcp;

import android.text.TextUtils;

import com.mivaro.mobile.push.Connection;
import com.mivaro.mobile.push.PacketReportFilter;
import com.mivaro.mobile.push.ex.NoInitialiseException;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public class TcpConnection extends Connection {
    private static final String TAG = "TcpConnection";
    private PacketWriter mPacketWriter;
    private PacketReader mPacketReader;
    private Channel mChannel;
    private Bootstrap mBootstrap;
    private EventLoopGroup mGroup;
	private PacketReportFilter mReportFilter;

    private String mServer;
    private int mPort;
	/**
	 * Set by closeConnectInternal so the following close is reported silently.
	 */
	private boolean cancellation;
	/**
	 * Set when a different login arrives on a live channel; the close listener then reconnects to
	 * the stored server and port.
	 */
	private boolean needConnect;
	public int status;

    public TcpConnection() {
        mPacketWriter = new PacketWriter(this);
        mPacketReader = new PacketReader(this);
        mReportFilter = new PacketReportFilter(this);
        initNetty();
    }

    private void initNetty(){
    	mGroup = new NioEventLoopGroup();

        mBootstrap = new Bootstrap();
        mBootstrap.group(mGroup);

        mBootstrap.channel(NioSocketChannel.class);
        mBootstrap.option(ChannelOption.TCP_NODELAY, true);

        mBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);

        mBootstrap.handler(new ChannelInitializer<SocketChannel>() {

            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                // Frames end at a line break, which is stripped before decoding.
                pipeline.addLast("frameDecoder", new DelimiterBasedFrameDecoder(Integer.MAX_VALUE, true, Delimiters.lineDelimiter()));
                pipeline.addLast("decode", new StringDecoder(CharsetUtil.UTF_8));
                //ping pong
                pipeline.addLast("timeout", new IdleStateHandler(150,150,120));
                pipeline.addLast("exception", new TcpExceptionAdapter(mConnectExceptionListener));
                pipeline.addLast("initWriterAndReader", new TcpInitWriteAdapter(TcpConnection.this,mReportFilter));
                pipeline.addLast("heart", new TcpHeartAdapter(TcpConnection.this));
                pipeline.addLast("read", new TcpReadAdapter(mPacketReader));

                // Outbound writes travel from the tail, so TcpWriteAdapter logs the String before
                // StringEncoder turns it into bytes.
                pipeline.addLast("encode", new StringEncoder(CharsetUtil.UTF_8));
                pipeline.addLast("write", new TcpWriteAdapter());
            }
        });
    }

    @Override
    public boolean isConnected() {
        return mChannel != null ? mChannel.isActive() : false;
    }


    @Override
    public void connectInternal(final String server, final int port,String userName, String token, String resource, String description) {
        // Compared against the previous values before they are overwritten below; a session is
        // reused only with the same user name and token and a completed login.
        boolean sameLogin = TextUtils.equals(mReportFilter.mUserName, userName) && TextUtils.equals(mReportFilter.mToken, token) && mReportFilter.isLogin;
        // The login sent from channelActive reads these, so they are set before connecting.
        mServer = server;
        mPort = port;
        mReportFilter.mToken = token;
        mReportFilter.mUserName = userName;
        mReportFilter.setResource(resource);
        mReportFilter.setDescription(description);

        if(isConnected()) {
            if(sameLogin) {
                // A logged-in channel is kept, and state 0 is reported without reconnecting.
                mConnectExceptionListener.onNetConnectState(0, null);
            }else {
                needConnect = true;
                // Closing fires the close listener, which sees needConnect and reconnects with the
                // values stored above.
                mChannel.close();
            }
        }else {
            connectNet(server, port);
        }

    }

    @Override
    protected void sendPacketInternal(Packet packet) throws NoInitialiseException {
        if (mPacketWriter == null) {
            throw new NoInitialiseException("PacketWriter is null");
        } else {
            mPacketWriter.addPacket(packet);
        }
    }

    private void connectNet(String server, int port) {
        try {
            // sync blocks until the connect succeeds or fails, at most after the 10 second
            // timeout; a failure is reported as state 1.
            ChannelFuture mChannelFuture = mBootstrap.connect(server, port).sync();
            mChannel = mChannelFuture.channel();

            mChannel.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    LogUtil.e(TAG, "Sokect 连接关闭  ---->" + Thread.currentThread().getName());
                    mReportFilter.isLogin = false;
                    // Flags are checked in this order, so a pending reconnect hides a kick and a
                    // kick hides a user close; each flag but needConnect is reset here.
                    if (needConnect) {
                        // 换号重连：先清空队列、通知关闭，再在下面重连
                    } else if (mReportFilter.isKick) { // 互踢
                        mReportFilter.isKick = false;
                        mConnectExceptionListener.onNetConnectState(2, null);
                    } else if (cancellation) { // 主动断
                        cancellation = false;
                    } else if (mReportFilter.mAuthFail) {
                        mReportFilter.mAuthFail = false;
                        LogUtil.i(TAG, "<<<<<<<<<<[read from network]<<<<<<<<<<<<<<<<鉴权失败");
                        mConnectExceptionListener.onNetConnectState(3, null);
                    } else { // 异常断开
                        mConnectExceptionListener.onNetConnectState(1, null);
                    }

                    // 先清空队列 通知外层
                    if (mPacketWriter != null) {
                        mPacketWriter.clearQune();
                    }

                    // Reported after every close, whichever branch ran above.
                    mConnectExceptionListener.onNetConnectState(4, null);
                    if (needConnect) {
                        needConnect = false;
                        connectNet(mServer, mPort);
                    }
                }
            });
        } catch (Exception e) {
            mConnectExceptionListener.onNetConnectState(1, null);
            e.printStackTrace();
        }

    }

    public void initWriterAndLogin() {

        // Called from channelActive on each new connection; an existing writer is reinitialised
        // rather than replaced.
        if (mPacketWriter == null) {
            mPacketWriter = new PacketWriter(this);
        } else {
            mPacketWriter.init();
        }

        mPacketWriter.startup(); // 启动写线程
    }

    @Override
    public void closeConnectInternal() {
        if (isConnected()) {
            // Set before closing so the close listener takes the silent branch.
            cancellation = true;
            mChannel.close();
        }
        if (mPacketWriter != null) {
            mPacketWriter.clearQune();
        }
    }

    public Channel getWriterChannelFuture() {
        return mChannel;
    }
    
    public PacketReportFilter getPacketReportFilter() {
    	return mReportFilter;
    }
}
