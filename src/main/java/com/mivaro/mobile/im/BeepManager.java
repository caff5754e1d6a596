/*
 * Keeps one long-lived push connection and routes everything that travels over it.
 * ClientBeepParser turns each raw frame into zero or more Beeps. The Client hands those Beeps to
 * filter/listener pairs, and the listeners pass the work to a single receive thread that calls the
 * contact, message, group and session controllers. Outgoing IQs go through a single send thread:
 * if the status is not 0, a request is either reported as failed through MessagesSendingStack or
 * queued until BeepStatusListener sees status 0 and flushes the queue. connect(context, params)
 * must come first, because it builds the Client and the listeners. The Client, the connection
 * status, the connecting flag and the receipt map are static state shared by the send thread, the
 * receive thread and the Client callbacks.
 */
package com.mivaro.mobile.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.im.beep.OfflineBeep;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.GroupController;
import com.mivaro.mobile.im.control.LocalDataManager;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.MessagesSendingStack;
import com.mivaro.mobile.im.control.OfflineBeepController;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.control.SourceResolve;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.im.entity.DescriptionInfo;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.pushapi.BeepCollector;
import com.mivaro.mobile.pushapi.BeepFilter;
import com.mivaro.mobile.pushapi.BeepListener;
import com.mivaro.mobile.pushapi.BeepParser;
import com.mivaro.mobile.pushapi.Client;
import com.mivaro.mobile.pushapi.ServiceException;
import com.mivaro.mobile.pushapi.StatusListener;
import com.mivaro.mobile.util.Concurrents;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.mobile.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接数据管理
 */
public class BeepManager {

    private static final String TAG = "BeepManager";

    // 单例对观察对象
    private static BeepManager instance = null;

    // 到服务器的连接
    private static Client mClient = null;

    // 回执消息映射
    private static Map<String, String> mReceiptMessageMap = new HashMap<>();

    // 应用与服务器的连接状态
    private static int mConnectStatus = 1;

    // 判断是否正在连接
    private static boolean isConnecting = false;

    // 连接参数
    private ClientParams mClientParams;

    // 上下文
    private Context mContext;

    // IQ缓存对象
    private LinkedBlockingQueue<Beep> mBlockCacheIQs = new LinkedBlockingQueue<>();

    // 发送消息栈
    private MessagesSendingStack mMessagesSendingStack = new MessagesSendingStack();

    // 定义发送线程
    private ExecutorService sendExecutor;

    // 定义接收线程
    private ExecutorService reveiceExecutor;

    // 离线消息控制器
    private OfflineBeepController mOfflineBeepController;

    // 过滤登录鉴权成功报文
    private BeepFilter mLoginAuthFilter = new BeepFilter() {
        // Accepts only opcode 1001. connect() pairs this filter with LoginAuthListener as soon as
        // the Client is built, so this is the only pair registered before status 0 triggers
        // addClientListener.
        @Override
        public boolean accept(Beep beep) {

            boolean accept = false;
            if (beep.opCode.equals("1001")) {
                accept = true;
                LogUtil.v(TAG, "@过滤登录鉴权成功报文");
            }
            return accept;
        }
    };

    // 联系人关系监听
    private RelationListener mRelationListener;

    // 接收消息监听
    private MessageReceivedListener mMessageReceivedListener;

    // 群组消息监听
    private GroupListener mGroupListener;

    // 过滤好友请求报文
    private BeepFilter mRelationFilter = new BeepFilter() {
        // Accepts only opcode 2307. processOfflineAction also uses this filter, to gather offline
        // relation beeps into one batch.
        @Override
        public boolean accept(Beep beep) {
            boolean accept = false;
            if (beep.opCode.equals("2307")) {
                accept = true;
                LogUtil.v(TAG, "@过滤好友请求报文[" + beep.opCode + "-" + beep.id + "]");
            }
            return accept;
        }
    };

    // 过滤联系人列表
    private BeepFilter mFriendListFilter = new BeepFilter() {
        // Accepts only opcode 2304, which the parser passes through unchanged.
        @Override
        public boolean accept(Beep beep) {
            boolean accept = false;
            if (beep.opCode.equals("2304")) {
                accept = true;
                LogUtil.v(TAG, "@过滤联系人列表" + beep.opCode);
            }
            return accept;
        }
    };

    // 联系人列表监听
    private BeepListener mFriendListListener = new BeepListener() {
        @Override
        public void process(final Beep beep) {
            // The body is processed on the shared receive thread, so friend-list handling runs in
            // submission order with every other listener's work. ensureReceiveExecutor recreates
            // that thread if disconnect has shut it down.
            LogUtil.v(TAG, "@联系人列表响应报文" + beep.body);
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ContactController.getInstance().processFriendsList(beep.body);
                }
            });
        }
    };

    // 过滤个人设置列表
    private BeepFilter mSettingsQueryFilter = new BeepFilter() {
        // Accepts only opcode 2002.
        @Override
        public boolean accept(Beep beep) {
            boolean accept = false;
            if (beep.opCode.equals("2002")) {
                accept = true;
            }
            return accept;
        }
    };

    // 个人设置列表监听
    private BeepListener mSettingsQueryListener = new BeepListener() {
        @Override
        public void process(final Beep beep) {
            // Runs ContactController.processSettings on the receive thread, in the same way as the
            // friend-list listener.
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ContactController.getInstance().processSettings(beep.body);
                }
            });
        }
    };

    // 过滤推荐好友请求
    private BeepFilter mRecommondFriendFilter = new BeepFilter() {
        // Accepts only opcode 2302. processOfflineAction uses it as the second check, after the
        // relation filter.
        @Override
        public boolean accept(Beep beep) {
            boolean accept = false;
            if (beep.opCode.equals("2302")) {
                accept = true;
            }
            return accept;
        }
    };

    // 获取推荐联系人列表监听
    private BeepListener mRecommondFriendListener = new BeepListener() {
        @Override
        public void process(final Beep beep) {
            // processOfflineAction calls this listener directly for offline 2302 beeps, one
            // submitted task per beep.
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ContactController.getInstance().processRecommondFriends(beep.body);
                }
            });
        }
    };

    // 过滤群组请求报文
    private BeepFilter mGroupFilter = new BeepFilter() {
        @Override
        public boolean accept(Beep beep) {
            // The same fourteen opcodes must appear in this filter, in a wrapping branch of
            // ClientBeepParser.parse and in GroupListener. If a new group opcode is missing from
            // any of the three, it goes nowhere: the parser drops it, or it is filtered out, or it
            // is accepted but ignored.
            return beep.opCode.equals("4001") ||
                    beep.opCode.equals("4101") ||
                    beep.opCode.equals("4102") ||
                    beep.opCode.equals("4103") ||
                    beep.opCode.equals("4104") ||
                    beep.opCode.equals("4106") ||
                    beep.opCode.equals("4201") ||
                    beep.opCode.equals("4202") ||
                    beep.opCode.equals("4203") ||
                    beep.opCode.equals("4204") ||
                    beep.opCode.equals("4301") ||
                    beep.opCode.equals("4302") ||
                    beep.opCode.equals("4303") ||
                    beep.opCode.equals("4304");
        }
    };

    // 过滤接收消息的报文
    private BeepFilter mMessageReceivedFilter = new BeepFilter() {
        @Override
        public boolean accept(Beep beep) {

            // The filter sees the opcodes of the split inner beeps, not of the outer batch frame.
            // An inner 3001 is accepted here, while an inner 2307 from the same batch is left to
            // the relation filter. 9001 and any opcode not listed are rejected.
            boolean accept = false;
            if (beep.opCode.equals("3001")
                    || beep.opCode.equals("4401")
                    || beep.opCode.equals("3301")
                    || beep.opCode.equals("3203")) {
                LogUtil.v(TAG, "@过滤接收消息报文[" + beep.opCode + "]");
                accept = true;
            } else if (beep.opCode.equals("3201")) {
                LogUtil.v(TAG, "@过滤接收消息报文[" + beep.opCode + "]");
                accept = true;
            } else if (beep.opCode.equals("3202")) {
                LogUtil.v(TAG, "@过滤接收历史消息报文[" + beep.opCode + "]");
                accept = true;
            } else if (beep.opCode.equals("9001")) {
                accept = false;
            }
            return accept;
        }
    };

    // 解析报文管道
    private class ClientBeepParser implements BeepParser {

        /**
         * Maps one frame to a list of Beeps for the Client to deliver. Opcodes with no branch
         * here, and 9999, 9001, 3999 and 1002, return an empty list and so reach no listener. 3999
         * and 1002 are handled directly on whichever thread calls parse, without the receive
         * executor.
         */
        @Override
        public List<Beep> parse(String id, String opCode, String body) {

            List<Beep> results = new ArrayList<>();
            Beep beep = null;
            // 如果是回执报文，回调回执
            if (opCode.equals("9999")) {
                // Shares its lock with registReceipt, with disconnect and with the failure path in
                // sendIQ. Ids are registered on the send thread while receipts are looked up here.
                synchronized (mReceiptMessageMap) {
                // Only ids that registReceipt recorded get a callback. A 9999 for an id that was
                // never registered, or was already handled, does nothing.
                if (mReceiptMessageMap.containsKey(id)) {

                    // The stored opcode of the original request chooses the handler: 3001 and 4401
                    // go to the sending stack, 2303 and 2305 go to ContactController.
                    if (mReceiptMessageMap.get(id).equals("3001")) {
                        mMessagesSendingStack.rcvReceipt(id, opCode, body);
                    } else if (mReceiptMessageMap.get(id).equals("4401")) {
                        mMessagesSendingStack.rcvReceipt(id, opCode, body);
                    } else if (mReceiptMessageMap.get(id).equals("2303")) {
                        ContactController.getInstance().processDeleteFriendReceipt(id);
                    } else if (mReceiptMessageMap.get(id).equals("2305")) {
                        ContactController.getInstance().processModifyRemarkNameReceipt(id);
                    }
                    // Removing the entry makes each receipt one-shot. A repeated 9999 with the
                    // same id finds no entry.
                    mReceiptMessageMap.remove(id);
                }
                }
                // 登录鉴权，重新封装为新报文
            } else if (opCode.equals("1001")) {
                // The 1001 beep reaches LoginAuthListener through mLoginAuthFilter.
                beep = new Beep(id, opCode, body);
                results.add(beep);
                // 同步设置资源，同步时间戳
            } else if (opCode.equals("3201")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
                // 获取好友关系列表，全部联系人列
            } else if (opCode.equals("2304")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("2002")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("2302") || opCode.equals("2307")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("2303")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("3202")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("3001")
                    || opCode.equals("4401")
                    || opCode.equals("3301")
                    || opCode.equals("3203")) {
                try {
                    // A batch frame must carry a sequence field and a messageList array. getString
                    // throws when sequence is absent, which sends the frame to the catch block.
                    JSONObject argObj = new JSONObject(body);
                    // 报文须包含sequence字段
                    argObj.getString("sequence");
                    JSONArray messageList = argObj.getJSONArray("messageList");
                    results = new ArrayList<>();
                    for (int i = 0; i < messageList.length(); i++) {
                        // Each element is parsed again to read its own opCode. The inner beep
                        // keeps the outer frame id and uses the element's JSON text as its body.
                        JSONObject action = new JSONObject(messageList.get(i).toString());
                        String actionOpCode = action.getString("opCode");
                        // Example: an outer 3001 with messageList
                        // [{"opCode":"3001",...},{"opCode":"2307",...}] yields two beeps with the
                        // same id, one with opcode 3001 and one with 2307.
                        beep = new Beep(id, actionOpCode, messageList.get(i).toString());
                        results.add(beep);
                    }
                } catch (JSONException e) {
                    // On a JSON error, such as a missing sequence, messageList or element opCode,
                    // the frame is appended whole with its outer opcode. The message filter still
                    // accepts that opcode.
                    e.printStackTrace();
                    beep = new Beep(id, opCode, body);
                    results.add(beep);
                }
            } else if (opCode.equals("9001")) {
                try {
                    // The body is parsed and both arrays are read, but no beep is added, so a 9001
                    // frame produces an empty list.
                    JSONObject argObj = new JSONObject(body);
                    argObj.getJSONArray("actionList");
                    argObj.getJSONArray("sessionList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 请求消息
            } else if (opCode.equals("9002")) {
                // 9002 is wrapped as an OfflineBeep instead of a plain Beep.
                beep = new OfflineBeep(id, opCode, body);
                results.add(beep);
                // 发送消息
            } else if (opCode.equals("3999")) {
                // Handled on the parsing thread, and the returned list stays empty.
                MessagesController.getInstance().processSendMessageResponse(opCode, body);
                // 查询消息输入状态
            } else if (opCode.equals("1002")) {
                MessagesController.getInstance().processInputStatus(opCode, body);
                //群组消息
            } else if (opCode.equals("4001")) {
                // Each group opcode from here to 4304 is wrapped unchanged, so GroupListener gets
                // the original body.
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4101")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4102")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4103")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4104")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4106")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4201")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4202")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4203")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4204")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4301")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4302")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4303")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            } else if (opCode.equals("4304")) {
                beep = new Beep(id, opCode, body);
                results.add(beep);
            }
            return results;
        }
    }

    // 连接服务器状态监听
    private class BeepStatusListener implements StatusListener {

        @Override
        public void onStatus(int status, Bundle data) {
            // The connecting flag is cleared for every status. This lets a later connect(context,
            // params) call reconnect instead of just logging that a connection attempt is under
            // way.
            isConnecting = false;
            mConnectStatus = status;
            // Status 0 is the value sendIQ, sendSyncIQ and reconnect treat as connected.
            if (status == 0) {
                LogUtil.v(TAG, "@服务端连接成功");
				HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.CLIENT_CONNECTED);
                // Listeners are added before the cached queue is flushed, so replies to cached
                // requests such as the friend list find a listener. This runs on every status 0,
                // with the same listener objects each time.
                addClientListener();
                // The cache is drained on the status callback thread, not on the send executor.
                sendCacheIQ();
                // 连接成功后缓存用户连接参数，用户下次进行连接
                LocalDataManager.getInstance(mContext).saveClientParams(mClientParams);
            } else if (status == 3) {
                LogUtil.v(TAG, "@服务端连接鉴权失败");
				HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.CLIENT_AUTH_FAIL);
                // 服务器断开连接
            } else if (status == 2) {
                LogUtil.v(TAG, "@服务端连接被断开");
                HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.CLIENT_KICKED);
                // Raises an exception here if no context was set through connect or setContext.
                if (mContext == null) {
                    throw new NullPointerException("关闭网络服务的时候 Context为空");
                }
                // disconnect stops and drops the Client, shuts both executors, clears receipts and
                // cached beeps, and sets the status back to 1.
                BeepManager.getInstance().disconnect(mContext);

                // 客户端请求失败，尝试重新连接
            } else if (status == 1) {
                LogUtil.v(TAG, "@服务端连接失败");
                HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.CLIENT_DISCONNECT);
                // Stores "1" as the description flag, where disconnect stores "0".
                LocalDataManager.getInstance(mContext).saveDescription("1");
                // The status is now 1, so reconnect re-initialises the existing Client only when
                // the network is available and a user id and token are present.
                reconnect();
            }
        }
    }

    // 获取实例
    public static BeepManager getInstance() {
        // Created lazily on the first call. The private constructor makes this the only way to
        // obtain an instance.
        if (instance == null) {
            instance = new BeepManager();
        }
        return instance;
    }

    private class MessageReceivedListener implements BeepListener {

        @Override
        public void process(final Beep beep) {
            // Dispatches by opcode on the receive thread. Only the 3001, 4401, 3301 and 3203 group
            // reaches MessagesController. 3201 and 3202 are only logged here.
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (beep.opCode.equals("3001")
                            || beep.opCode.equals("4401")
                            || beep.opCode.equals("3301")
                            || beep.opCode.equals("3203")) {
                        LogUtil.v(TAG, "@处理接收消息报文[" + beep.opCode + "-" + beep.id + "]");
                        try {
                            MessagesController.getInstance().processReceiveMessage(beep);
                        } catch (JSONException e) {
                            // A JSONException from processReceiveMessage is printed and that beep
                            // is dropped. Later tasks on the receive thread still run.
                            e.printStackTrace();
                        }
                    } else if (beep.opCode.equals("3201")) {
						LogUtil.v(TAG, "@处理接收消息报文[" + beep.opCode + "-" + beep.id + "]");
                    } else if (beep.opCode.equals("3202")) {
						LogUtil.v(TAG, "@处理接收历史消息报文[" + beep.opCode + "-" + beep.id + "]");
                    }
                }
            });
        }
    }

    // 群组监听
    private class GroupListener implements BeepListener {
        @Override
        public void process(final Beep beep) {
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
					// 4202, 4204 and 4303 go to SessionController, and every other listed group
					// opcode goes to GroupController. Each handler gets the whole Beep, not just
					// its body.
					if (beep.opCode.equals("4001")) {
						GroupController.getInstance().processCreateGroupResponse(beep);

                    } else if (beep.opCode.equals("4101")) {
						GroupController.getInstance().processInviteMembersResponse(beep);

                    } else if (beep.opCode.equals("4102")) {
						GroupController.getInstance().processInvited(beep);

                    } else if (beep.opCode.equals("4103")) {
						GroupController.getInstance().processGroupMemberChanged(beep);

                    } else if (beep.opCode.equals("4104")) {
						GroupController.getInstance().processQuitResponse(beep);

                    } else if (beep.opCode.equals("4106")) {
						GroupController.getInstance().processQuitOrKicked(beep);

                    } else if (beep.opCode.equals("4201")) {
						GroupController.getInstance().processUpdateGroupResponse(beep);

                    } else if (beep.opCode.equals("4202")) {
						SessionController.getInstance().processUpdateSessionSettingResponse(beep);

                    } else if (beep.opCode.equals("4203")) {
						GroupController.getInstance().processGroupChanged(beep);

                    } else if (beep.opCode.equals("4204")) {
						SessionController.getInstance().processSessionSettingChanged(beep);

                    } else if (beep.opCode.equals("4301")) {
						GroupController.getInstance().processQuerySavedGroupResponse(beep);

                    } else if (beep.opCode.equals("4302")) {
						GroupController.getInstance().processQueryGroupMembersResponse(beep);

                    } else if (beep.opCode.equals("4303")) {
						SessionController.getInstance().processQuerySessionSettingResponse(beep);

                    } else if (beep.opCode.equals("4304")) {
						GroupController.getInstance().processQueryGroupResponse(beep);
					}
                }
            });
        }

    }

    // 联系人关系监听
    private class RelationListener implements BeepListener {

        @Override
        public void process(final Beep beep) {
            // Handles one live 2307 beep by passing its body to
            // ContactController.processRelationAction.
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v(TAG, "@处理好友请求报文");
                    ContactController.getInstance().processRelationAction(beep.body);
                }
            });
        }

        /**
         * 处理多个好友请求报文
         */
        public void process(final List<Beep> relationActions) {

            // The whole list is submitted as a single task. processOfflineAction calls this even
            // when the list is empty.
            ensureReceiveExecutor();
            reveiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v(TAG, "@处理（多个）好友请求报文");
                    ContactController.getInstance().processOfflineRelationActions(relationActions);
                }
            });
        }
    }

    // 定义同步历史消息过滤器
    private class PullHistoryMessageFilter implements BeepFilter {

        /**
         * Accepts only opcode 3202. switchSyncFilter is the only place it is created, and it
         * serves sendSyncIQ collectors.
         */
        @Override
        public boolean accept(Beep beep) {

            boolean accept = false;
            if (beep.opCode.equals("3202")) {
                accept = true;
                LogUtil.v(TAG, "@过滤同步历史消息请求响应报文[" + beep.opCode + "-" + beep.id + "]");
            }
            return accept;
        }
    }

    // 定义鉴权监听
    private class LoginAuthListener implements BeepListener {

        @Override
        public void process(Beep beep) {
            // Runs on whatever thread the Client delivers the 1001 beep on, not on the receive
            // executor. processResource requests the friend list before the device info is sent.
            LogUtil.v(TAG, "@处理登录鉴权成功业务");
            processResource(beep.body);
            processServiceTimeStamp(beep.body);
            // 登录成功，发送机型消息
            ContactController.getInstance().sendDeviceInfoIQ(mContext, true);
        }
    }

    // 私有构造函数
    private BeepManager() {

    }

    // 发送同步消息过滤器
    private PullHistoryMessageFilter mPullHistoryMessageFilter;

    /**
     * 连接服务器
     */
    public void connect(final Context context, final ClientParams clientParams) {
        // A null context or null params is refused with only a log entry.
        if (context != null && clientParams != null) {

            LogUtil.v(TAG, "@初始化客户端连接服务，context：" + context + " clientParams:" + clientParams.toString());
            // The context is replaced on every valid call. The params are stored only when no
            // Client exists yet, so later calls reconnect with the params from the first full
            // connect.
            this.mContext = context;
            // 构建客户端
            if (mClient == null) {
                LogUtil.v(TAG, "@客户端连接服务， 连接服务器...");
                mClientParams = clientParams;
                connect();
            } else if (!isConnecting) {
                LogUtil.v(TAG, "@客户端连接服务，重新连接服务器...");
                reconnect();
            } else {
                LogUtil.v(TAG, "@客户端连接服务，正在连接服务器...");
            }

        } else {
            LogUtil.e(TAG, "@客户端连接服务，入参错误，连接被拒绝");
        }
    }

    /**
     * 连接服务器
     */
    private void connect() {
        // Returns before the connecting flag is set and before a Client is built. mClient stays
        // null, so the next connect(context, params) tries a full build again.
        if (TextUtils.isEmpty(mClientParams.getUserId()) || TextUtils.isEmpty(mClientParams.getToken())) {
            LogUtil.e(TAG, "@客户端连接服务异常，[the userId or token is empty]");
            return;
        }

        // Stays true until BeepStatusListener.onStatus runs. While it is set, further
        // connect(context, params) calls only log.
        isConnecting = true;
        CacheData.setClientUserId(mClientParams.getUserId());
        CacheData.setClientToken(mClientParams.getToken());
        // A new Client is built on each full connect, with the parser that splits batch frames.
        // The relation, message and group listener objects are created here but only registered on
        // status 0.
        mClient = new Client(mContext, new ClientBeepParser());
        mClient.addBeepListener(new LoginAuthListener(), mLoginAuthFilter);
        mClient.setStatusListener(new BeepStatusListener());
        mRelationListener = new RelationListener();
        mMessageReceivedListener = new MessageReceivedListener();
        mGroupListener = new GroupListener();
        // Until this line runs, getOfflineBeepController returns null.
        mOfflineBeepController = new OfflineBeepController(mClient);
        // 初始化构造请求报文
        DescriptionInfo descriptionInfo = LocalDataManager.getInstance(mContext).obtainDescriptionInfo();
        // The description is taken from LocalDataManager just before init, so it reflects the
        // latest flag stored by onStatus or disconnect.
        mClient.init(mClientParams.getServerIp(), mClientParams.getServerPort(), mClientParams.getUserId(),
                mClientParams.getToken(), mClientParams.getResource(), descriptionInfo.toString(), "");
    }

    /**
     * 重新连接服务器，仅在未连接且网络可用时进行
     */
    private void reconnect() {

        // Both come from an earlier connect(context, params), so a reconnect before any connect
        // does nothing.
        if (mContext == null || mClientParams == null) {
            LogUtil.e(TAG, "@客户端连接服务，入参错误，连接被拒绝");
            return;
        }

        // Skips the attempt if the status is already 0 or NetUtils reports no network. Nothing
        // here schedules a retry.
        if (mConnectStatus == 0
                || !NetUtils.isNetWorkAvailable(mContext)) {
            LogUtil.e(TAG, "@客户端重新连接服务异常，[The network service has connected or network is not availabe]");
            return;
        }

        if (TextUtils.isEmpty(mClientParams.getUserId()) || TextUtils.isEmpty(mClientParams.getToken())) {
            LogUtil.e(TAG, "@客户端重新连接服务异常，[the userId or token is empty]");
            return;
        }
        // Reuses the existing Client and calls init again. No new Client is built and
        // LoginAuthListener is not added a second time.
        isConnecting = true;
        DescriptionInfo descriptionInfo = LocalDataManager.getInstance(mContext).obtainDescriptionInfo();
        mClient.init(mClientParams.getServerIp(), mClientParams.getServerPort(), mClientParams.getUserId(),
                mClientParams.getToken(), mClientParams.getResource(), descriptionInfo.toString(), "");
    }

    // 断开服务器
    public void disconnect(Context context) {
        LogUtil.v(TAG, "@客户端断开连接服务。。。");

        if (mClient != null) {
            // Stopping and dropping the Client means the next connect(context, params) takes the
            // full build path.
            mClient.stop();
            mClient = null;
        }
        if (sendExecutor != null) {
            // shutdown lets tasks already submitted run but refuses new ones. ensureSendExecutor
            // and ensureReceiveExecutor create fresh threads on the next use.
            sendExecutor.shutdown();
            sendExecutor = null;
        }
        if (reveiceExecutor != null) {
            reveiceExecutor.shutdown();
            reveiceExecutor = null;
        }
        // Setting status 1 makes later sendIQ calls report failure or cache the request instead of
        // sending.
        setConnectStatus(1);
        LocalDataManager.getInstance(context).saveDescription("0");
        // Pending receipts are discarded, so requests sent before the disconnect get no receipt
        // callback afterwards.
        synchronized (mReceiptMessageMap) {
            mReceiptMessageMap.clear();
        }
        mBlockCacheIQs.clear();
    }

    /**
     * 发送意图请求
     *
     * @param iq
     */
    public void sendIQ(final IQ iq) {
        // Every send is serialised on the single send thread, so requests go out in the order
        // sendIQ was called.
        LogUtil.v(TAG, "@发送消息:" + iq.toJson());
        ensureSendExecutor();
        sendExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The Beep copies the IQ's id, opcode and JSON body. The id is the key that later
                // matches a 9999 receipt.
                Beep beep = new Beep();
                beep.id = iq.getId();
                beep.opCode = iq.getOpCode();
                beep.body = iq.getBody().toJson();
                // The status is read when the task runs, not when it is submitted, so a disconnect
                // in between sends the request down the not-connected path.
                if (mConnectStatus == 0) {
                    // Registered before sending, so a fast 9999 finds it; dropped when sendBeep
                    // throws.
                    registReceipt(iq);
                    try {
                        mClient.sendBeep(beep);
                    } catch (ServiceException e) {
                        e.printStackTrace();
                        synchronized (mReceiptMessageMap) {
                            mReceiptMessageMap.remove(beep.id);
                        }
                        // A send error is reported to the sending stack like a receipt with a null
                        // opcode, carrying a failure text as the body.
                        mMessagesSendingStack.rcvReceipt(beep.id, null, "The message failed to send");
                    }
                } else {
                    LogUtil.e(TAG, "@发送消息[The Connection has not connected]");
                    // When not connected the failure is reported through the sending stack with a
                    // null opCode in place of a receipt. Other requests (e.g. the friend list asked
                    // for at login, before status 0 arrives) wait in the cache for status 0.
                    if (mMessagesSendingStack.rcvReceipt(beep.id, null, "The Connection has not connected") == null) {
                        // registReceipt records only 3001, 4401, 2303 and 2305. A cached 2304
                        // friend-list request is queued without a map entry.
                        registReceipt(iq);
                        // offer on this unbounded LinkedBlockingQueue does not wait. sendCacheIQ
                        // sends queued beeps in FIFO order.
                        mBlockCacheIQs.offer(beep);
                    }
                }
            }
        });
    }

    /**
     * 发送同步请求，等待回执
     */
    public Beep sendSyncIQ(IQ iq) {
        // Runs on the caller's thread, not the send executor. While connected it blocks until the
        // collector returns a result or the 5000L wait ends. When not connected it returns null at
        // once.
        LogUtil.v(TAG, "@发送同步消息:" + iq.toJson());
        Beep result = null;
        if (mConnectStatus == 0) {
            // The collector is added before the beep is sent, so a fast response is not missed.
            // Only opcode 3202 gets a filter from switchSyncFilter; every other opcode passes
            // null.
            BeepCollector collector = mClient.addBeepCollector(switchSyncFilter(iq.getOpCode()));
            Beep beep = new Beep();
            beep.id = iq.getId();
            beep.opCode = iq.getOpCode();
            beep.body = iq.getBody().toJson();
            try {
                mClient.sendBeep(beep);
            } catch (ServiceException e) {
                // A send error is only printed. The wait on the collector still follows.
                e.printStackTrace();
            }
            result = collector.nextResult(5000L);
            // Cancelled whether or not a beep was collected.
            collector.cancel();
            LogUtil.v(TAG, "@发送同步消息完成");
        } else {
            LogUtil.e(TAG, "@发送同步消息[The Connection has not connected]");
        }
        return result;

    }

    /**
     * 发送缓存队列IQ请求
     */
    private void sendCacheIQ() {
        // Called from onStatus on status 0.
        LogUtil.v(TAG, "@发送缓存队列消息:" + mBlockCacheIQs.size());
        if (mBlockCacheIQs.isEmpty()) {
            return;
        }
        Beep beep;
        // Drains the queue until poll returns null. A beep whose send throws is printed and
        // dropped, not queued again.
        while ((beep = mBlockCacheIQs.poll()) != null) {
            try {
                mClient.sendBeep(beep);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册回执对象
     */
    private void registReceipt(IQ iq) {
        // Only these four opcodes wait for a 9999 receipt. If the same id is registered twice, the
        // later opcode overwrites the earlier one.
        LogUtil.v(TAG, "@注册需要回执的请求消息:" + iq.getId() + "-" + iq.getOpCode());
        if (iq.getOpCode().equals("3001")
                || iq.getOpCode().equals("4401")
                || iq.getOpCode().equals("2303")
                || iq.getOpCode().equals("2305")) {
            synchronized (mReceiptMessageMap) {
                mReceiptMessageMap.put(iq.getId(), iq.getOpCode());
            }
        }
    }

    /**
     * 跳转同步过滤器
     */
    private BeepFilter switchSyncFilter(String key) {

        // Builds one PullHistoryMessageFilter lazily and reuses it for every 3202 call. Any other
        // key returns null.
        BeepFilter filter = null;
        if (key.equals("3202")) {
            if (mPullHistoryMessageFilter == null) {
                mPullHistoryMessageFilter = new PullHistoryMessageFilter();
            }
            filter = mPullHistoryMessageFilter;
        } else if (key.equals("")) {

        }
        return filter;
    }

    // 保证执行发送消息队列
    private void ensureSendExecutor() {
        // Also recreates the thread after disconnect has shut it down, so sendIQ keeps working
        // after a reconnect.
        if (sendExecutor == null || sendExecutor.isShutdown()) {
            sendExecutor = Concurrents.newSingleThreadExecutor("send");
        }
    }

    // 保证执行接收消息队列
    private void ensureReceiveExecutor() {
        // Every listener calls this before submitting, so the receive thread exists again after a
        // disconnect.
        if (reveiceExecutor == null || reveiceExecutor.isShutdown()) {
            reveiceExecutor = Concurrents.newSingleThreadExecutor("receive");
        }
    }

    /**
     * 添加需监听事件
     */
    private void addClientListener() {
        // Registers six filter/listener pairs on the current Client. The listener objects come
        // from connect(), so connect must have run first.
        LogUtil.v(TAG, "@注册客户端监听器[联系人关系监听、接收消息监听]");
        mClient.addBeepListener(mRelationListener, mRelationFilter);
        mClient.addBeepListener(mMessageReceivedListener, mMessageReceivedFilter);
        mClient.addBeepListener(mGroupListener, mGroupFilter);
        mClient.addBeepListener(mFriendListListener, mFriendListFilter);
        mClient.addBeepListener(mRecommondFriendListener, mRecommondFriendFilter);
        mClient.addBeepListener(mSettingsQueryListener, mSettingsQueryFilter);
    }

    /**
     * 处理服务器时间戳，保存与本地时间的偏移
     */
    private void processServiceTimeStamp(String body) {
        // If the timestamp field is missing, the error is logged and neither the cache nor stored
        // data changes.
        try {
            JSONObject obj = new JSONObject(body);
            long serverTime = obj.getLong("timestamp");
            // The offset is server time minus local time. Example: a server timestamp of 1,000,500
            // against a local 1,000,000 gives 500, and adding 500 to local time approximates
            // server time.
            long timeDiff = serverTime - System.currentTimeMillis();
            // 数据存储至缓存
            CacheData.servertime = timeDiff;
            // 数据存储固话保存
            LocalDataManager.getInstance(mContext).saveServiceTime(timeDiff);
            LogUtil.v(TAG, "@保存服务器时间:" + serverTime + " 偏移时间:" + timeDiff);
        } catch (JSONException e) {
            LogUtil.e(TAG, "@保存服务器时间失败:" + e.getMessage());
        }
    }

    /**
     * 保存消息源，并请求好友列表
     */
    private void processResource(String body) {
        // The friend list is requested before the resource is saved. If the resource field is
        // missing, neither the request nor the save happens.
        try {
            JSONObject obj = new JSONObject(body);
            String resource = obj.getString("resource");
            ContactController.getInstance().requestFriendsList(resource);
            // 保存资源
            LocalDataManager.getInstance(mContext).setResource(SourceResolve.removeResource(resource));
            LogUtil.v(TAG, "@保存消息源:" + resource);
        } catch (JSONException e) {
            LogUtil.e(TAG, "@保存消息源失败:" + e.getMessage());
        }
    }

    /**
     * 区分离线消息筛选处理
     */
    public void processOfflineAction(List<Beep> beeps) {
        // Relies on the listeners created in connect(), since mRelationListener and mGroupListener
        // are null before the first full connect.
        LogUtil.v(TAG, "@处理离线消息:" + beeps.size());
        List<Beep> actionLs = new ArrayList<>();
        for (Beep beep : beeps) {

            // The checks run in order: relation, then recommend, then group. Beeps matching none
            // are ignored. Example: [2307, 4001, 2302, 2307] gives one batch of the two 2307
            // beeps, one group task for 4001 and one recommend task for 2302.
            if (mRelationFilter.accept(beep)) {
                actionLs.add(beep);
            } else if (mRecommondFriendFilter.accept(beep)) {
                mRecommondFriendListener.process(beep);
            } else if (mGroupFilter.accept(beep)) {
                mGroupListener.process(beep);
            }
        }
        // 联系人关系报文
        mRelationListener.process(actionLs);
    }

    public int getConnectStatus() {
        return mConnectStatus;
    }

    public void setConnectStatus(int mConnectStatus) {
        // Writes the static field that sendIQ, sendSyncIQ, reconnect and onStatus all read.
        BeepManager.mConnectStatus = mConnectStatus;
    }

    public ClientParams getClientParams() {
        return mClientParams;
    }

    public Context getContext() {
        return this.mContext;
    }

    public void setContext(Context context) {
        // Replaces the context used by reconnect, onStatus and the LocalDataManager calls.
        this.mContext = context;
    }

    public OfflineBeepController getOfflineBeepController() {
        // Null until the first full connect builds a Client.
        return mOfflineBeepController;
    }

    public MessagesSendingStack getMessagesSendingStack() {
        // The same stack instance lasts for the manager's lifetime, across disconnects and
        // reconnects.
        return mMessagesSendingStack;
    }
}
