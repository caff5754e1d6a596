/*
 * Sits at the end of each channel pipeline and sorts the decoded JSON text by its type field into
 * three routes. Replies to requests are matched by session_id to a one-shot callback, pushed data
 * goes to every data listener on the main thread, and the handshake reply goes to the single
 * connect callback. A reply counts as a success only when its code parses to 200. When the channel
 * closes, the status listener is told, and LiveIMCtrl uses that to reconnect.
 */
package com.mivaro.mobile.imlib.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.listener.OnConnectCallback;
import com.mivaro.mobile.imlib.listener.OnConnectStatusListener;
import com.mivaro.mobile.imlib.listener.OnDataReceiveListener;
import com.mivaro.mobile.imlib.util.ResponseUtils;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Netty Handler
 *
 */
@ChannelHandler.Sharable
public class LiveIMHandler extends SimpleChannelInboundHandler<String> {

    private List<OnDataReceiveListener> listeners = new ArrayList<>();

    private OnConnectStatusListener statusListener;

    private volatile OnConnectCallback connectCallback;

    private static final String TAG = LiveIMHandler.class.getSimpleName();

    /**
     * Pending callbacks, keyed by session_id; each entry is removed when its reply arrives or its
     * send fails, so each callback fires at most once.
     */
    private final ConcurrentHashMap<String, OnConnectCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        if (evt instanceof IdleStateEvent) {

            IdleStateEvent event = (IdleStateEvent) evt;

            // Closing the channel on any idle state leads to channelInactive, which reports the
            // disconnect and so starts a reconnect.
            if (event.state() == IdleState.READER_IDLE) {
                Log.e(TAG, "===服务端=== （Reader_IDLE 读超时）");
                ctx.channel().close();

            } else if (event.state() == IdleState.WRITER_IDLE) {
                Log.e(TAG, "===服务端=== （Reader_IDLE 写超时）");
                ctx.channel().close();

            } else if (event.state() == IdleState.ALL_IDLE) {
                Log.e(TAG, "===服务端=== （ALL_IDLE 总超时）");
                ctx.channel().close();
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
    }


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        Log.d(TAG, "channelRead0 msg = " + msg);

        JSONObject jsonObject = JSONObject.parseObject(msg);

        String type = jsonObject.getString("type");

        if (type == null) {
            return;
        }

        if (ResponseUtils.CLIENT_RESPONSE_CALLBACK_MSG_TYPES.contains(type)) {
            String sessionId = jsonObject.getString("session_id");

            String code = jsonObject.getString("code");


            // remove takes the callback out, so a repeated reply with the same session_id is not
            // delivered twice; a reply with no stored callback is dropped.
            OnConnectCallback callback = callbacks.remove(sessionId);

            if (callback != null) {
                // A missing code goes to onFailed as null.
                if (code != null && Integer.valueOf(code) == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code);
                }
            }

        } else if (ResponseUtils.CLIENT_RESPONSE_MSG_TYPES.contains(type)) {


            callListeners(msg);


        } else if (ResponseUtils.CLIENT_RESPONSE_HANDSHAKE_TYPES.contains(type)) {

            if (connectCallback != null) {
                String code = jsonObject.getString("code");

                if (code != null && Integer.valueOf(code) == 200) {
                    Log.d(TAG, "handshake success");
                    connectCallback.onSuccess();


                } else {
                    Log.d(TAG, "handshake failed");
                    connectCallback.onFailed(code);

                }
            }

        }

    }

    /**
     * 连接断开时调用
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        Log.e(TAG, "Client close ");
        super.channelInactive(ctx);
        ctx.channel().close();

        // The listener is told after the close, so in LiveIMCtrl each disconnect queues a retry.
        if (statusListener != null) {
            statusListener.onDisconnected();
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.e("exceptionCaught", String.valueOf(cause.getMessage()));
        ctx.channel().close();
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }


    private void callListeners(final String json) {
        for (final OnDataReceiveListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            // Each listener runs on the main looper, after channelRead0 has already returned.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceive(json);
                }
            });

        }
    }

    public void addDataReceiveListener(OnDataReceiveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setConnectStatusListener(OnConnectStatusListener statusListener) {
        this.statusListener = statusListener;
    }


    public void setCallback(String seesionId, OnConnectCallback callback) {
        if (callback != null) {
            // putIfAbsent keeps the first callback if a session_id is reused, and a null callback
            // is never stored.
            callbacks.putIfAbsent(seesionId, callback);
        }
    }

    /**
     * 请求未能发出时，通知并移除其session_id对应的回调
     */
    public void sendFailed(String request) {
        // The request must be JSON with a session_id; onFailed gets null because there is no
        // server code.
        OnConnectCallback callback = callbacks.remove(JSONObject.parseObject(request).getString("session_id"));
        if (callback != null) {
            callback.onFailed(null);
        }
    }

    public void setConnectCallback(OnConnectCallback callback) {
        this.connectCallback = callback;
    }

}
