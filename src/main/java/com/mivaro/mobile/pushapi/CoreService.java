/*
 * Background service that owns the TCP connection to the push server and bridges it to a Client
 * over binder. The Proxy binder lets the client register itself, send packets and start a
 * connection. Incoming packets flow from ServicePacketListener through sendToClient to the
 * client's recvPacket, or into a bounded queue that setClient later drains.
 * ConnectionStateListener forwards connection states to the client, and on a successful connect it
 * records the resource and starts sequence synchronisation. A repeating alarm set in onCreate
 * delivers a start request every 60 seconds, and each onStartCommand sends a heartbeat packet.
 */
package com.mivaro.mobile.pushapi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.push.Connection;
import com.mivaro.mobile.push.PacketListener;
import com.mivaro.mobile.push.ex.ConnectExceptionListener;
import com.mivaro.mobile.push.ex.NoInitialiseException;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.packet.PacketGenerator;
import com.mivaro.mobile.push.ping.HeartPacket;
import com.mivaro.mobile.push.ping.PingManager;
import com.mivaro.mobile.push.sync.SPSequenceContainer;
import com.mivaro.mobile.push.sync.SequenceMananger;
import com.mivaro.mobile.push.tcp.TcpConnection;
import com.mivaro.mobile.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class CoreService extends Service {

    private static String TAG = CoreService.class.getSimpleName();
    private boolean isLogPrint = false; // logUtil输出日志开关

    private Connection mConnection;

    /**
     * Capacity of packetQueue; once it holds this many packets, offer refuses more.
     */
    private int MAX_QUEUE_BEEPS = 1024;

    private PacketListener mPacketListener = new ServicePacketListener();

    private PacketFilter mPacketFilter = new ServicePacketFilter();

    /**
     * Set by Proxy.setClient and cleared when a delivery throws; while it is null, incoming
     * packets are queued.
     */
    private IClient mClient;

    private Packet packet;

    private SequenceMananger mSequenceMgr;

    private ArrayBlockingQueue<Packet> packetQueue = new ArrayBlockingQueue<Packet>(MAX_QUEUE_BEEPS);

    private Proxy mProxy;

    /**
     * Stored by Proxy.connect and passed to the SequenceMananger built after each successful
     * connect.
     */
    private String mUserFilterId;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.v(TAG, "@CoreService onCreate");

        this.mProxy = new Proxy();

        mConnection = new TcpConnection();
        // ServicePacketFilter accepts every packet, so ServicePacketListener sees all incoming
        // traffic.
        mConnection.addPacketListener(mPacketListener, mPacketFilter);

        /***************************  心跳  *******************************/
        Context mContext = this.getApplicationContext();
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        
        if (null != mAlarmSender) {
            mAlarmManager.cancel(mAlarmSender);
        }
        // 闹钟唤醒，定时做心跳检测
        mAlarmSender = PendingIntent.getService(mContext, 0, new Intent(mContext, CoreService.class), 0);
        long firstime = SystemClock.elapsedRealtime();
        // Fires first immediately and then every 60 * 1000 = 60000 ms of elapsed time, waking the
        // device. Each fire starts this service and so runs onStartCommand.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 60 * 1000, mAlarmSender);
        /*********************************************************************/
    }

    private AlarmManager mAlarmManager = null;
    private PendingIntent mAlarmSender = null;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, both from the alarm and from Client.start, and each request
        // sends one heartbeat.
        sendHeartPacket();
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void sendHeartPacket() {
        LogUtil.i(TAG, "userEventTriggered------------发送心跳");
        PingManager pingManager = new PingManager((TcpConnection)mConnection);
        HeartPacket heartPacket = pingManager.getPacket(); // 心跳包
        // Adds mListener with mFilter, which accepts only opCode "0000" packets, before the
        // heartbeat is sent.
        mConnection.addPacketListener(mListener, mFilter); // 接收ping的返回报文
        try {
            mConnection.sendPacket(heartPacket);
        } catch (NoInitialiseException e) {
            // If the connection is not initialised, the exception is printed and this heartbeat is
            // skipped; the next alarm tries again.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "CoreService#onDestory");
        if (mConnection != null) {
            // Closes the server connection and cancels the alarm, so the alarm no longer restarts
            // the service.
            mConnection.closeConnect();
        }
        
        if(mAlarmManager != null && mAlarmSender != null) {
            mAlarmManager.cancel(mAlarmSender);
        }
        
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mProxy;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "CoreService#onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * 将来自服务器的数据发送给Client。
     *
     */
    private void sendToClient(Packet packet) {
        if (mClient != null) {
            try {
                if (isLogPrint) {
                    LogUtil.i(TAG, "【CoreService <<<<<<<<<< 收到来自网络的报文】" + packet.toJsonString());
                }
                // Only the header id, the opCode and the body as JSON cross the binder.
                mClient.recvPacket(packet.getHeader().id, packet.getHeader().opCode,
                        packet.getBody().toJsonString());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure drops the client and recurses once. With mClient null, the second
                // call queues the packet and broadcasts the recovery action.
                mClient = null;
                sendToClient(packet);
            }

        } else {
            // offer returns false on a full queue of 1024 packets, and such a packet is not kept.
            packetQueue.offer(packet);
            if (isLogPrint) {
                LogUtil.i(TAG, "CoreService正在缓存数据到队列packetQueue中; beepQueue.size() : " + packetQueue.size());
            }
            tryToRecoverClient();
        }
    }
    /**
     * 发送缓存的数据至客户端
     */
    private void sendCached() {
        // Loops while a client is set. A failed delivery nulls mClient inside sendToClient, which
        // puts that packet at the tail of the queue and ends the loop.
        while (mClient != null) {
            Packet packet = packetQueue.poll();
            if (packet != null) {
                if (isLogPrint) {
                    LogUtil.i(TAG, "CoreService正在发送缓存数据给客户端 ;packetQueue.size() : "
                        + packetQueue.size() + " " + packet.toJsonString());
                }
                sendToClient(packet);
            } else {
                break;
            }
        }
    }

    /**
     * 恢复客户端连接
     */
    private void tryToRecoverClient() {
        LogUtil.d(TAG, "try to recover Client");
        // 客户端丢失后，发通知恢复客户端进程
        Intent intent = new Intent();
        // Only an action is set, so any receiver registered for this action gets the broadcast.
        intent.setAction("com.mivaro.action.REVOCER_UI_PROCESS");
        sendBroadcast(intent);
    }

    // 报文过滤器
    class ServicePacketFilter implements PacketFilter {

        @Override
        public boolean accept(Packet paramPacket) {

            return true;
        }

    }

    // 报文监听器
    class ServicePacketListener implements PacketListener {

        @Override
        public void processPacket(Packet paramPacket) {
            if (mConnection.isConnected()) {
                // Packets are delivered only while the connection reports connected; packets
                // arriving otherwise are neither forwarded nor queued.
                sendToClient(paramPacket);
            }

        }

    }

    private class Proxy extends IService.Stub {

        @Override
        public void setClient(IClient client) throws RemoteException {
            mClient = client;
            // Packets queued while no client was set are flushed right after registration.
            sendCached();
        }

        /**
         * @param id 报文Id
         * @param opCode 报文标识
         * @param body 报文体
         */
        @Override
        public int sendPacket(String id, String opCode, String body) throws RemoteException {

            Packet packet = PacketGenerator.generatePacket(id, opCode, body);

            // Return codes are 0 for sent, 1 for connection not initialised and 2 for not
            // connected; Client.sendBeep turns any non-zero code into a ServiceException.
            int retCode = 0;
            
            if (mConnection.isConnected()) {

                if (isLogPrint) {
                    LogUtil.i(TAG, "【CoreService >>>>>>>>>> 发送给网络的报文】" + packet.toJsonString());
                }

                try {
                    mConnection.sendPacket(packet);
                } catch (NoInitialiseException e) {
                    retCode = 1; 
                }
            } else {
                retCode = 2;
            }
            return retCode;
        }

        @Override
        public void connect(String server, int port, String userName, String token, String resource, String description, String userFilterId) throws RemoteException {
            if (mConnection != null) {
                // Kept for the SequenceMananger created once this connect succeeds.
                mUserFilterId = userFilterId;
                // A new state listener is installed on every connect call.
                mConnection.setConnectionExceptionListener(new ConnectionStateListener());
                mConnection.connect(server, port, userName, token, resource, description);
            }
        }

    }

    // 通知是否掉地
    class ConnectionStateListener implements ConnectExceptionListener {

        @Override
        public void onNetConnectState(int state, Bundle bundle) {
            if (state == 0) { // 连接成功
                if (bundle != null) {
                    String connectedResource = bundle.getString("RESOURCE");
                    // An empty or missing RESOURCE leaves the connection's resource unchanged.
                    if (!TextUtils.isEmpty(connectedResource)) {
                        // 记录连接成功返回的resource
                        mConnection.setResource(connectedResource);
                    }
                }
                
                // A new manager is built for each successful connect, with a container given the
                // connection's user name and the stored filter id.
                mSequenceMgr = new SequenceMananger(mConnection, 
                        new SPSequenceContainer(CoreService.this, mConnection.getUserName()), 
                        mUserFilterId);
                
                mSequenceMgr.sync("9002");
            } else if (state == 4) { // 断线 
                if(mSequenceMgr != null) {
                    mSequenceMgr.onConnectClosed();
                }
                // State 4 is a disconnect: the sequence manager is told, and the return means the
                // client never receives state 4.
                return;
            }
            
            try {
                if (mClient != null) {
                    // The bundle is always null here. A state of 0 makes Client.recvStatus flush
                    // its cached beeps.
                    mClient.recvStatus(state, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageSendFail(Packet paramPacket) {
            
        }
        
    }
    
    // -----------------------------------------------------------------------------------------------

    PacketListener mListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof HeartPacket) { // 接收到心跳信息
            }
        }
    };

    PacketFilter mFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet paramPacket) {
            String opCode = paramPacket.getHeader().opCode;
            // Selects only heartbeat replies, identified by opCode "0000".
            return opCode.equals("0000");
        }
    };
   
}
