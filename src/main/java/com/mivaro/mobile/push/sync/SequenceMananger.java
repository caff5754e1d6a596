/*
 * Keeps one sequence-sync request in flight and stores the sequence each reply carries. The
 * constructor registers two listeners on the connection: packets with op code 3201 start a sync,
 * and every SequencePacket counts as a reply. A reply updates the container, clears the busy flag
 * and sends the next queued op code. Requests made while a sync is pending wait in a small
 * deduplicated queue. Listeners are added only in the constructor, so after onConnectClosed
 * removes them the manager no longer reacts to packets.
 */
package com.mivaro.mobile.push.sync;

import com.mivaro.mobile.push.Connection;
import com.mivaro.mobile.push.PacketListener;
import com.mivaro.mobile.push.ex.NoInitialiseException;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 序列同步管理器<br/>
 */
public class SequenceMananger {

    public interface SequenceContainer {

        /**
         * Marks a sequence that was never set: ResyncTask skips syncing while the container holds
         * it, and replies carrying it are not stored.
         */
        public static final long SEQUENCE_INIT_VALUE = -1;

        /**
         * @return 获取当前序列
         */
        long getSequence();

        /**
         * 设置、存储下一个应该接收的序号
         * 
         * @param sequence
         */
        void set(long sequence);
    }

    private static final String TAG = "SequenceMananger";

    private static final String SYNC_OP_CODE = "3201";

    private static final int AUTO_SYNC_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * True from sending a sync packet until a SequencePacket reply arrives, sending fails, or the
     * connection closes; while true, sync queues instead of sending.
     */
    private transient boolean mSyncing = false;

    // 是否忽略（并发）同步通知
    private boolean omitConcurrentNoti = true;

    private Connection mConnection;

    private SequenceContainer mSequence;

    // 缓存所有等待执行（同步）的消息
    private ArrayBlockingQueue<String> mSyncQueue = new ArrayBlockingQueue<String>(5);

    private Timer mTimer;

    // 用户Id
    private String mUserFilterId;

    /**
     * 如果同步队列不为空，继续同步
     */
    private void checkToSync() {
        String syncCode = mSyncQueue.poll();
        if (null != syncCode) {
            sync(syncCode);
        }
    }

    private PacketFilter mSequencePacketFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            // 过滤所有带序号的消息
            return packet instanceof SequencePacket;
        }
    };

    private SyncNotiListener mSyncNotiListener = new SyncNotiListener();

    /**
     * 同步通知消息监听器<br/>
     * 
     * 接收到同步通知时，检查是否有其他同步请求并且是否需要忽略重复的同步通知
     */
    private class SyncNotiListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            LogUtil.d(TAG, "收到同步通知，开始同步: " + packet.getHeader().opCode);
            sync(packet.getHeader().opCode);
        }
    }

    private SequenceListener mSequenceListener = new SequenceListener();

    /**
     * 同步应答监听器<br/>
     * 
     * 接收到同步应答后，更新sequence，并且检查同步队列是否不为空及下次同步
     */
    private class SequenceListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof SequencePacket) {
                SequencePacket sPacket = (SequencePacket) packet;
                LogUtil.d(TAG, "收到同步应答, sequence: " + sPacket.sequence);
                // A reply sequence of 0 or -1 leaves the stored value alone: a stored 41 stays 41
                // after a reply of 0, but becomes 42 after a reply of 42.
                if (0 != sPacket.sequence && SequenceContainer.SEQUENCE_INIT_VALUE != sPacket.sequence) {
                    mSequence.set(sPacket.sequence);
                }
                LogUtil.d(TAG, "设置本地的sequence:" + sPacket.sequence);
                // The flag must be cleared before checkToSync, or the polled op code would go
                // straight back into the queue instead of being sent.
                mSyncing = false;
                checkToSync();// 如果同步队列不为空，继续同步
            }
        }
    }

    private PacketFilter mSyncNotiFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            return SYNC_OP_CODE.equals(packet.getHeader().opCode);
        }
    };

    /**
     * 构造器<br/>
     * 
     * @param container
     *            同步容器（值容器）
     * @param userFilter
     *            用户标识
     */
    public SequenceMananger(Connection connection, SequenceContainer container, String userFilter) {
        mConnection = connection;
        mSequence = container;
        mUserFilterId = userFilter;
        mConnection.addPacketListener(mSyncNotiListener, mSyncNotiFilter);
        mConnection.addPacketListener(mSequenceListener, mSequencePacketFilter);
    }

    private class ResyncTask extends TimerTask {

        @Override
        public void run() {

            // Periodic syncs start only once the container holds a value other than -1.
            if (mSequence.getSequence() != SequenceContainer.SEQUENCE_INIT_VALUE) {// 序列已初始化时才进行自动同步
                sync(SYNC_OP_CODE);
            }
        }
    }

    /**
     * 发送同步包<br/>
     * 
     * 只有在上一次同步完成之后，才能发送下一次同步，否则缓存到同步队列中
     * 
     * @param opCode
     *            同步码
     */
    public synchronized void sync(String opCode) {
        if (mSyncing) {
            // 忽略重复的同步通知消息
            if (omitConcurrentNoti) {
                // contains and add run under the queue's lock, so the same op code is queued once.
                synchronized (mSyncQueue) {
                    if (!mSyncQueue.contains(opCode))
                        mSyncQueue.add(opCode);
                }
            }
        } else {// 上一次同步结束，可以立即发送下一次同步
            mSyncing = true;

            try {
                LogUtil.d(TAG, "发送同步包: " + opCode);
                // The request carries the currently stored sequence, which is -1 until a reply has
                // been stored.
                SyncPacket syncPacket = new SyncPacket(mConnection.getProtocol(),
                        mConnection.getVersion(), opCode, mConnection.getResource(),
                        mSequence.getSequence(), mUserFilterId);
                mConnection.sendPacket(syncPacket);
            } catch (NoInitialiseException e) {
                LogUtil.je(TAG, e);
                // Resetting on failure keeps later calls from queuing behind a packet that never
                // went out.
                mSyncing = false;
            }
        }
    }

    public void onConnectClosed() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // Cleared so the first sync after reconnecting is sent at once.
        mSyncing = false;
        mConnection.removePacketListener(mSyncNotiListener);
        mConnection.removePacketListener(mSequenceListener);
    }
}
