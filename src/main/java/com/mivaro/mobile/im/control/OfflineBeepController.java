/*
 * Receives offline-message beeps from the push client and tracks, per session, which ranges of
 * sequence numbers are still missing. A session's missing ranges are MessageGap objects held in a
 * MessageBlockSequence. Each sequence is cached in a map and persisted to SharedPreferences as a
 * comma-separated list. A filter lets only OfflineBeep through, and each beep is handled on a
 * single background thread. That thread updates the gaps, posts a notification if messages
 * arrived, forwards offline actions, requests contact profiles and passes the sessions to
 * MessagesProcessor. hasHistory reports whether older messages are still missing.
 */
package com.mivaro.mobile.im.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.beep.OfflineBeep;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.pushapi.BeepFilter;
import com.mivaro.mobile.pushapi.BeepListener;
import com.mivaro.mobile.pushapi.Client;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineBeepController {
    private static final String TAG = "OfflineBeepController";

    private static final String OFFLINE_OPCODE = "9002";

    /**
     * Per-session gap records, filled lazily by getGaps.
     */
    private Map<String, MessageBlockSequence> mMessageBlockMap =
            new HashMap<String, MessageBlockSequence>();

    /**
     * Registering here means beeps can arrive as soon as the object is built.
     */
    public OfflineBeepController(Client client) {
        client.addBeepListener(mBeepListener, mBeepFilter);//添加下线数据的监听及过滤器
        LogUtil.d(TAG, "add Offline Beep Listener");
    }

    /**
     * Returns the cached sequence, or loads it on first use for that id. A session with nothing
     * stored starts with one gap from 0 to Long.MAX_VALUE.
     */
    private MessageBlockSequence getGaps(String sessionId) {
        MessageBlockSequence blockSequence;
        if(mMessageBlockMap.containsKey(sessionId)) {
            blockSequence = mMessageBlockMap.get(sessionId);
        } else {
            Context context = BeepManager.getInstance().getContext();
            SharedPreferences sp = LocalDataManager.getInstance(context)
                            .getSharedPreferences("suning_im_offline_gap");
            blockSequence = new MessageBlockSequence(sp, sessionId);
            mMessageBlockMap.put(sessionId, blockSequence);
        }
        return blockSequence;
    }

    /**
     * Names threads offline-processor-0, offline-processor-1 and so on, counting every thread this
     * factory makes.
     */
    private ThreadFactory mOfflineThreadFactory = new ThreadFactory() {
        private static final String OFFLINE_THREAD_NAME = "offline-processor";
        private AtomicInteger mCounter = new AtomicInteger();
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName(OFFLINE_THREAD_NAME + "-" + mCounter.getAndIncrement());
            return thread;
        }
    };
    private ExecutorService mOfflineExecutor = null;

    /**
     * Builds a new single-thread executor when none exists or the old one was shut down, so beeps
     * are processed one at a time in arrival order.
     */
    private void ensureExecutor() {
        if(mOfflineExecutor == null
                || mOfflineExecutor.isShutdown()
                || mOfflineExecutor.isTerminated()) {
            mOfflineExecutor = Executors.newSingleThreadExecutor(mOfflineThreadFactory);
        }
    }


    public long findGap(String sessionId, long begin, long end) {
        return end;

    }

    /**
     * True if any gap starts below seq, meaning some number below seq is still missing. With the
     * initial gap 0..Long.MAX_VALUE, any seq above 0 gives true; with no gaps it gives false.
     */
    public boolean hasHistory(String sessionId, long seq) {
        MessageBlockSequence blockSequence = getGaps(sessionId);
        for(MessageGap gap : blockSequence.mMessageGaps) {
            if(gap.begin < seq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each gap spans begin inclusive to end exclusive, since recvMessageBlock sets end to the
     * first received number and begin to one past the last.
     */
    public static class MessageBlockSequence {
        private static final String SEQUENCE_PREFIX = "sequence_";
        private static final String GAP_PREFIX = "gap_";
        private String mSessionId;
        private SharedPreferences mSharedPreferences;
        private ArrayList<MessageGap> mMessageGaps = new ArrayList<MessageGap>();

        public MessageBlockSequence(SharedPreferences sp, String sessionId) {
            mSessionId = sessionId;
            mSharedPreferences = sp;
            load(sp, sessionId);
        }

        private void init() {
            mMessageGaps.add(new MessageGap(0, Long.MAX_VALUE));
            save();
        }

        /**
         * The sequence_ key marks a session as stored; without it one all-covering gap is created
         * and saved. Stored gaps are read in begin,end pairs, so "0,100,151,200" gives 0..100 and
         * 151..200.
         */
        private void load(SharedPreferences sp, String sessionId) {
            if(!sp.contains(SEQUENCE_PREFIX + sessionId)) {
                // 没有记录下线消息seq
                init();
            } else {
                String gaps = sp.getString(GAP_PREFIX + sessionId, "");
                if(!TextUtils.isEmpty(gaps)) {
                    String[] gapEndpoints = gaps.split(",");//各gap端点以','分隔
                    for(int i = 0; i < gapEndpoints.length; i += 2) {
                        long begin = Long.parseLong(gapEndpoints[i]);
                        long end = Long.parseLong(gapEndpoints[i + 1]);
                        mMessageGaps.add(new MessageGap(begin, end));
                    }
                }
            }
        }

        /**
         * When next is false, the old gaps are cleared and saved before the block is applied. With
         * no gaps left, the block changes nothing and hasHistory turns false. The list is taken as
         * newest first: the last message's sequence is the block's lowest, the first's its
         * highest.
         */
        public void recvOfflineBeep(OfflineBeep.Session session) {
            if(!session.next) {
                mMessageGaps.clear();
                save();
            }
            List<Messages> messages = session.messageList;
            if(!messages.isEmpty()) {//更新
                long msgBegin = Long.parseLong(messages.get(messages.size() - 1).getSequence());
                long msgEnd = Long.parseLong(messages.get(0).getSequence());
                recvMessageBlock(msgBegin, msgEnd);
            }
        }

        /**
         * Example: gap 0..MAX and block 101..150. 101 lies inside the gap and 150 is below its
         * end, so the gap becomes 0..101 and 151..MAX is inserted after it. The iterator's add
         * places the new gap behind the cursor, so the loop does not visit it. A block that starts
         * before a gap and ends inside it moves the gap's begin to one past the block. A block
         * covering a whole gap removes it.
         */
        private void recvMessageBlock(long msgBegin, long msgEnd) {
            ListIterator<MessageGap> gapItr = mMessageGaps.listIterator();
            while(gapItr.hasNext()) {
                MessageGap gap = gapItr.next();
                if(msgBegin < gap.end) {
                    if(msgBegin >= gap.begin) {
                        if(msgEnd < gap.end) {
                            // 消息block落在gap之中
                            MessageGap newGap;
                            long oldEnd = gap.end;
                            gap.end = msgBegin;
                            if(msgEnd + 1 < oldEnd) {//消息block落在gap中间，分成两个gap
                                newGap = new MessageGap(msgEnd + 1,
                                                    oldEnd);
                                gapItr.add(newGap);
                            }
                        } else {
                            gap.end = msgBegin;
                        }
                    } else {
                        if(msgEnd >= gap.end) {
                            // 消息block包含该gap,即gap填充完毕
                            gapItr.remove();
                        } else if(msgEnd >= gap.begin) {
                            gap.begin = msgEnd + 1;
                        }
                    }
                }
            }
            save();
        }

        public void recvSyncResponse() {

        }

        /**
         * Same update as an offline beep but with explicit bounds; next false discards the old
         * gaps first.
         */
        public void recvHistoryResponse(long msgBegin, long msgEnd, boolean next) {
            if(!next) {
				//丢弃旧的gap记录
                mMessageGaps.clear();
                save();
            }
            recvMessageBlock(msgBegin, msgEnd);
        }

        /**
         * Rewrites the whole list each time, and commit() writes synchronously. An empty list is
         * saved as an empty string, which load reads back as no gaps.
         */
        private void save() {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(SEQUENCE_PREFIX + mSessionId, "1");
            StringBuilder sb = new StringBuilder();
            for(MessageGap gap : mMessageGaps) {
                if(sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(gap.begin).append(',').append(gap.end);
            }
            editor.putString(GAP_PREFIX + mSessionId, sb.toString());
            editor.commit();
        }
    }

    public static class MessageGap {
        public long begin;
        public long end;
        public MessageGap(long begin, long end) {
            this.begin = begin;
            this.end = end;
        }
    }

    /**
     * Only OfflineBeep instances pass this filter, and the cast in the listener relies on that.
     */
    private BeepFilter mBeepFilter = new BeepFilter() {
        public boolean accept(Beep beep) {
            return (beep instanceof OfflineBeep);
        }
    };

    private BeepListener mBeepListener = new BeepListener() {
        @Override
        public void process(final Beep beep) {
            LogUtil.d(TAG, "mBeepListener@process");
            ensureExecutor();
            // Runs on the executor thread, not the thread delivering the beep. A null session list
            // skips the gap updates, but each listed session must have a non-null message list.
            // Notification 1066 goes out only if at least one message arrived. Actions are
            // forwarded whenever present. Contact profiles are requested before MessagesProcessor
            // handles the sessions.
            mOfflineExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    OfflineBeep response = (OfflineBeep) beep;
                    List<Messages> msgList = new ArrayList<Messages>();
                    if(response.sessionList != null)
                    for(OfflineBeep.Session s : response.sessionList) {
                        getGaps(s.sessionId).recvOfflineBeep(s);
                        msgList.addAll(s.messageList);
                    }
                    LogUtil.d(TAG, "mBeepListener@process msgsize= "+msgList.size());
                    if(msgList != null && msgList.size() > 0)
                        HandleManager.NotifyHandler
                                .notifyEmptyMessage(1066);//下线消息有变动，发送通知

                    if(response.actionList != null && !response.actionList.isEmpty()) {
                        LogUtil.d(TAG, "mBeepListener process actions");
                        BeepManager.getInstance().processOfflineAction(response.actionList);
                    }
                    if(response.sessionList != null && !response.sessionList.isEmpty()) {
                        List<String> userIds = new ArrayList<String>();//获取各会话的ID
                        for(OfflineBeep.Session session : response.sessionList) {
                            userIds.add(session.sessionId);
                        }
                        ContactController.getInstance().requestContactProfile(userIds);//请求获取会话名片信息
                        LogUtil.d(TAG, "mBeepListener process sessions");
                        MessagesProcessor.getInstance().processOfflineSessions(response.sessionList);
                    }
                }
            });
        }
    };
}
