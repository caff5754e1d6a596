/*
 * Client-side endpoint that starts and binds CoreService, asks it to connect with stored login
 * parameters, and relays beeps both ways across the binder. Outgoing beeps go through sendBeep;
 * while the service is unbound they are queued locally and sent once recvStatus reports status 0.
 * Incoming packets arrive on recvPacket and are turned into beeps by the BeepParser. Each beep is
 * handed synchronously to every registered BeepCollector, and asynchronously, on a single daemon
 * executor thread, to each BeepListener whose filter accepts it. init stores the parameters that
 * every later connect reads, and stop unbinds and stops the service and discards the connection
 * object.
 */
package com.mivaro.mobile.pushapi;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivaro.mobile.util.LogUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Client
 */
public class Client extends IClient.Stub {

    /**
     * Log used for output.
     */
    private static String TAG = Client.class.getSimpleName();
    /**
     * Guards only the verbose packet and status logs; processBeep logs each beep regardless of
     * this flag.
     */
    private boolean isLogPrint = false; // logUtil输出日志开关

    /**
     * A concurrent collection, so collectors can be added or cancelled while processBeep iterates;
     * iteration sees a weakly consistent view.
     */
    private Collection<BeepCollector> mCollectors = new ConcurrentLinkedQueue<BeepCollector>();
    /**
     * Keyed by listener, so adding the same listener again replaces its filter rather than
     * registering it twice.
     */
    private Map<BeepListener, ListenerWrapper> mListenerWrappers = new ConcurrentHashMap<BeepListener, ListenerWrapper>();
    /**
     * One worker thread runs the listener notifications one after another, so listeners see beeps
     * in the order processBeep queued them.
     */
    private final ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1,
            new BeepExecutorThreadFactory());

    /**
     * In milliseconds; this is also the default wait of BeepCollector.nextResult().
     */
    private static final long DEFAULT_BEEP_REPLY_TIMEOUT = 30000L;

    /** 获取服务端处理后的数据的超时时间 */
    private long mBeepReplayTimeout = DEFAULT_BEEP_REPLY_TIMEOUT;
    
    private BeepParser mBeepParser;
    /**
     * 监听Service是否绑定
     */
    private volatile boolean mIsBound;
    /**
     * 链接服务器参数
     */
    int mPort;
    String mServer;
    String mUserName;
    String mToken;
    String resource;
    String description;
    String userFilterId;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it is volatile because those
     * callbacks and the senders of beeps need not run on the same thread.
     */
    private volatile IService mService;
    /**
     * Null until the first start builds it through initConnection, and null again after stop.
     */
    private ServiceConnection mConnection = null;
    
    private StatusListener mStatusListener;
    private Context mContext;
    /**
     * 临时的缓冲队列
     */
    private LinkedBlockingQueue<Beep> mBlockTempCacheMessages = new LinkedBlockingQueue<Beep>();

    public Client(Context context, BeepParser beepParser) {
        // Stores the application context, which start and stop use to start, bind, unbind and stop
        // CoreService.
        mContext = context.getApplicationContext();
        mBeepParser = beepParser;
    }

    /**
     * 初始化Client。
     * 
     * @param server
     * @param port
     * @param userName
     * @param token
     * @param resource
     * @param description
     * @param userFilterId 
     */
    public void init(String server, int port, String userName, String token, String resource, String description, String userFilterId) {
        // Every parameter is stored before start, so the connect issued from onServiceConnected
        // reads these values.
        mServer = server;
        mPort = port;
        mUserName = userName;
        mToken = token;
        this.resource = resource;
        this.description = description;
        this.userFilterId = userFilterId;
        start();
    }

    /**
     * 启动Client.
     * 
     * @return
     */
    private boolean start() {
        // An existing binding is released before this connection is bound again below.
        if(mIsBound) {
            mContext.unbindService(mConnection);
        }
        
        boolean result = false;
        
        Intent intent = new Intent(mContext, CoreService.class);
        // startService returns null when the service cannot be found; in that case no bind is
        // attempted and start returns false.
        ComponentName cn = mContext.startService(intent);
        if(cn != null) {
            if(mConnection != null) {
                result = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                // On the first start there is no connection object yet. This line builds it, and
                // the recursive call then finds mConnection set and takes the bind branch, so the
                // recursion goes only one level deep.
                initConnection(mServer, mPort, mUserName, mToken, resource, description, userFilterId);
                result = start();
            }
        }
        return result;
    }

    /**
     * 连接到指定的服务器
     * 
     * @param server 服务器的IP地址或域名
     * @param port 服务器的端口
     * @param userName 登录用户名
     * @param token 登录密码
     * @param resource 资源前缀，一般为当前应用包名+当前应用版本
     * @param description 描述性信息，主要用于服务器记录客户端的版本
     * @param userFilterId 用于消息过滤的特征手机号
     */
    private void connect(String server, int port, String userName, String token, String resource, String description, String userFilterId) {
        try {
            // A RemoteException is only logged, and the method returns normally.
            mService.connect(server, port, userName, token, resource, description, userFilterId);
        } catch (RemoteException e) {
            LogUtil.je(TAG, e);
        }
    }
    
    /**
     * 停止Client.
     */
    public void stop() {
        LogUtil.d(TAG, "@stopCoreService");
        // Cleared first, so sendBeep switches to caching as soon as stop begins.
        mIsBound = false;
        if (mConnection != null) {
            Intent intent = new Intent(mContext, CoreService.class);
            mContext.unbindService(mConnection);
            mContext.stopService(intent);
            // Nulling the connection makes the next start build a new one through initConnection.
            mConnection = null;
        }
    }

    /**
     * 初始化服务连接
     */
    private void initConnection(final String server, final int port, final String userName, final String token, final String resource, final String description, final String userFilterId) {
        LogUtil.d(TAG, "@initConnection");
        // Each connect uses the current init parameters, so a later init is honoured by this
        // connection object.
        mConnection = new ServiceConnection() {
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d(TAG, "@ServiceConnection.onServiceConnected");
                // Marked bound before the connect thread starts, so sendBeep uses the service at
                // once. Beeps cached earlier wait for status 0 in recvStatus.
                mIsBound = true;
                mService = IService.Stub.asInterface(service);
                try {
                    // Registers this binder with CoreService, whose setClient then flushes the
                    // packets it queued while no client was set.
                    mService.setClient(Client.this);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "setClient failed!");
                }
                // 掉线后再重连服务器耗时，需要另起线程(onServiceConnected方法在主线程中)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connect(mServer, mPort, mUserName, mToken, Client.this.resource, Client.this.description, Client.this.userFilterId);
                    }
                }, "Client.startService Thread").start();
            }
            
            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d(TAG, "@ServiceConnection.onServiceDisconnected");
                // With the service gone, sendBeep caches beeps and calls start again.
                mService = null;
                mIsBound = false;
            }
        };
    }

    /**
     * CoreService calls this for each server packet. The parser may turn one packet into several
     * beeps, each dispatched in list order; a null or empty list dispatches nothing.
     */
    @Override
    public void recvPacket(String id, String opCode, String body) throws RemoteException {
        if (isLogPrint) {
            LogUtil.i(TAG, "【Client <<<<<<<<<< @recvPacket】id : " + id + " opCode : " + opCode
                + " body : " + body);
        }

        List<Beep> beeps = parseBeep(id, opCode, body);

        if (beeps != null && !beeps.isEmpty()) {
            for (Beep beep : beeps) {
                processBeep(beep);
            }
        }
    }
    
    /**
     * Status 0 first flushes the beeps cached while unbound and then informs the status listener,
     * if one is set. Other statuses only reach the listener.
     */
    @SuppressLint("DefaultLocale") 
    @Override
    public void recvStatus(int status, Bundle bundle) throws RemoteException {
        if (isLogPrint) {
            LogUtil.i(TAG,
                    String.format("【Client <<<<<<<<<< @recvStatus】 status, %d; bundle: %s", status,
                            (bundle == null) ? "null" : bundle.toString()));
        }
        /**
         * 当服务端发送过来的状态为0（和服务端握手成功）后，尝试发送客户端缓存的报文，防止漏发。
         * */
        if (status == 0) {
            sendCachedBeep();
        }
        StatusListener statusListener = getStatusListener();
        if (statusListener != null) {
            statusListener.onStatus(status, bundle);
        }
    }

    /**
     * 向服务端发送请求。
     * 
     * @param beep
     * @throws ServiceException
     */
    public void sendBeep(Beep beep) throws ServiceException {
        // Needs both a service reference and the bound flag; otherwise the beep is cached, start
        // rebinds, and the method returns without an exception.
        if (mService != null && mIsBound) {
            int retCode;
            try {
                if (isLogPrint) {
                    LogUtil.i(TAG, "【Client >>>>>>>>>> @sendBeep】" + " id:" + beep.id + " opCode:"
                            + beep.opCode + " body:" + beep.body);
                }
                retCode = mService.sendPacket(beep.id, beep.opCode, beep.body);
                // Any non-zero code from CoreService.sendPacket becomes a ServiceException
                // carrying that code: 1 when the connection throws NoInitialiseException, and 2
                // when it is not connected.
                if (retCode != 0) {
                    throw new ServiceException(retCode);
                }
            } catch (RemoteException e) {
                // Binder failures map to code 3, with the RemoteException kept as the cause.
                ServiceException ex = new ServiceException(3);
                ex.initCause(e);
                throw ex;
            }
        } else {
            LogUtil.d(TAG, "CoreService没有绑定成功");
            // The queue was created without a capacity, so the beep is kept until sendCachedBeep
            // drains it.
            mBlockTempCacheMessages.offer(beep);
            LogUtil.d(TAG,"重新绑定服务");
            start();
        }
    }

    /**
     * 发送本地缓存。
     */
    private void sendCachedBeep() {
        if (isLogPrint) {
            LogUtil.d(TAG, "@sendCachedMsg size:" + mBlockTempCacheMessages.size());
        }
        if (!mBlockTempCacheMessages.isEmpty()) {
            while (true) {
                // Rechecked on each pass, so the loop stops if the binding is lost before the
                // queue is empty; remaining beeps stay queued.
                if (mService == null || !mIsBound) {
                    break;
                }
                Beep beep = mBlockTempCacheMessages.poll();
                if (beep != null) {
                    try {
                        // A beep whose send fails with a ServiceException is logged and dropped,
                        // and the loop moves on. For example, with A and B cached, if A gets code
                        // 2, A is lost and B is still tried.
                        sendBeep(beep);
                    } catch (ServiceException e) {
                        LogUtil.je(this, e);
                        continue;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 获取服务端处理后的数据的超时时间
     * 
     * @return
     */
    public long getBeepReplayTimeout() {
        return mBeepReplayTimeout;
    }

    /**
     * 设置服务端处理后的数据的超时时间
     * 
     * @param timeout
     */
    public void setBeepReplayTimeout(long timeout) {
        this.mBeepReplayTimeout = timeout;
    }
    
    /**
     * 添加BeepCollector。
     * 
     * @param filter
     * @return
     */
    public BeepCollector addBeepCollector(BeepFilter filter) {
        BeepCollector collector = new BeepCollector(this, filter);
        // The collector is registered before it is returned, so it receives every beep dispatched
        // from now until cancel.
        this.mCollectors.add(collector);
        return collector;
    }

    /**
     * 删除BeepCollector。
     * 
     * @param collector
     */
    void removeBeepCollector(BeepCollector collector) {
        // Package-private, because BeepCollector.cancel is the caller.
        this.mCollectors.remove(collector);
    }

    /**
     * 添加BeepListener到Client。
     * 
     * @param listener
     * @param filter
     */
    public void addBeepListener(BeepListener listener, BeepFilter filter) {
        if (listener == null) {
            // A null listener is rejected, since a ConcurrentHashMap cannot hold null keys.
            throw new NullPointerException(TAG + " @addBeepListener : Listener 不能为null");
        }
        mListenerWrappers.put(listener, new ListenerWrapper(listener, filter));
    }

    /**
     * 删除指定的BeepListener。
     * 
     * @param listener
     */
    public void removeBeepListener(BeepListener listener) {
        mListenerWrappers.remove(listener);
    }

    /**
     * 删除Client中所有的BeepListener。
     */
    public void clearBeepListener() {
        if (!mListenerWrappers.isEmpty()) {
            mListenerWrappers.clear();
        }
    }
    
    public void setStatusListener(StatusListener statusListener) {
        this.mStatusListener = statusListener;
    }
    
    StatusListener getStatusListener() {
        return mStatusListener;
    }
    
    /**
     * 解析报文。
     */
    private List<Beep> parseBeep(String id, String opCode, String body) {
        return mBeepParser.parse(id, opCode, body);
    }

    /**
     * 处理Beep（分发）。
     * 
     * @param beep
     */
    private void processBeep(Beep beep) {
        // Collectors are fed on the calling thread before the listener task is queued, so a
        // collector can hold a beep before any listener has seen it.
        LogUtil.i(TAG, "@processBeep : id : " + beep.id + "");
        
        for (BeepCollector collector : mCollectors) {
            LogUtil.i(TAG, "@processBeep : iterate mCollectors, " + collector.toString());
            collector.processBeep(beep);
        }
        
        LogUtil.i(TAG, "@processBeep : notify listeners");
        // Each beep gets its own task, and the single executor thread runs these tasks in
        // submission order.
        executorService.execute(new ListenerNotification(beep));
    }

    private static class ListenerWrapper {
        /**
         * BeepListener。
         */
        private BeepListener mListener;

        /**
         * BeepFilter。
         */
        private BeepFilter mFilter;

        /**
         * 创建一个新的 ListenerWrapper 实例。
         * 
         * @param listener
         */
        public ListenerWrapper(BeepListener listener, BeepFilter filter) {
            this.mListener = listener;
            this.mFilter = filter;
        }

        /**
         * 分发Beep通知监听器。
         * 
         * @param beep
         */
        public void notifyListener(Beep beep) {
            // The listener runs only when its filter accepts the beep.
            if (beep != null && mFilter.accept(beep)) {
                mListener.process(beep);
            }
        }

    }

    private final class ListenerNotification implements Runnable {

        private Beep beep;

        public ListenerNotification(Beep beep) {
            this.beep = beep;
        }

        @Override
        public void run() {
            // The listener map is read when the task runs, so a listener registered after dispatch
            // but before execution also receives this beep.
            for (ListenerWrapper listenerWrapper : mListenerWrappers.values()) {
                listenerWrapper.notifyListener(beep);
            }
        }
    }

    private static final class BeepExecutorThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Beep Executor Service");
            // A daemon thread, so a pending notification does not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }

}
