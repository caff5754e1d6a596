/*
 * Shows the signed-in user's chat sessions under a header with system-message and reminder
 * entries, or a login prompt when no IM client user id is cached. mAllSessions is the single list
 * handed to SessionListAdapter; processLogin and doAsyncLoaderData refill it from
 * SessionController and notify the adapter. handleMessage reloads sessions or toggles the
 * no-network banner depending on the message code. The header's red dots come from preference
 * flags read in onResume, and the reminder flag is recomputed when the QryNoticeMsg request
 * returns. Tapping a session opens a chat or a common-message screen, and a long press offers
 * deletion.
 */
package com.mivaro.football.IM.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.task.ICallBackData;
import com.mivaro.football.App;
import com.mivaro.football.IM.adapter.SessionListAdapter;
import com.mivaro.football.IM.entity.QryNoticeMsgParam;
import com.mivaro.football.IM.entity.QryNoticeMsgResult;
import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseFragment;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.framework.utils.PreferencesHelper;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionListFragment extends IMBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, ICallBackData {

    private TextView noNetView;// 显示没有网络的view

    private SessionListAdapter mSessionListAdapter;// 消息列表

    /**
     * The adapter gets this list instance in onCreateView; it is only refilled with clear and
     * addAll, never reassigned.
     */
    private ArrayList<Session> mAllSessions = new ArrayList<Session>();

    private ListView mListView;// 消息列表

    private LinearLayout mLEmpty;// 未登录时显示的视图

    private LinearLayout mLMsg;// 我的提醒

    private Button mLoginBtn;// 登录按钮

    private ImageView mSystemMsgImg;

    private ImageView mNoticeMsgImg;

    /**
     * Set in onCreate and used for the red-dot flags and the last reminder time.
     */
    private PreferencesHelper mHelper;

    public static SessionListFragment newInstance() {
        Bundle args = new Bundle();
        SessionListFragment fragment = new SessionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 re-evaluates the logged-in layout before reloading; the other reload codes only
        // refresh the session list.
        switch (msg.what) {
            case 1:
            {
                processLogin();
                doAsyncLoaderData();
            }
            break;
            case 777:
                // 接收到信息
                doAsyncLoaderData();
                break;
            case 1027:
                doAsyncLoaderData();
                break;
            case 1028:
                doAsyncLoaderData();
                break;
            case 1029:
                doAsyncLoaderData();
                break;
            case 1042:
            case 1043:
            case 1054:
            case 1084:
            case 1096:
            case 1098:
            case 1101:
            {
                doAsyncLoaderData();
            }
            break;
            case 1062:
                // Code 1062 hides the banner, and 1063 shows it with the connect-error text; 1064
                // and 1065 show it without changing its text, so it keeps whatever text it last
                // had.
                noNetView.setVisibility(View.GONE);
                break;
            case 1063:
                noNetView.setVisibility(View.VISIBLE);
                noNetView.setText(getString(R.string.__IM_connect_error));
                break;
            case 1064:
                noNetView.setVisibility(View.VISIBLE);
                break;
            case 1065:
                noNetView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Every code returns false, so no message is reported as consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sessions are reloaded on each resume, so changes made in chat screens appear when the
        // user returns.
        doAsyncLoaderData();
        // 系统消息小红点
        mSystemMsgImg.setVisibility(mHelper.getBoolean("UMENG_NEW_MSG", false) ? View.VISIBLE : View.GONE);
        // 我的提醒小红点
        mNoticeMsgImg.setVisibility(mHelper.getBoolean("NOTICE_MSG_FLAG", false) ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 如果获取到了userId，则显示已登陆的界面，再根据连接状态设置相应的界面
     */
    private void processLogin() {
        // The logged-in state is judged only by a non-empty cached IM client user id.
        if (!TextUtils.isEmpty(CacheData.getClientUserId())) {
            int status = BeepManager.getInstance().getConnectStatus();
            // A connect status of 0 hides the banner; any other value shows it.
            noNetView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            // This replaces the contents of the shared list. doAsyncLoaderData later
            // replaces the contents.
            mAllSessions.clear();
            // This reads sessions on the calling thread, unlike doAsyncLoaderData, which reads
            // them in the background.
            mAllSessions.addAll(SessionController.getInstance().getSessions());
            // On the first call from onCreateView the adapter does not exist yet, because it is
            // created after processLogin, hence the null check.
            if (mSessionListAdapter != null) {
                mSessionListAdapter.notifyDataSetChanged();
            }
            mLEmpty.setVisibility(View.GONE);
            mLMsg.setVisibility(View.VISIBLE);
        } else {
            mLMsg.setVisibility(View.GONE);
            mLEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器端获取我的提醒消息列表
     */
    private void loadData() {
        // Login here is checked through com.mivaro.football.cache.CacheData, not the IM CacheData
        // that processLogin uses.
        if (com.mivaro.football.cache.CacheData.isLogin()) {
            loadMyRemindData();
        }
    }

    /**
     * 我的提醒消息
     */
    private void loadMyRemindData() {
        QryNoticeMsgParam mParams = new QryNoticeMsgParam();
        // Only index 0 is requested, and resolveResultData reads only the first returned item.
        mParams.index = 0L;
        taskDataParam(mParams);
    }

    /**
     * @param params 请求参数
     * @description 加载数据
     */
    private AsyncDataLoader taskDataParam(IParams params) {
        // Defaults to a visible loading message on a foreground request.
        return taskDataParam(params, "加载中...", false);
    }

    private AsyncDataLoader taskDataParam(IParams params, String message, boolean isBackgroudRequest) {
        // When offline, a toast is shown, no request is made and null is returned; callers here
        // ignore the return value.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            ToastUtil.displayToast(R.string.network_error);
            return null;
        }

        // This fragment is the callback, so results arrive in resolveResultData and failures in
        // onRequestError.
        AsyncDataLoader mDataLoader = new AsyncDataLoader(this, isBackgroudRequest);
        mDataLoader.setHostUrl(Common.HOST_URL);
        mDataLoader.execute(params);
        mDataLoader.setLoadingMessage(message);
        return mDataLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHelper must be set before onResume and resolveResultData read the red-dot flags.
        this.mHelper = App.getInstance().getPreferencesHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_session_list, null);
        mListView = (ListView) view.findViewById(R.id.lv_mixed_msgs);
        // addHeadView runs before setAdapter and before processLogin, because it assigns mLMsg,
        // which processLogin toggles.
        addHeadView();
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        noNetView = (TextView) view.findViewById(R.id.no_net);
        mLEmpty = (LinearLayout) view.findViewById(R.id.session_empty_layout);
        mLoginBtn = (Button) view.findViewById(R.id.session_list_login_btn);
        // processLogin only sets visibility and the list contents here; the adapter built below
        // picks up the already-filled mAllSessions.
        processLogin();
        // 未登录
        mLEmpty.setVisibility(TextUtils.isEmpty(CacheData.getClientUserId()) ? View.VISIBLE : View.GONE);
        mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessions);
        mListView.setAdapter(mSessionListAdapter);
        mLoginBtn.setOnClickListener(this);
        // Tapping the banner opens the system settings screen (see onClick).
        noNetView.setOnClickListener(this);
        // 从服务器端获取我的提醒消息列表
        loadData();
        return view;
    }

    /**
     * 添加系统消息和消息的布局
     */
    private void addHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.__session_list_head_view, null);
        LinearLayout mLSystemMsg = (LinearLayout) headView.findViewById(R.id.im_system_msg);
        mLMsg = (LinearLayout) headView.findViewById(R.id.im_msg);
        mSystemMsgImg = (ImageView) headView.findViewById(R.id.system_red_flag);
        mNoticeMsgImg = (ImageView) headView.findViewById(R.id.myreminder_red_flag);
        mLSystemMsg.setOnClickListener(this);
        mLMsg.setOnClickListener(this);
        // The header takes list position 0, so item positions are shifted by one in the click
        // handlers.
        mListView.addHeaderView(headView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int pos = 0;
        // With the header present, a tap at position 3 maps to session index 2, and a tap on the
        // header gives -1, which is skipped.
        if (mListView.getHeaderViewsCount() != 0) {
            pos = position - 1;
        } else {
            pos = position;
        }
        if (pos >= 0) {
            // A contact known for the session id opens ChatActivity with the session serialized
            // under "session"; otherwise the session goes to CommonMsgActivity, keyed by the
            // Session class's simple name.
            Contact contact = ContactController.getInstance().getContact(mAllSessions.get(pos).getId());
            if (contact != null) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("session", mAllSessions.get(pos));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CommonMsgActivity.class);
                intent.putExtra(Session.class.getSimpleName(), mAllSessions.get(pos));
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void doAsyncLoaderData() {
        // Sessions are read in the background and applied in onPostExecute on the UI thread. A
        // null result, meaning logged out, leaves the current list untouched rather than clearing
        // it.
        new AsyncTask<Void, Void, List<Session>>() {

            @Override
            protected List<Session> doInBackground(Void... params) {
                if (!TextUtils.isEmpty(CacheData.getClientUserId())) {
                    return SessionController.getInstance().getSessions();
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Session> result) {
                if (result != null) {
                    mAllSessions.clear();
                    mAllSessions.addAll(result);
                    mSessionListAdapter.notifyDataSetChanged();
                }

            }
        }.execute();
    }

    /**
     * The index of the delete entry in the long-press dialog's item array.
     */
    private final static int DELETE_SESSION = 0;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int mPosition = 0;
        // This uses the same header offset as onItemClick, so a long press on the header opens no
        // dialog.
        if (mListView.getHeaderViewsCount() != 0) {
            mPosition = position - 1;
        } else {
            mPosition = position;
        }
        if (mPosition >= 0) {
            final int pos = mPosition;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] items = new String[]{getString(R.string.__IM_delete_msg)};
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DELETE_SESSION:
                            // The session is removed through SessionController, and the list is
                            // then reloaded from it rather than edited locally.
                            SessionController.getInstance().delete(mAllSessions.get(pos).getId());
                            doAsyncLoaderData();
                            builder.create().cancel();
                            break;
                    }
                }
            }).create().show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_system_msg:// 系统消息
                // 系统消息点击
                StatisticsUtil.setClickEvent("105302");
                // 跳转到系统消息界面
                Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.im_msg:// 我的提醒
                // 我的提醒点击
                StatisticsUtil.setClickEvent("105303");
                // 跳转到我的提醒界面
                Intent mIntent = new Intent(getActivity(), MyReminderActivity.class);
                startActivity(mIntent);
                break;
            case R.id.no_net:
                // The banner opens the general system settings screen, from which the user can fix
                // connectivity.
                Intent nIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(nIntent);
                break;
            case R.id.session_list_login_btn:
                Intent mIntent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(mIntent1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSessionListAdapter != null) {
            // The adapter is cleared when the fragment is destroyed.
            mSessionListAdapter.clear();
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof QryNoticeMsgResult) {
            QryNoticeMsgResult qryNoticeMsgResult = (QryNoticeMsgResult) result;
            // Only a "0" retCode with a non-empty list updates the reminder state; anything else
            // leaves the stored time and flag unchanged.
            if ("0".equals(qryNoticeMsgResult.retCode)) {
                if (!CommUtil.isEmpty(qryNoticeMsgResult.data)) {
                    // 用于判断是否有最新的提醒消息
                    long mOldMsgTime = mHelper.getLong("NOTICE_MSG_TIME", 0L);
                    // With a stored time of 100 and a first item at 150 the flag becomes true. On
                    // the next load the stored time is already 150, so the same item gives false,
                    // and the dot shows only on the first load that sees a newer time.
                    long mFirstMsgTime = qryNoticeMsgResult.data.get(0).createDate;
                    mHelper.setLong("NOTICE_MSG_TIME", mFirstMsgTime);
                    mHelper.setBoolean("NOTICE_MSG_FLAG", mFirstMsgTime > mOldMsgTime);
                    mNoticeMsgImg.setVisibility(mHelper.getBoolean("NOTICE_MSG_FLAG", false) ? View.VISIBLE
                            : View.GONE);
                }
            }
        }
    }

    /**
     * Reminder request errors are silently ignored, so the dot keeps its previous state.
     */
    @Override
    public void onRequestError(VolleyError error) {
    }
}
