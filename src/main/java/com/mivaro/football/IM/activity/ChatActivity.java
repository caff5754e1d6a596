/*
 * Runs the chat screen for one IM session. The session comes from the intent and is refreshed from
 * SessionController; its first page of messages is shown through ChatAdapter in a ListView. The
 * user can send text, picked images, camera photos and contact cards through MessagesSender.
 * Pull-to-refresh loads older or offline history on an AsyncTask, removes rows the adapter already
 * holds, and merges the rest after a short delay. IM events reach handleMessage as numeric codes
 * that insert, update or redraw rows. onResume marks the session as current in CacheData and
 * onPause clears it; onDestroy saves the typed text as a draft.
 */
package com.mivaro.football.IM.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.melbelix.photoPicker.PhotoPicker;
import com.melbelix.photoPicker.utils.ImageCaptureManager;
import com.melbelix.photoPicker.utils.PermissionsUtils;
import com.mivaro.football.IM.adapter.ChatAdapter;
import com.mivaro.football.IM.adapter.RvPanelAdapter;
import com.mivaro.football.IM.utils.Panel;
import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseActivity;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.EmotionXmlParser;
import com.mivaro.mobile.im.control.HistoryMessagesController;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.MessagesSender;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.entity.UploadProgressInfo;
import com.mivaro.mobile.util.FileUtil;
import com.mivaro.mobile.util.IMCommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatActivity extends IMBaseActivity implements View.OnClickListener, View.OnTouchListener, ChatAdapter.OnLongItemClickListener,
        RvPanelAdapter.OnItemClickListener, ChatAdapter.OnPhotoClickListener, ChatAdapter.OnMsgResendListener {
    /**
     * Key of the Serializable Session extra that initData reads, so any caller starting this
     * screen must put a Session under this name.
     */
    public static final String CHAT_TAG = "session";
    public static final int MSG_CALLBACK_RESEND = 0xCB;
    /**
     * Column count of the panel grid; with the three panels added in initPanel, they fill one row
     * and leave one cell empty.
     */
    private final static int DEFAULT_PANEL_NUM = 4;    // 默认面板数
    /**
     * Sizes here are in dp and are multiplied by the screen density in mTextWatcher before they
     * are applied as pixels.
     */
    private static final int DEFAULT_SEND_BTN_WIDTH_NORMAL = 30;    // 默认+号宽度 dp
    private static final int DEFAULT_SEND_BTN_WIDTH_PRESS = 50;    // 默认发送宽度 dp

    // 默认面版ICON
    private static final int DEFAULT_SELECT_PHOTO = R.drawable.im_select_photo;
    /**
     * These drawable ids also serve as Panel ids, which onItemClickListener switches on, so the
     * three icons must be distinct resources.
     */
    private static final int DEFAULT_TAKE_PIC = R.drawable.im_take_photo;
    private static final int DEFAULT_TAKE_CARD = R.drawable.im_take_card;

    // 返回结果
    private static final int REQUEST_SELECT_CONTACT = 0xF3;

    // other
    public static final int PAGE_COUNT = 15;
    /**
     * DELETE_MESSAGE and COPY_MSG match item indexes in showDeleteDialog, so "delete" must stay
     * first and "copy" second in its items array.
     */
    private static final int DELETE_MESSAGE = 0;
    private static final int COPY_MSG = 1;
    private static final String TAG = ChatActivity.class.getSimpleName();
    // 是否为离线消息
    private boolean isReceivedOfflineMessage = false;

    private ListView mListView;
    private EditText mEditText;
    private Button mBtnAdd;
    public Button mBtnMenu;
    private LinearLayout mLTopLeft;
    private TextView mTitle;
    private TextView mUnReadMsgNumTv;
    private Contact mContact;
    /**
     * Session shown on this screen; its id is the key used to look up the contact, the draft, the
     * paged messages and incoming events.
     */
    private Session mSessions;
    /**
     * Draft stored for this session, or null when none was found; saveDraftMsg updates it when
     * present and otherwise asks MessagesSender to create one.
     */
    private Messages mDraftMsg;
    private ChatAdapter mChatAdapter;
    /**
     * Last resend popup shown, kept so that dismiss() can close it when the activity is destroyed.
     */
    private DialogPopupWindow mPopupWindow;
    // 面板
    private RecyclerView mRecyclerView;
    /**
     * Panel order equals grid position, because onItemClickListener reads mPanels.get(position) to
     * find the tapped panel.
     */
    private List<Panel> mPanels = new ArrayList<>();
    private RvPanelAdapter mRvPanelAdapter;

    /**
     * Supplies the camera intent and later the path of the photo taken; its state goes through the
     * saved-instance bundle.
     */
    private ImageCaptureManager captureManager;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    /**
     * Order matters: initViews must run before initData because the adapter and title need the
     * views, and initData must run before loading the first page, the draft and the menu state
     * because they all read mSessions or mChatAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initViews();
        initData();
        initPanel();
        doAsyncGetFirstPage();
        initDraftMessage();
        changeViewByType();
    }

    private void initData() {
        // Precondition: the intent must carry extras with a Session under CHAT_TAG; getExtras()
        // has no null check here.
        mSessions = (Session) getIntent().getExtras().getSerializable(CHAT_TAG);
        Session session = SessionController.getInstance().getSession(mSessions.getId());
        // The stored session is preferred when SessionController knows the id; otherwise the copy
        // passed in the intent is kept.
        mSessions = session == null ? mSessions : session;
        mContact = ContactController.getInstance().getContact(mSessions.getId());
        mChatAdapter = new ChatAdapter(this, mListView, mContact);
        mListView.setAdapter(mChatAdapter);
        mChatAdapter.setOnLongClickListener(this);
        mChatAdapter.setOnTouchListener(this);
        mChatAdapter.setOnPhotoClickListener(this);
        mChatAdapter.setOnMsgResendListener(this);
        captureManager = new ImageCaptureManager(this);

        mTitle.setText(IMCommonUtil.getShowName(mContact));
        showUnReadCount();
    }

    /**
     * Shows the unread total of the other sessions, capped as text: for example 120 unread becomes
     * "99+", 7 stays "7", and 0 shows the plain title string.
     */
    private void showUnReadCount() {
        int unReadCount = getOtherSessionUnReadCout();
        if (unReadCount > 0) {
            mUnReadMsgNumTv.setText(String.format(getString(R.string.__IM_unread_count), unReadCount > 99 ? "99+" : String.valueOf(unReadCount)));
        } else {
            mUnReadMsgNumTv.setText(getString(R.string.__IM_messge_title));
        }
    }

    /**
     * get unreadcount,remove current session
     *
     * @return unread count of the other sessions
     */
    private int getOtherSessionUnReadCout() {
        // Sums unread counts over every session except this one; for example sessions A(3) and
        // B(5) with B open give 3.
        List<Session> sessionList = SessionController.getInstance().getSessions();
        int unReadCount = 0;
        if (!CommUtil.isEmpty(sessionList)) {
            for (Session session : sessionList) {
                if (session.getId().equals(mSessions.getId())) {
                    // The break is needed because removing from a list while a for-each loop goes
                    // on over it throws ConcurrentModificationException; only the first matching
                    // entry is removed.
                    sessionList.remove(session);
                    break;
                }
            }
        }
        for (Session session : sessionList) {
            unReadCount += session.getUnRead();
        }
        return unReadCount;
    }

    /**
     * 初始化面板
     */
    private void initPanel() {
        // Builds the bottom action panel as a grid of DEFAULT_PANEL_NUM columns; this activity
        // handles item clicks in onItemClickListener.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, DEFAULT_PANEL_NUM));
        mPanels.add(new Panel(DEFAULT_SELECT_PHOTO, getString(R.string.__IM_select_photo)));
        mPanels.add(new Panel(DEFAULT_TAKE_PIC, getString(R.string.__IM_take_photo)));
        mPanels.add(new Panel(DEFAULT_TAKE_CARD, getString(R.string.__IM_take_card)));
        mRvPanelAdapter = new RvPanelAdapter(this, mPanels);
        mRecyclerView.setAdapter(mRvPanelAdapter);
        mRvPanelAdapter.setOnItemClickListener(this);
    }

    /**
     * The menu button is shown only for group sessions; INVISIBLE rather than GONE keeps its space
     * so the title layout does not shift.
     */
    private void changeViewByType() {
        if (Session.TYPE_GROUP == mSessions.getType()) {
            mBtnMenu.setVisibility(View.VISIBLE);
        } else {
            mBtnMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores a saved draft into the input box, turning its text into spans so that emotion codes
     * display, and puts the cursor at the end.
     */
    private void initDraftMessage() {
        mDraftMsg = MessagesController.getInstance().getDraftMessages(mSessions.getId());
        if (mDraftMsg != null && !TextUtils.isEmpty(mDraftMsg.getContent())) {
            SpannableStringBuilder builder = EmotionXmlParser.getInstance().convertDouyaAndEmojiToSpan(this, mDraftMsg.getContent().toString(), false);
            mEditText.setText(builder);
            mEditText.setSelection(builder.length());
        }
    }

    /**
     * Loads page 1 of PAGE_COUNT messages on the calling thread and scrolls to the last row; an
     * empty result leaves the adapter untouched.
     */
    private void doAsyncGetFirstPage() {
        ArrayList<Messages> mList = MessagesController.getInstance().getPagingMessages(mSessions.getId(), 1, PAGE_COUNT);
        if (!IMCommonUtil.isEmpty(mList)) {
            mChatAdapter.setMessagesList(mList);
            // This first-page flag only survives while mChatAdapter is used directly, because
            // every getChatAdapter() call resets it to false.
            mChatAdapter.setIsFirstPage(true);
            mChatAdapter.notifyDataSetChanged();
            mListView.setSelection(mChatAdapter.getCount() - 1);
        }
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_chat);
        mEditText = (EditText) findViewById(R.id.msg_to_type);
        mBtnAdd = (Button) findViewById(R.id.send_msg);
        mBtnMenu = (Button) findViewById(R.id.message_menu);
        mLTopLeft = (LinearLayout) findViewById(R.id.top_left_layout);
        mTitle = (TextView) findViewById(R.id.top_middle_tv);
        mUnReadMsgNumTv = (TextView) findViewById(R.id.chat_unread_msg);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mBtnMenu.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.chat_recyleview);

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.chat_ptr_layout);
        // Pulling down the list starts pullHistoryMessage, which must call refreshComplete to end
        // the refresh indicator.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pullHistoryMessage();
            }

        });
        // The send button, the back area and the input box all share mClickListener, while
        // mTextWatcher restyles the send button as text changes.
        mEditText.addTextChangedListener(mTextWatcher);
        mBtnAdd.setOnClickListener(this.mClickListener);
        this.mLTopLeft.setOnClickListener(mClickListener);
        this.mEditText.setOnClickListener(mClickListener);
    }

    /**
     * Switches from typing to the panel; the input's focusable state is the toggle that
     * mClickListener reads to decide which way to switch next.
     */
    private void clearEditFoucus() {
        CommUtil.hideSoftInputFromWindow(this, mEditText);
        mRecyclerView.setVisibility(View.VISIBLE);
        mEditText.setFocusable(false);
    }

    /**
     * Hides the panel and makes the input box editable and focused again; the keyboard is shown
     * only when the caller asks for it.
     */
    private void requestEditFocus(boolean isShowInputMethod) {
        mRecyclerView.setVisibility(View.GONE);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setEnabled(true);
        mEditText.requestFocus();

        if (isShowInputMethod) {
            CommUtil.showWindowSoftInput(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles back, send and input-box taps; send_msg does double duty as "send" when the trimmed
     * text is not empty and as the "+" panel toggle otherwise.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_layout:
                    ChatActivity.this.onBackPressed();
                    break;

                case R.id.send_msg:// 发送消息触摸事件
                    // Trimming means text of only spaces, such as "   ", counts as empty, so the
                    // tap toggles the panel instead of sending.
                    String text = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        // Clearing the text fires mTextWatcher, which turns the button back into
                        // the narrow "+" style.
                        mEditText.setText(ChatActivity.this.getString(R.string.__empty));// 清空文本框
                        // 处理消息发送
                        MessagesSender.getInstance().sendText(text, mSessions);
                        ChatActivity.this.refreshToNewMessage();
                    } else {
                        if (mEditText.isFocusable()) {
                            clearEditFoucus();
                        } else {
                            requestEditFocus(true);
                        }
                    }
                    break;
                case R.id.msg_to_type:
                    if (!mEditText.isFocusable()) {
                        requestEditFocus(true);
                    }
                    break;
            }
        }
    };

    /**
     * Switches the send button between its "+" look and its "send" look based on whether the box
     * holds any text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (!TextUtils.isEmpty(text)) {
                mBtnAdd.setBackgroundResource(R.drawable.round_solid_yellow);
                mBtnAdd.setText(getString(R.string.__IM_send_msg));

                // With density 2.0 the send style is 50×2 = 100 px wide and 30×2 = 60 px high; the
                // empty style is 60 by 60 px.
                setLayoutParams(mBtnAdd, (int) (DEFAULT_SEND_BTN_WIDTH_PRESS * getDensity()),
                        (int) (DEFAULT_SEND_BTN_WIDTH_NORMAL * getDensity()));
            } else {
                mBtnAdd.setBackgroundResource(R.drawable.__im_add);
                mBtnAdd.setText(getString(R.string.__empty));

                setLayoutParams(mBtnAdd, (int) (DEFAULT_SEND_BTN_WIDTH_NORMAL * getDensity()),
                        (int) (DEFAULT_SEND_BTN_WIDTH_NORMAL * getDensity()));
            }
        }
    };

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its parent layout, and then applies them again so the new size takes effect.
     */
    private void setLayoutParams(View v, int w, int h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = w;
        lp.height = h;

        v.setLayoutParams(lp);
    }

    /**
     * Reads the density factor of the default display, for example 2.0 on a display that has two
     * pixels per dp.
     */
    private float getDensity() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

    /**
     * Records this session as the current one in CacheData, then sets its unread count to zero and
     * saves that through SessionController.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CacheData.setCurrentSessionId(mSessions.getId());
        mSessions.setUnRead(0);
        SessionController.getInstance().update(mSessions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty id marks that no chat session is on screen while this activity is paused.
        CacheData.setCurrentSessionId("");
    }

    /**
     * Runs on the AsyncTask's background thread. After an offline notice it reads the last page
     * and clears the flag once nothing is left. Otherwise it pages back from the adapter's first
     * row: locally by time when that row has no sequence (empty, or the literal text "null"), else
     * through HistoryMessagesController by sequence and time.
     */
    private List<Messages> qryHistryMessage() {
        List<Messages> resultList = null;
        if (isReceivedOfflineMessage) {
            resultList = MessagesController.getInstance().getLastPagingMessages(mSessions.getId(), PAGE_COUNT);
            if (IMCommonUtil.isEmpty(resultList)) {
                isReceivedOfflineMessage = false;
            }
        } else {
            String msgSequence = getChatAdapter().getFirstMessageSequence();
            if (TextUtils.isEmpty(msgSequence) || msgSequence.equals("null")) {
                resultList = MessagesController.getInstance().getPagingMessages(mSessions.getId(), getChatAdapter().getFristMessageTime(), PAGE_COUNT + 1);
            } else {
                resultList = HistoryMessagesController.getInstance().getHistoryMessage(getChatAdapter().getFirstMessageSequence(), getChatAdapter()
                        .getFristMessageTime(), mSessions, PAGE_COUNT + 1);
            }
        }
        return resultList;
    }

    /**
     * Runs on the UI thread after the query. A null or empty result changes nothing. Otherwise the
     * rows already shown are dropped, and after 300 ms the rest are added: appended with
     * addLastMessages for offline messages, or passed to addMessages for history.
     */
    private void updateHistroyMessage(List<Messages> resultList) {
        if (IMCommonUtil.isEmpty(resultList)) {
            return;
        }
        final List<Messages> resultListShow = resetResultList(resultList);
        final int fristItemOffset = resultListShow.size();
        if (fristItemOffset > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isReceivedOfflineMessage) {
                        isReceivedOfflineMessage = false;
                        getChatAdapter().addLastMessages(resultListShow);
                    } else {
                        getChatAdapter().addMessages(resultListShow);
                    }

                    // Puts row N, where N is the count of rows just added, 60 px below the top;
                    // for example after 5 new rows the row at index 5 is placed there, which is
                    // the row that was first before the addition when the new rows go in front.
                    mListView.setSelectionFromTop(fristItemOffset, 60);
                }
            }, 300);
        } else {
            // Every fetched row was already shown, so the offline flag is cleared and the list is
            // only redrawn.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // nothing new to add, just refresh the list view
                    isReceivedOfflineMessage = false;
                    getChatAdapter().notifyDataSetChanged();
                }
            }, 300);
        }
    }

    /**
     * Queries in the background, then on the UI thread ends the pull-to-refresh animation before
     * merging, so the indicator stops even when the result is empty.
     */
    private void pullHistoryMessage() {
        AsyncTask<Void, Void, List<Messages>> asyncTask = new AsyncTask<Void, Void, List<Messages>>() {
            @Override
            protected List<Messages> doInBackground(Void... params) {
                return qryHistryMessage();
            }

            @Override
            protected void onPostExecute(List<Messages> resultList) {
                mPtrClassicFrameLayout.refreshComplete();
                updateHistroyMessage(resultList);
            }
        };
        asyncTask.execute();
    }

    /**
     * Returns the same list with rows removed whose id is already a key in the adapter's message
     * stack; null becomes a new empty list. Walking from the end keeps the indexes still to visit
     * valid as items are removed: [a, b, c] with b shown becomes [a, c].
     */
    private List<Messages> resetResultList(List<Messages> resultList) {
        if (resultList == null) {
            resultList = new ArrayList<Messages>();
        } else {
            Map<String, Messages> mMessageStack = getChatAdapter().getMessageStack();// existing
            if (mMessageStack != null) {
                int size = resultList.size();
                for (int i = size - 1; i >= 0; i--) {
                    Messages messages = resultList.get(i);
                    if (mMessageStack.containsKey(messages.getId())) {
                        resultList.remove(messages);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Creates the adapter on first use if needed; every call also logs and sets the first-page
     * flag back to false, so callers that need the flag kept must use mChatAdapter directly.
     */
    private ChatAdapter getChatAdapter() {
        LogUtil.info("json", "getChatAdapter");
        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter(this, mListView, mContact);
        }
        mChatAdapter.setIsFirstPage(false);// reset
        return mChatAdapter;
    }

    /**
     * Teardown order: clear the adapter data, save the draft from the input box, close any resend
     * popup, post a scroll, then clear the CacheData map and the sender's state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getChatAdapter().clearData();
        saveDraftMsg();
        dismiss();
        refreshToNewMessage();
        CacheData.clearMap();
        MessagesSender.getInstance().clear();
    }

    /**
     * Runs even when the box is empty, so an existing draft gets empty content instead of being
     * deleted.
     */
    private void saveDraftMsg() {
        if (mDraftMsg != null) {
            mDraftMsg.setContent(mEditText.getText().toString());
            MessagesController.getInstance().update(mDraftMsg);
        } else {
            MessagesSender.getInstance().saveDraft(mEditText.getText().toString(), mSessions);
        }
    }

    /**
     * Deletes the stored draft only when it has content, and drops the reference so that
     * saveDraftMsg later goes through MessagesSender.saveDraft instead.
     */
    private void clearDraft() {
        if (mDraftMsg != null && !TextUtils.isEmpty(mDraftMsg.getContent())) {
            MessagesController.getInstance().delete(mDraftMsg.getId());
            mDraftMsg = null;
        }
    }

    /**
     * Handler bound to the looper of the thread that builds the activity; it is used only for post
     * and postDelayed, so handleMessage just defers to the base class.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Returns false for every code. Codes 776 and 777 reload the contact, 1042 refreshes the
     * unread label and inserts a row, 1043 updates a sent row, 1054 pulls offline history for this
     * session, 1064 shows a popup, 1066 redraws, and 1095, 1096, 1098 and 1101 insert a row.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // There is no need to clear draft everytime. should be ONLY ONCE. Later refactor it.
        clearDraft();
        Messages mMessage;
        switch (msg.what) {
            case 776:
                showContactName();
                break;
            case 777:
                // msg.obj must be non-null here; only the contact of this session triggers a
                // reload.
                if (msg.obj.equals(mSessions.getId())) {
                    showContactName();
                }
                break;
            case 1042:
                mMessage = (Messages) msg.obj;
                showUnReadCount();
                insertMessage(mMessage);
                break;
            case 1043:
                mMessage = (Messages) msg.obj;
                updateMessage(mMessage);
                break;
            // 收到当前会话的离线消息时进行查询展现
            case 1054:
                String sessionId = (String) msg.obj;
                // Other sessions' offline notices are ignored; for this one the flag makes
                // qryHistryMessage read the last page and updateHistroyMessage append it.
                if (mSessions != null && sessionId.equals(mSessions.getId())) {
                    isReceivedOfflineMessage = true;
                    pullHistoryMessage();
                }
                break;
            case 1064:
                Activity currentActivity = mActivityManager.currentActivity();
                // The popup is shown only when the activity on top of mActivityManager has the
                // same simple class name as this one.
                if (currentActivity.getClass().getSimpleName().equals(ChatActivity.class.getSimpleName())) {
                    showDialogPopupWindow();
                }
                break;
            case 1066:
                refreshMessage();
                break;
            case 1095:
            case 1096:
            case 1098:
            case 1101:
                mMessage = (Messages) msg.obj;
                insertMessage(mMessage);
                break;
        }
        return false;
    }

    /**
     * Reload the contact of this session and refresh the adapter and title
     */
    private void showContactName() {
        // Reloads the contact by session id and gives it to the adapter and the title, so renamed
        // contacts show at once.
        mContact = ContactController.getInstance().getContact(mSessions.getId());
        this.getChatAdapter().setContact(mContact);
        getChatAdapter().notifyDataSetChanged();
        mTitle.setText(IMCommonUtil.getShowName(mContact));
    }

    /**
     * Ignores null messages, messages without a session id and messages for other sessions, so
     * events for any chat can be passed in.
     */
    private void insertMessage(Messages mMessage) {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getSessionId()) && mMessage.getSessionId().equals(mSessions.getId())) {
            this.getChatAdapter().addMessages(mMessage);
        }
    }

    /**
     * getChatAdapter creates the adapter when it is missing, so this always redraws.
     */
    private void refreshMessage() {
        if (getChatAdapter() != null) {
            this.getChatAdapter().notifyDataSetChanged();
        }
    }

    /**
     * @param message message carrying the new status and time
     */
    private void updateMessage(Messages message) {
        if (message == null) {
            return;
        }
        Map<String, Messages> mMessageStack = this.getChatAdapter().getMessageStack();
        if (mMessageStack.containsKey(message.getId())) {
            Messages messages = mMessageStack.get(message.getId());
            synchronized (CacheData.sUploadProgressMap) {
                UploadProgressInfo mUploadProgressInfo = CacheData.sUploadProgressMap.get(messages.getId());
                if (message.getStatus() != Messages.SENDING && mUploadProgressInfo != null && mUploadProgressInfo.getShowView() != null) {
                    TextView mTextView = (TextView) mUploadProgressInfo.getShowView().findViewById(R.id.progress_text);
                    if (mTextView != null) {
                        mTextView.setText("");
                        CacheData.sUploadProgressMap.remove(messages.getId());
                    }
                }
            }

            messages.setStatus(message.getStatus());
            // A time of 0 means none was given, so the shown time is kept.
            if (message.getTime() != 0) {
                messages.setTime(message.getTime());
                getChatAdapter().updateMessageTime(message.getId(), message.getTime());
            }

            if (message.isMySelf()) {
                mListView.setSelection(this.getChatAdapter().getCount() + 1);
            }
        }
    }

    /**
     * to new message postition
     */
    private void refreshToNewMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity.this.mListView.setSelection(getChatAdapter().getCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set on the adapter so that touching the chat hides the keyboard and the panel; returning
     * false lets the touch go on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        IMCommonUtil.hideInputMethod(this);
        mRecyclerView.setVisibility(View.GONE);
        mChatAdapter.setIsFirstPage(false);
        return false;
    }

    /**
     * position indexes the adapter's message list; messages whose status equals 2 get no dialog.
     */
    @Override
    public boolean onLongClick(View v, int position) {
        final Messages msg = this.getChatAdapter().getMessagesList()
                .get(position);
        if (2 != msg.getStatus()) {
            showDeleteDialog(msg);
        }
        return false;
    }

    /**
     * Text messages offer delete and copy, and every other type offers delete only; the tapped
     * index is compared with DELETE_MESSAGE and COPY_MSG.
     */
    private void showDeleteDialog(final Messages msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items;
        if (Messages.TYPE_TEXT == msg.getType()) {
            items = new String[]{this.getString(R.string.__IM_delete_msg), this.getString(R.string.__IM_copy)};

        } else {
            items = new String[]{this.getString(R.string.__IM_delete_msg)};
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DELETE_MESSAGE:
                        doDeleteMessage(msg);
                        builder.create().cancel();
                        break;
                    case COPY_MSG:
                        ClipboardManager mClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        mClip.setText(msg.getContent());
                        builder.create().cancel();
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Changes the UI only when the database delete succeeds. The session is then pointed at the
     * new last row and saved; if no rows remain, the session is left unchanged. For image messages
     * the local files are removed too.
     */
    private void doDeleteMessage(Messages mMessages) {
        if (MessagesController.getInstance().delete(mMessages.getId())) {
            ArrayList<Messages> messageList = this.getChatAdapter().getMessagesList();
            messageList.remove(mMessages);
            // The session's message id is taken from the last list item after the deleted message
            // is removed from the list.
            if (!messageList.isEmpty()) {
                mSessions.setMessageId(messageList.get(messageList.size() - 1).getId());
                SessionController.getInstance().update(mSessions);
            }
            if (mMessages.getType() == Messages.TYPE_IMAGE) {// get localpath
                ImageMessages imageMsg = ImageMessages.convertImageMessages(mMessages);
                deleteLocalFile(imageMsg.getLocalPath(), imageMsg.getLocalThumbnailPath());
            }
            getChatAdapter().notifyDataSetChanged();
        }
    }

    /**
     * delete local file
     *
     * @param localPath          is show local path
     * @param localThumbnailPath is compress file
     */
    private void deleteLocalFile(String localPath, String localThumbnailPath) {
        File localFile = new File(localPath);
        File iconLocalFile = new File(localThumbnailPath);
        if (localFile != null && localFile.exists()) {
            localFile.delete();
        }
        if (iconLocalFile != null && iconLocalFile.exists()) {
            iconLocalFile.delete();
        }
    }

    /**
     * Handles panel taps by matching the panel's drawable id: picking up to 9 photos (request code
     * 233), choosing a contact card (REQUEST_SELECT_CONTACT), or taking a photo.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onItemClickListener(View v, int position) {
        Panel panel = mPanels.get(position);
        switch (panel.id) {
            case DEFAULT_SELECT_PHOTO://图片
                // 埋点
                StatisticsUtil.setClickEvent("104304");
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(this, 233);
                break;
            case DEFAULT_TAKE_CARD://名片

                StatisticsUtil.setClickEvent("104306");
                Intent intent = new Intent(this, SelectContactActivity.class);
                intent.putExtra(Contact.class.getSimpleName(), (Parcelable) mContact);
                startActivityForResult(intent, REQUEST_SELECT_CONTACT);
                break;
            case DEFAULT_TAKE_PIC://拍照
                StatisticsUtil.setClickEvent("104305");
                // The camera opens only when both permissions are held now;
                // onRequestPermissionsResult opens it once they are granted.
                if (PermissionsUtils.checkCameraPermission(this) && PermissionsUtils.checkWriteStoragePermission(this)) {
                    openCamera();
                }
                break;
        }
    }

    /**
     * Starts the capture intent with request code 1, which onActivityResult handles; an
     * IOException is only logged, so nothing opens.
     */
    private void openCamera() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelled or failed results are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // send photo msg
            case 233:
                // Each picked path is sent as its own image message in list order, then the list
                // scrolls once to the newest row.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                if (!CommUtil.isEmpty(photos)) {
                    for (int i = 0; i < photos.size(); i++) {
                        MessagesSender.getInstance().sendImage(photos.get(i), mSessions);
                    }

                    refreshToNewMessage();
                }
                break;

            case 1:
                // The manager may have to be built again here; the path it returns comes from its
                // restored state, and the photo is sent only if that file exists.
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                String takePhotoPath = captureManager.getCurrentPhotoPath();
                if (FileUtil.exist(takePhotoPath)) {
                    MessagesSender.getInstance().sendImage(takePhotoPath, mSessions);
                    refreshToNewMessage();
                }
                break;

            // send cardView Msg
            case REQUEST_SELECT_CONTACT:
                // Sends the chosen contact as a card message; unlike the image cases, no scroll is
                // posted.
                Contact contact = data.getParcelableExtra(Contact.class.getSimpleName());
                MessagesSender.getInstance().sendCardMsg(contact, mSessions);
                break;
        }

    }

    /**
     * Only the first grant result is checked; the camera opens only if both camera and storage
     * permissions are now held.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PermissionsUtils.REQUEST_CAMERA:
                case PermissionsUtils.REQUEST_EXTERNAL_WRITE:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }

                    break;
            }

        }
    }

    /**
     * The local account's own info comes from the app-level CacheData class, not the IM CacheData
     * imported above; for the other side a UserBaseInfo is built from mContact.
     */
    @Override
    public void onPhotoClick(View view, int position, Messages messages) {
        UserBaseInfo mInfo;
        if (messages.isMySelf()) {
            mInfo = com.mivaro.football.cache.CacheData.accountInfo.userInfo;
        } else {
            mInfo = new UserBaseInfo(mContact);
        }
        if (mInfo != null) {
            Intent intent = new Intent(this, PersonalCardActivity.class);
            intent.putExtra("ARG_USER", mInfo);
            startActivity(intent);
        }
    }

    /**
     * Confirming marks the message SENDING and redraws before resending, so the row shows its new
     * state at once; the popup is kept in mPopupWindow for dismiss().
     */
    @Override
    public void onMsgResendListener(View view, final Messages msg) {
        final DialogPopupWindow popupWindow = new DialogPopupWindow(this, getString(R.string.__IM_resend_msg),
                getString(R.string.__bigshot_left_cancel_btn), getString(R.string.__resend));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnPositiveClickListener(new DialogPopupWindow.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                popupWindow.dismiss();
                msg.setStatus(Messages.SENDING);
                ChatActivity.this.getChatAdapter().notifyDataSetChanged();
                MessagesSender.getInstance().sendMessages(msg, mSessions);
            }
        });
        mPopupWindow = popupWindow;
    }

    /**
     * Closes the last resend popup only when it is still showing, and drops the reference.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Lets captureManager store its state in the bundle, which onRestoreInstanceState hands back
     * to it when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        captureManager.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

}
