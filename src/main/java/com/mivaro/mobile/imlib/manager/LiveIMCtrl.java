/*
 * Runs one client connection to a chat-room server over Netty. The connect, handshake, heartbeat
 * and send steps are queued as messages on a single background HandlerThread and run there in
 * order. Public calls such as connect, joinChatRoom and sendMessage build JSON requests through
 * RequestUtils and queue them, and the worker thread writes them to the channel. Replies come back
 * through the shared LiveIMHandler, which either fires a per-request callback keyed by session_id
 * or passes pushed data here to be sent on to every registered android Handler. A disconnect or a
 * failed connect schedules a retry with a doubling delay, which stops after ten tries or when
 * reconnection is turned off.
 */
package com.mivaro.mobile.imlib.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.listener.OnConnectCallback;
import com.mivaro.mobile.imlib.listener.OnConnectStatusListener;
import com.mivaro.mobile.imlib.listener.OnDataReceiveListener;
import com.mivaro.mobile.imlib.model.Level;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.imlib.util.RequestUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.util.ArrayList;

/**
 * 聊天室相关的netty管理类
 *
 */
public class LiveIMCtrl {

    /**
     * Event codes arrive as Message.what at every registered Handler; for this code, obj is the
     * raw JSON string pushed by the server.
     */
    public static final int EVENT_MESSAGE_ARRIVED = 0;

    /**
     * Sent when the server confirms a chat message by its session_id; obj is the JSON request that
     * was sent.
     */
    public static final int EVENT_MESSAGE_SEND = 1;

    /**
     * Sent when a chat reply has a code other than 200, or when the request could not be written;
     * obj is that code, or null when the write failed.
     */
    public static final int EVENT_MESSAGE_SEND_ERROR = -1;

    /**
     * 重连延迟（仅用于日志输出）
     */
    private static final int DELAY_CONNECT = 2;

    /**
     * 心跳间隔 3 分钟
     */
    private static final int DELAY_HEART_BEAT = 60 * 1000 * 3;

    /**
     * Upper bound for reConnectCount; once it is passed, sendReconnectMessage schedules no more
     * attempts until the count is reset.
     */
    private static final int MAX_RECONNECT_COUNT = 10;

    private static final String ACTION_SEND_MSG = "action_send_msg";

    private static LiveIMCtrl mInstance;

    private String mHost;

    private int mPort;

    /**
     * Sent to the server in the handshake; the local heartbeat timer uses DELAY_HEART_BEAT
     * instead.
     */
    private int mHbInterval;

    private String mDeviceId;

    private String mToken;

    private Channel mChannel;

    private Bootstrap mBootstrap;

    private final String TAG = LiveIMCtrl.class.getSimpleName();

    /**
     * Guarded by its own monitor, because Handlers are added and removed from callers' threads
     * while handleEvent loops over the list from the main thread or from Netty's event loop.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();
    /**
     * Number of retries in a row; sendReconnectMessage raises it, and only setReConnectCount
     * clears it.
     */
    private int reConnectCount = 0;

    private Handler mWorkHandler = null;
    private LiveIMHandler mLiveIMHandler;
    private UserInfo currentUser;
    /**
     * Room id used by chat, praise and quit requests; quitChatRoom empties it, so sendMessage
     * refuses to send afterwards.
     */
    private static String currentRoomId;

    /**
     * Creates the single instance lazily under the class lock, so the worker thread and the
     * bootstrap are built only once.
     */
    public static synchronized LiveIMCtrl getInstance() {
        if (mInstance == null) {
            mInstance = new LiveIMCtrl();
        }
        return mInstance;
    }

    private LiveIMCtrl() {
        init();
    }

    private void init() {
        // One worker thread runs every MESSAGE_* step in order, so a blocking connect holds back
        // any queued sends until it finishes.
        HandlerThread workThread = new HandlerThread(LiveIMCtrl.class.getName());
        workThread.start();

        mWorkHandler = new Handler(workThread.getLooper(), mWorkHandlerCallback);

        mLiveIMHandler = new LiveIMHandler();
        mLiveIMHandler.setConnectStatusListener(new OnConnectStatusListener() {
            @Override
            public void onDisconnected() {
                Log.e(TAG, "onDisconnected");
                sendReconnectMessage();
            }
        });

        // LiveIMHandler posts pushed data to the main looper, so it arrives here on the main
        // thread and is passed on to every registered Handler.
        mLiveIMHandler.addDataReceiveListener(new OnDataReceiveListener() {
            @Override
            public void onDataReceive(String data) {
                handleEvent(EVENT_MESSAGE_ARRIVED, data);
            }
        });

        // The constructor queues MESSAGE_INIT, so it reaches the worker before any MESSAGE_CONNECT
        // and the bootstrap exists when connect runs.
        mWorkHandler.sendEmptyMessage(MESSAGE_INIT);
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public void addEventHandler(Handler handler) {
        synchronized (eventHandlerList) {
            if (!eventHandlerList.contains(handler)) {
                eventHandlerList.add(handler);
            }
        }
    }

    public void removeEventHandler(Handler handler) {
        synchronized (eventHandlerList) {
            eventHandlerList.remove(handler);
        }
    }

    private void handleEvent(int what, Object obj) {

        synchronized (eventHandlerList) {
            for (Handler handler : eventHandlerList) {

                // Each Handler needs its own Message, because one Message object can sit in only
                // one queue at a time.
                Message m = Message.obtain();
                m.what = what;
                m.obj = obj;

                handler.sendMessage(m);
            }
        }
    }


    public boolean isChannelExist() {
        return mChannel != null && mChannel.isActive();
    }

    public void closeChannel() {
        if (mChannel != null) {
            mChannel.close();
        }
    }

    /**
     * 重置重连次数
     */
    public void setReConnectCount() {
        reConnectCount = 0;
    }

    /**
     * Stores the values that later connect and handshake steps use and turns reconnection back on
     * before queuing the connect; currentUser must already be set, or the handshake after
     * connecting is skipped.
     */
    public void connect(String host, int port, String deviceId, int hbInterval, String token) {

        mHost = host;
        mPort = port;
        mDeviceId = deviceId;
        mHbInterval = hbInterval;
        mToken = token;
        isNeedReConnect = true;
        mWorkHandler.sendEmptyMessage(MESSAGE_CONNECT);
    }


    public void setConnectCallback(OnConnectCallback callback) {
        if (mLiveIMHandler != null) {
            mLiveIMHandler.setConnectCallback(callback);
        }
    }

    private void sendReconnectMessage() {

        // Clearing the pending connect, handshake and heartbeat steps keeps at most one retry
        // queued and stops a heartbeat from going to the dead channel.
        mWorkHandler.removeMessages(MESSAGE_CONNECT);
        mWorkHandler.removeMessages(MESSAGE_HAND_SHAKE);
        mWorkHandler.removeMessages(MESSAGE_HEART_BEAT);

        if (isNeedReConnect) {
            reConnectCount++;
            Log.d(TAG, "reConnectCount = " + reConnectCount);
            Log.d(TAG, ">>>>>" + (2 << (reConnectCount - 1)) * 1000);
            if (reConnectCount <= MAX_RECONNECT_COUNT) {
                // Attempt n waits 2^n seconds: attempt 1 waits 2000 ms, attempt 3 waits 8000 ms
                // and attempt 10 waits 1024000 ms; attempt 11 is never scheduled.
                mWorkHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT, (2 << (reConnectCount - 1)) * 1000);
            }
        }

    }

    private final int MESSAGE_INIT = 0x01;

    private final int MESSAGE_CONNECT = 0x02;

    private final int MESSAGE_SEND = 0x03;

    private final int MESSAGE_HEART_BEAT = 0x04;

    private final int MESSAGE_HAND_SHAKE = 0x05;

    /**
     * setNeedReConnect(false) clears this flag, and each connect call sets it again; pending steps
     * are still cleared when it is false.
     */
    private boolean isNeedReConnect = true;

    private Handler.Callback mWorkHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case MESSAGE_INIT:
                    final NioEventLoopGroup group = new NioEventLoopGroup();

                    mBootstrap = new Bootstrap();
                    mBootstrap.channel(NioSocketChannel.class);
                    mBootstrap.option(ChannelOption.TCP_NODELAY, true);
                    mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);

                    mBootstrap.group(group);

                    mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel channel)
                                throws Exception {
                            ChannelPipeline p = channel.pipeline();

                            // An inbound frame is a 2-byte marker, then a 4-byte body length, then
                            // the body. Offset 2 and length 4 find the length field, and all 6
                            // header bytes are stripped, so the string decoder sees only the body.
                            p.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 2, 4, 0, 6));
                            p.addLast("stringDecoder", new StringDecoder(CharsetUtil.UTF_8));

                            // Outbound handlers run from the tail backward, so stringEncoder first
                            // turns the String into bytes and SnMessageEncoder then adds the
                            // header; if these two lines were swapped, the body would go out with
                            // no header.
                            p.addLast("frameEncoder", new SnMessageEncoder());
                            p.addLast("stringEncoder", new StringEncoder(CharsetUtil.UTF_8));

                            // The same LiveIMHandler instance joins every new channel's pipeline,
                            // which its @Sharable mark allows.
                            p.addLast(mLiveIMHandler);
                        }
                    });

                    break;

                case MESSAGE_CONNECT:


                    try {

                        if (TextUtils.isEmpty(mHost) || mPort == 0) {
                            Log.e(TAG, "Netty host | port is invalid");
                        }

                        // sync() blocks the worker thread until the connect ends; on failure it
                        // throws, and the catch below schedules a retry.
                        mChannel = mBootstrap.connect(mHost, mPort).sync().channel();

                        if (mChannel != null && mChannel.isActive()) {

                            Log.d(TAG, "msg connect succ");

                            // The handshake goes out at once, and the first heartbeat follows
                            // three minutes later.
                            mWorkHandler.sendEmptyMessage(MESSAGE_HAND_SHAKE);
                            mWorkHandler.sendEmptyMessageDelayed(MESSAGE_HEART_BEAT, DELAY_HEART_BEAT);

                        }
                    } catch (Exception e) {

                        Log.e(TAG, "connect failed  " + e.getMessage() + "  reconnect delay: " + DELAY_CONNECT);
                        sendReconnectMessage();
                    }

                    break;

                case MESSAGE_SEND:

                    final String sendMsg = msg.getData().getString(ACTION_SEND_MSG);

                    if (mChannel != null && mChannel.isActive()) {
                        mChannel.writeAndFlush(sendMsg).addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future)
                                    throws Exception {

                                if (future.isSuccess()) {
                                    Log.d(TAG, "msg send succeed ");
                                } else {
                                    Log.e(TAG, "msg send failed ");
                                    // This listener runs on Netty's event loop; sendFailed fires
                                    // and removes any callback stored for this request's
                                    // session_id.
                                    mLiveIMHandler.sendFailed(sendMsg);
                                }
                            }
                        });

                    } else {
                        Log.e(TAG, "msg send failed channel is null | closed");
                        mLiveIMHandler.sendFailed(sendMsg);
                    }

                    break;

                case MESSAGE_HEART_BEAT:
                    // Each successful heartbeat schedules the next one, so a failed write ends the
                    // chain until the next successful connect starts it again.
                    mChannel.writeAndFlush(RequestUtils.getHeartBeatRequest().toJSONString()).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future)
                                throws Exception {

                            if (future.isSuccess()) {
                                Log.d(TAG, "HeartBeat send success ");

                                mWorkHandler.sendEmptyMessageDelayed(MESSAGE_HEART_BEAT, DELAY_HEART_BEAT);

                            } else {
                                Log.e(TAG, "HeartBeat send failed ");
                            }
                        }
                    });

                    break;

                case MESSAGE_HAND_SHAKE:
                    handshakeMessage();

                    break;
                default:
            }
            return true;
        }
    };

    /**
     * 是否需要重连
     *
     * @param needReConnect
     */
    public void setNeedReConnect(boolean needReConnect) {
        this.isNeedReConnect = needReConnect;
    }


    private void sendMsg(String msg) {
        sendMsg(msg, 0);
    }

    private void sendMsg(String msg, long delayTime) {
        // Empty text is dropped. Any other text travels in the Message's Bundle under
        // ACTION_SEND_MSG and is written by MESSAGE_SEND after delayTime milliseconds.
        if (!TextUtils.isEmpty(msg)) {

            Message message = new Message();

            Bundle bundle = new Bundle();
            message.what = MESSAGE_SEND;
            bundle.putString(ACTION_SEND_MSG, msg);
            message.setData(bundle);
            mWorkHandler.sendMessageDelayed(message, delayTime);
        }
    }

    /**
     * 进入聊天室
     */
    public void joinChatRoom(String roomId, OnConnectCallback callback) {

        currentRoomId = roomId;

        JSONObject joinChatRoomRequestStr = RequestUtils.joinRoomRequest(roomId);

        if (mLiveIMHandler != null) {
            if (callback != null) {
                // The callback is keyed by the session_id inside the request, and LiveIMHandler
                // calls it when a reply with the same session_id arrives.
                mLiveIMHandler.setCallback(joinChatRoomRequestStr.getString("session_id"), callback);
            }
        }

        sendMsg(joinChatRoomRequestStr.toJSONString());
    }


    /**
     * 退出聊天室
     */
    public void quitChatRoom() {
        quitChatRoom(null);
    }

    /**
     * 退出聊天室
     *
     * @param callback 回调
     */
    public void quitChatRoom(OnConnectCallback callback) {
        // The request is built from the stored room id before that id is cleared below.
        JSONObject quitChatRoomRequestStr = RequestUtils.outRoomRequest(currentRoomId);

        if (mLiveIMHandler != null) {
            if (callback != null) {
                mLiveIMHandler.setCallback(quitChatRoomRequestStr.getString("session_id"), callback);
            }
        }

        sendMsg(quitChatRoomRequestStr.toJSONString());
        currentRoomId = "";
    }

    /**
     * 发送消息
     *
     * @param content 要发送到内容
     */
    public void sendMessage(String content) {
        sendMessage(content, Level.low);
    }

    /**
     * 发送消息
     *
     * @param content 要发送到内容
     */
    public void sendMessage(String content, Level level) {

        // Chat needs both a user and a joined room; without them nothing is sent and no event
        // fires.
        if (currentUser == null || TextUtils.isEmpty(currentRoomId)) {
            Log.d(TAG, "can't send message");
            return;
        }

        final JSONObject chatMessageRequestStr = RequestUtils.chatMsgRequest(currentRoomId, currentUser, content, level);
        if (mLiveIMHandler != null) {
            mLiveIMHandler.setCallback(chatMessageRequestStr.getString("session_id"), new OnConnectCallback() {
                @Override
                public void onSuccess() {
                    handleEvent(EVENT_MESSAGE_SEND, chatMessageRequestStr.toJSONString());
                }

                @Override
                public void onFailed(String errorCode) {
                    handleEvent(EVENT_MESSAGE_SEND_ERROR, errorCode);
                }
            });
        }

        sendMsg(chatMessageRequestStr.toJSONString());
    }

    /**
     * 发送握手消息
     */
    public void handshakeMessage() {
        if (currentUser != null) {
            // The reply to this request goes to the callback set through setConnectCallback, not
            // to a session callback.
            JSONObject handshakeRequestStr = RequestUtils.getHandShakeRequest(currentUser.getCustNum(), mDeviceId, mHbInterval, mToken);
            sendMsg(handshakeRequestStr.toJSONString());
        } else {
            Log.d(TAG, "handshake failed");
        }

    }

    /**
     * 发送点赞消息
     */
    public void praise() {
        JSONObject praiseRequestStr = RequestUtils.praiseRequest(currentRoomId);
        sendMsg(praiseRequestStr.toJSONString());
    }

}
