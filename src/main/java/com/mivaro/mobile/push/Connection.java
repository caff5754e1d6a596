/*
 * Defines the shared base for a push connection and routes each incoming packet to the code that
 * wants it. Subclasses do the actual connect, close and send work, and this class adds a
 * one-thread executor, a user name and resource, and two kinds of receivers. processPacket first
 * hands each packet to every PacketCollector on the caller's thread, then queues one task that
 * passes it through each registered listener's filter on the executor thread. closeConnect shuts
 * the executor down and connect builds a new one, so the connection can be reopened after a close.
 */
package com.mivaro.mobile.push;

import com.mivaro.mobile.push.ex.ConnectExceptionListener;
import com.mivaro.mobile.push.ex.NetException;
import com.mivaro.mobile.push.ex.NoInitialiseException;
import com.mivaro.mobile.push.filter.PacketFilter;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.packet.PacketGenerator;
import com.mivaro.mobile.util.LogUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Connection {
    /**
     * Shared by all instances: each constructor takes the next value, so every connection gets its
     * own number for its thread names.
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);
    protected final int connectionCounterValue;
    /**
     * Volatile because connect may swap in a new executor while other threads read this field in
     * processPacket. It has one thread, so listener notifications run one at a time in the order
     * the packets were submitted.
     */
    private volatile ScheduledExecutorService executorService;
    private String mUserName;
    private String mResource;
    protected ConnectExceptionListener mConnectExceptionListener;
    protected final Collection<PacketCollector> collectors =
            new ConcurrentLinkedQueue<PacketCollector>();
    /**
     * Keyed by the listener itself, so adding the same listener again replaces its old filter
     * rather than registering it twice, and removePacketListener needs only the listener.
     */
    protected final Map<PacketListener, ListenerWrapper> recvListeners =
            new ConcurrentHashMap<PacketListener, ListenerWrapper>();

    protected Connection() {
        connectionCounterValue = connectionCounter.getAndIncrement();
        executorService = new ScheduledThreadPoolExecutor(1, new ExecutorThreadFactory(connectionCounterValue));
    }

    protected abstract void connectInternal(String server, int port, String userName, String token, String resource, String description);

    public void connect(String server, int port, String userName, String token, String resource, String description) {
        // Stored before connectInternal runs, so getUserName already returns the new name while
        // the subclass is connecting.
        mUserName = userName;
        // A shut-down executor cannot be restarted, so after closeConnect a fresh one is built
        // here; without it every later processPacket would have its notification rejected.
        if (executorService.isShutdown()) {
            executorService = new ScheduledThreadPoolExecutor(1, new ExecutorThreadFactory(connectionCounterValue));
        }
        connectInternal(server, port, userName, token, resource, description);
    }

    public abstract boolean isConnected();

    public abstract void closeConnectInternal();

    public void closeConnect() {
        closeConnectInternal();
        // shutdown lets notifications already queued finish but refuses new ones, which is the
        // RejectedExecutionException handled in processPacket.
        executorService.shutdown();
    }

    public void setConnectionExceptionListener(ConnectExceptionListener mConnectExceptionListener) {
        this.mConnectExceptionListener = mConnectExceptionListener;
    }

    public ConnectExceptionListener getConnectExceptionListener() {
        return mConnectExceptionListener;
    }

    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        recvListeners.put(packetListener, wrapper);
    }

    public void removePacketListener(PacketListener packetListener) {
        recvListeners.remove(packetListener);
    }

    public void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    protected Collection<PacketCollector> getPacketCollectors() {
        return collectors;
    }

    protected abstract void sendPacketInternal(Packet packet) throws NoInitialiseException;

    public void sendPacket(Packet packet) throws NoInitialiseException {
        sendPacketInternal(packet);
    }

    public void processPacket(Packet packet) {
        if (packet == null) {
            return;
        }
        // Collectors run on the calling thread; listeners are notified on the executor.
        for (PacketCollector collector : getPacketCollectors()) {
            collector.processPacket(packet);
        }
        try {
            // One task per packet; the task reads recvListeners when it runs, not when it is
            // queued.
            executorService.submit(new ListenerNotification(packet));
        } catch (RejectedExecutionException e) {
            // The connection was closed; listeners are no longer notified.
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public String getProtocol() {
        return PacketGenerator.PACKET_PROTOCOL;
    }

    public String getVersion() {
        return PacketGenerator.PACKET_VERSION;
    }

    public long getPacketReplyTimeout() {
        // Fixed at 30 * 1000 = 30000 for every connection; a subclass can override this method to
        // change it.
        return 30 * 1000;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String res) {
        mResource = res;
    }

    protected class ListenerWrapper {

        private PacketListener packetListener;
        private PacketFilter packetFilter;

        /**
         * Creates a new listener wrapper which will only process <tt>packet</tt>'s if
         * the <tt>packetFilter</tt> accepts that <tt>packet</tt>.
         *
         * @param packetListener the packet listener to notify of new messages.
         * @param packetFilter   the message filter to use.
         */
        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.packetListener = packetListener;
            this.packetFilter = packetFilter;
        }

        /**
         * Notify and process the packet listener if the filter matches the packet.
         *
         * @param packet the packet which was sent or received.
         */
        public void notifyListener(Packet packet) throws NetException {
            // A null filter means the listener receives every packet.
            if (packetFilter == null || packetFilter.accept(packet)) {
                packetListener.processPacket(packet);
            }
        }
    }

    /**
     * Notifies all registered receive listeners of an incoming packet.
     */
    private class ListenerNotification implements Runnable {

        private Packet packet;

        public ListenerNotification(Packet packet) {
            this.packet = packet;
        }

        public void run() {
            // Iterates the live ConcurrentHashMap view, so a listener added or removed during the
            // loop may or may not be notified for this packet.
            for (ListenerWrapper listenerWrapper : recvListeners.values()) {
                try {
                    listenerWrapper.notifyListener(packet);
                } catch (NetException e) {
                    LogUtil.je(this, e);
                }catch(Exception e){
                    LogUtil.je(this, e);
                }
            }
        }
    }

    private static final class ExecutorThreadFactory implements ThreadFactory {

        // Keep track of number of threads created.
        private int count = 0;
        private final int connectionCounterValue;

        private ExecutorThreadFactory(int connectionCounterValue) {
            this.connectionCounterValue = connectionCounterValue;
        }

        public Thread newThread(Runnable runnable) {
            // Names threads from the per-factory count and the connection number, e.g. the first
            // thread of connection 2 gets " 0 (2)" at the end. Each thread is a daemon, so it
            // never keeps the JVM alive by itself.
            Thread thread = new Thread(runnable,
                    "Smack Executor Service " + (count++) +
                            " (" + connectionCounterValue + ")");
            thread.setDaemon(true);
            return thread;
        }
    }
}
