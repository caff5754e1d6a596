/*
 * Sends packets asynchronously. Callers queue them with addPacket from any thread, and a single
 * daemon thread takes them in FIFO order, waits for the connection's channel to become active, and
 * writes each as one line. The channel is fetched from TcpConnection before every write, so the
 * thread follows reconnects. startup is synchronized, so racing calls create at most one live
 * writer. init and clearQune both empty the queue.
 */
package com.mivaro.mobile.push.tcp;

import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.util.LogUtil;

import io.netty.channel.Channel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 数据包写入器：发送队列加一个写线程，每个包写成一行json
 */
public class PacketWriter {

    private static final String TAG = "PacketWriter";

    /** 等待连接建立的最长时间 */
    private static final long CHANNEL_WAIT_TIME = 10 * 1000;

    private final TcpConnection mConnection;

    /**
     * Created without a capacity, so addPacket does not block the caller.
     */
    private final LinkedBlockingQueue<Packet> mQueue = new LinkedBlockingQueue<Packet>();

    private Thread mWriterThread;

    PacketWriter(TcpConnection connection) {
        mConnection = connection;
    }

    public void addPacket(Packet packet) {
        mQueue.offer(packet);
    }

    /**
     * 新连接建立时调用：丢弃连接建立前排队的包
     */
    public void init() {
        mQueue.clear();
    }

    /**
     * 启动写线程（已在运行则不再启动）
     */
    public synchronized void startup() {
        if (mWriterThread == null || !mWriterThread.isAlive()) {
            mWriterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writePackets();
                }
            }, "Packet Writer");
            // Daemon, so a blocked writer does not keep the process alive.
            mWriterThread.setDaemon(true);
            mWriterThread.start();
        }
    }

    public void clearQune() {
        mQueue.clear();
    }

    private void writePackets() {
        try {
            // The loop ends only when take or the channel wait is interrupted; the thread then
            // exits, and startup must run again before anything is written.
            while (true) {
                Packet packet = mQueue.take();
                Channel channel = waitForChannel();
                if (channel != null) {
                    // The newline ends the packet, matching the line-by-line decoding on the
                    // reading side.
                    channel.writeAndFlush(packet.toJsonString() + "\n");
                } else {
                    // A packet taken while no channel came up within the wait is lost, not
                    // requeued.
                    LogUtil.w(TAG, "no connection, packet dropped: " + packet.getHeader().opCode);
                }
            }
        } catch (InterruptedException e) {
            LogUtil.je(TAG, e);
        }
    }

    /**
     * 连接刚建立时通道可能还未赋值，等待其可用
     */
    private Channel waitForChannel() throws InterruptedException {
        // The deadline is now plus 10000 ms; polling every 10 ms gives about a thousand checks
        // before null is returned.
        long end = System.currentTimeMillis() + CHANNEL_WAIT_TIME;
        while (true) {
            Channel channel = mConnection.getWriterChannelFuture();
            if (channel != null && channel.isActive()) {
                return channel;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(10);
        }
    }
}
