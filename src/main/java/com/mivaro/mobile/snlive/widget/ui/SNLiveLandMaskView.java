/*
 * Landscape overlay drawn over a live or replayed video. It inflates its own layout, wires its
 * buttons, and either handles a click itself (clear text, close the product strip, send chat,
 * praise) or forwards it to the IFunctionForMask set by the host. The forwarded buttons call that
 * callback without a null check, so setFunctionForMask must run before they can be clicked. The
 * host switches modes through showLive, showReplay and the bottom-bar helpers. Chat lines reach
 * ChatListAdapter through updateChatListView and the audience handler. The audience and favor
 * frames are inflated from ViewStubs on first use, and mMockCount holds the audience count that
 * the update methods share.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.adapter.ChatListAdapter;
import com.mivaro.mobile.snlive.im.IMHelper;
import com.mivaro.mobile.snlive.model.SNLiveProduct;
import com.mivaro.mobile.snlive.model.SnLiveDetail;
import com.mivaro.mobile.snlive.widget.AvatarFrame;
import com.mivaro.mobile.snlive.widget.SNPassEventRelativeLayout;
import com.mivaro.mobile.snlive.widget.html.HtmlPenetrateFrameLayout;
import com.mivaro.mobile.snlive.utils.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏蒙板
 */
public class SNLiveLandMaskView extends SNPassEventRelativeLayout implements View.OnClickListener {
    /**
     * Kept for building product views, reading strings and getting the input method service.
     */
    private Context mContext;
    private CircleImageView mAvatarView;
    private TextView mNickNameView;
    private TextView mLocNameView, mPoint;
    private ListView chatListView;
    private ImageView mPauseBtn;
    private ImageLoader mImageLoader;
    private TextView mFollowStatus;
    private ChatListAdapter chatListAdapter;
    private ImageView mPlayStatus;
    private AvatarFrame mAavtarFrame;
    private FavorFrame mFavorFrame;
    private View mChatBottomBar;
    private View mSeekBottomBar;
    private View mBtnFavor;
    private View mFooterView;
    private View mEditBar;
    private TextView mActionBtn;
    private EditText mTextEditor;
    private ImageView mClearBtn;
    private TextView mFavorCount;
    /**
     * Praise count shown in mFavorCount: showFavor replaces it with the passed value, and each tap
     * on the favor button adds one.
     */
    private long mCurrentFavorCount = 0;

    private TextView mCurrentTime;
    private SeekBar mSeekBar;

    /**
     * Audience count shown by the avatar frame: refreshAvatarFrame resets it and both
     * updateAudienceList methods add to it.
     */
    private int mMockCount;

    private LinearLayout mProductLayout;
    private ImageView mCloseView;
    private HtmlPenetrateFrameLayout mHtmlLayout;
    private IFunctionForMask iffm;
    /**
     * Time in ms of the last accepted chat send; while it is 0 nothing has been sent yet, so the
     * first send is never throttled.
     */
    private long mLastSendTime;
    /**
     * Minimum gap in ms between chat sends: a second send 2000 ms after the first is refused with
     * a toast, while one 3000 ms after it goes through.
     */
    private static final int TOAST_INTERVAL_TIME = 3000;

    /**
     * Clicks the overlay does not handle itself are passed to the host through these methods.
     */
    public interface IFunctionForMask {
        void onVideoPauseOrResume(ImageView v);

        void onProductViewClick();

        void onFollowViewClick();

        void onShareClick();

        void onAvatarImageClick();

    }

    public void setFunctionForMask(IFunctionForMask iffm) {
        this.iffm = iffm;
    }

    public SNLiveLandMaskView(Context context) {
        this(context, null);
    }

    public SNLiveLandMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every view field is looked up once here, so the other methods rely on the layout containing
     * each id they use.
     */
    public SNLiveLandMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        mImageLoader = new ImageLoader(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so mContainer is this view itself and
        // the cast holds because this class extends SNPassEventRelativeLayout.
        SNPassEventRelativeLayout mContainer = (SNPassEventRelativeLayout) inflater.inflate(R.layout.snlive_content_land, this, true);

        mAvatarView = (CircleImageView) mContainer.findViewById(R.id.snlive_avatar_view);
        mAvatarView.setOnClickListener(this);
        View giftBtn = mContainer.findViewById(R.id.snlive_gift_list_btn);
        giftBtn.setVisibility(View.GONE);
        mNickNameView = (TextView) mContainer.findViewById(R.id.snlive_nickname_view);
        mFollowStatus = (TextView) mContainer.findViewById(R.id.snlive_follow_status);
        mFollowStatus.setOnClickListener(this);
        mLocNameView = (TextView) mContainer.findViewById(R.id.snlive_loc_view);
        mPlayStatus = (ImageView) mContainer.findViewById(R.id.snlive_play_status);

        ImageView mLiveShare = (ImageView) mContainer.findViewById(R.id.snlive_share_btn);
        mLiveShare.setOnClickListener(this);

        // Looked up on this rather than mContainer, which finds the same view since both are the
        // same object.
        chatListView = (ListView) findViewById(R.id.snlive_msg_stub);
        // ALWAYS_SCROLL keeps the list scrolled to the newest message as the adapter grows.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatListAdapter = new ChatListAdapter();
        chatListAdapter.setNeedShowBackground(true);
        chatListView.setAdapter(chatListAdapter);

        mFooterView = mContainer.findViewById(R.id.snlive_chat_bar);
        mEditBar = mContainer.findViewById(R.id.snlive_msg_bar);
        mActionBtn = (TextView) mContainer.findViewById(R.id.snlive_msg_action_btn);
        mActionBtn.setOnClickListener(this);

        TextView mSwitchBtn = (TextView) mContainer.findViewById(R.id.snlive_product_switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mPoint = (TextView) mContainer.findViewById(R.id.snlive_auction_point);
        TextView mSwitchBtn2 = (TextView) mContainer.findViewById(R.id.snlive_product_switch_btn2);
        mSwitchBtn2.setOnClickListener(this);
        mClearBtn = (ImageView) mContainer.findViewById(R.id.snlive_msg_clear_icon);
        mClearBtn.setOnClickListener(this);
        View mMsgEditBtn = mContainer.findViewById(R.id.snlive_chat_msg_btn);
        mMsgEditBtn.setOnClickListener(this);
        mBtnFavor = mContainer.findViewById(R.id.snlive_favour_switch_btn);
        mBtnFavor.setOnClickListener(this);
        mFavorCount = (TextView) mContainer.findViewById(R.id.snlive_favor_count);

        mChatBottomBar = mContainer.findViewById(R.id.snlive_chat_bottom_bar);
        mSeekBottomBar = mContainer.findViewById(R.id.snlive_video_bar);

        mProductLayout = (LinearLayout) mContainer.findViewById(R.id.layout_container);
        mCloseView = (ImageView) mContainer.findViewById(R.id.close_view);
        mCloseView.setOnClickListener(this);

        mHtmlLayout = (HtmlPenetrateFrameLayout) mContainer.findViewById(R.id.web_layout);

        mTextEditor = (EditText) mContainer.findViewById(R.id.snlive_msg_editor);
        mTextEditor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // Any editor action, such as the keyboard's send key, sends the current text, and
        // returning true consumes the action.
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                onEditTextSend(mTextEditor.getText().toString());
                return true;
            }
        });
        mTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button is enabled and the clear icon shown only while the editor holds
            // text; INVISIBLE keeps the icon's space so the bar does not shift.
            @Override
            public void afterTextChanged(Editable s) {
                final boolean isTextEmpty = TextUtils.isEmpty(mTextEditor.getText());
                mActionBtn.setEnabled(!isTextEmpty);
                if (isTextEmpty) {
                    mClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mPauseBtn = (ImageView) mContainer.findViewById(R.id.snlive_video_enter_btn);
        mPauseBtn.setOnClickListener(this);
        mSeekBar = (SeekBar) mContainer.findViewById(R.id.snlive_video_seekbar);
        mCurrentTime = (TextView) mContainer.findViewById(R.id.snlive_video_time_view);
    }

    /**
     * Dispatches on the clicked view's id, and ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.snlive_msg_clear_icon) {
            mTextEditor.setText("");
        } else if (id == R.id.snlive_avatar_view) {
            iffm.onAvatarImageClick();
        } else if (id == R.id.close_view) {
            if (mProductLayout != null) {
                mProductLayout.removeAllViews();
            }
        } else if (id == R.id.snlive_share_btn) {
            iffm.onShareClick();
        } else if (id == R.id.snlive_chat_msg_btn) {
            showKeyboard();
        } else if (id == R.id.snlive_follow_status) {
            iffm.onFollowViewClick();
        } else if (id == R.id.snlive_product_switch_btn || id == R.id.snlive_product_switch_btn2) {
            iffm.onProductViewClick();
        } else if (id == R.id.snlive_msg_action_btn) {
            onEditTextSend(mTextEditor.getText().toString());
        } else if (id == R.id.snlive_favour_switch_btn) {
            // Plays the favor animation if the frame exists, shows the count and raises it by one
            // before sending a praise message, so a shown 5 becomes 6 at once.
            if (mFavorFrame != null) {
                mFavorFrame.sendFavor("");
            }
            if (mFavorCount.getVisibility() != View.VISIBLE) {
                mFavorCount.setVisibility(View.VISIBLE);
            }
            if (mCurrentFavorCount >= 0) {
                mFavorCount.setText(String.valueOf(++mCurrentFavorCount));
            }
            IMHelper.getInstance().sendPraiseMsg();
        } else if (id == R.id.snlive_video_enter_btn) {
            iffm.onVideoPauseOrResume(mPauseBtn);
        }
    }

    /**
     * Rebuilds the product strip from scratch. Each card is inserted at index 0, so the list order
     * is reversed on screen: [A, B, C] shows C, B, A. A null list leaves the strip empty and does
     * not move the close button, while an empty list still does.
     */
    public void addProducts(List<SNLiveProduct> products) {
        if (mProductLayout != null) {
            mProductLayout.removeAllViews();
        }
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                SNProductLayout mProductView = new SNProductLayout(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mProductView.setLayoutParams(lp);
                mProductView.setProduct(products.get(i));
                mProductView.addDataForViews();
                mProductView.setViewClick(new SNProductLayout.IViewClick() {
                    @Override
                    public void onViewClick(SNLiveProduct product) {
                        if (iffm != null) {
                        }
                    }
                });
                if (mProductLayout != null) {
                    mProductLayout.addView(mProductView, 0);
                }
            }
            // Moves the close button left by half its width and pads the strip's top by the same
            // amount. getWidth returns 0 until the button has been laid out, and then both offsets
            // are 0.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCloseView.getLayoutParams();
            int size = mCloseView.getWidth() / 2;
            params.leftMargin = -size;
            mCloseView.requestLayout();
            mProductLayout.setPadding(0, size, 0, 0);
        }
    }

    /**
     * mLiveType 0 shows the replay badge, and any other value shows the living badge; a null
     * detail changes nothing.
     */
    public void setTalentInfo(SnLiveDetail detail, int mLiveType) {
        if (detail != null) {
            mImageLoader.loadImage(detail.getAnchorHeadPic(), mAvatarView);
            findViewById(R.id.snlive_avatar_layout).setVisibility(View.VISIBLE);
            mNickNameView.setText(detail.getAnchorNickName());
            mLocNameView.setText(detail.getLocation());
            if (mLiveType == 0) {
                mPlayStatus.setImageResource(R.drawable.live_status_replay);
            } else {
                mPlayStatus.setImageResource(R.drawable.live_status_living);
            }
        }
    }

    /**
     * Focus is requested first so the soft keyboard attaches to the editor; SHOW_FORCED asks for
     * the keyboard even without an explicit user request.
     */
    public void showKeyboard() {
        mTextEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses the editor's window token, so it hides the keyboard for the window the editor is in.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
    }

    /**
     * The favor frame is built from its stub on the first call, and later calls reset the existing
     * frame. A ViewStub is removed once it is inflated, so a second findViewById for it would find
     * nothing.
     */
    public void showLive() {
        if (mFavorFrame == null) {
            mFavorFrame = new FavorFrame();
            mFavorFrame.attachToParent((ViewStub) findViewById(R.id.snlive_favor_stub));
        } else {
            mFavorFrame.reset();
        }
        if (chatListView != null) {
            chatListView.setVisibility(View.VISIBLE);
        }
        mEditBar.setVisibility(View.GONE);
        showBottom(true);
    }

    /**
     * Hides the live-only parts. The chat list becomes INVISIBLE and keeps its space, and the
     * frames are left in place so showLive and refreshAvatarFrame can reuse them.
     */
    public void showReplay() {
        if (mFavorFrame != null) {
            mFavorFrame.hide();
        }
        if (chatListView != null) {
            chatListView.setVisibility(View.INVISIBLE);
        }
        if (mAavtarFrame != null) {
            mAavtarFrame.hide();
        }
        if (mEditBar != null) {
            mEditBar.setVisibility(View.GONE);
        }
        showBottom(false);
    }

    /**
     * true shows the chat bar and favor button and hides the seek bar; false does the reverse.
     */
    private void showBottom(boolean living) {
        mChatBottomBar.setVisibility(living ? View.VISIBLE : View.INVISIBLE);
        mSeekBottomBar.setVisibility(living ? View.INVISIBLE : View.VISIBLE);
        mBtnFavor.setVisibility(!living ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * This and hideReplayBottom both keep the seek bar container visible and differ only in
     * whether the seek bar, time view and pause button inside it are shown.
     */
    public void showReplayBottom() {
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.VISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mCurrentTime.setVisibility(View.VISIBLE);
        mPauseBtn.setVisibility(View.VISIBLE);
    }

    public void hideReplayBottom() {
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.VISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.INVISIBLE);
        mCurrentTime.setVisibility(View.INVISIBLE);
        mPauseBtn.setVisibility(View.INVISIBLE);
    }

    public void hideAllBottomViews() {
        mChatBottomBar.setVisibility(View.INVISIBLE);
        mSeekBottomBar.setVisibility(View.INVISIBLE);
        mBtnFavor.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts one joined viewer and adds that viewer's avatar; nothing happens until
     * refreshAvatarFrame has created the frame.
     */
    public void updateAudienceList(SNMessageContent content) {
        if (mAavtarFrame != null) {
            mMockCount += 1;
            mAavtarFrame.addAvatar(content.getUserInfo());
            mAavtarFrame.updateCount(mMockCount);
        }
    }


    /**
     * Adds mockCount to the total once, then posts each user to wateringHandler, sleeping 150 ms
     * on the calling thread after each post. If mockCount is 0 or less, the list is ignored.
     */
    public void updateAudienceList(final ArrayList<UserInfo> list, int mockCount) {
        if (mAavtarFrame != null) {
            if (mockCount > 0) {
                mMockCount += mockCount;
                mAavtarFrame.updateCount(mMockCount);

                for (UserInfo info : list) {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 0;
                    wateringHandler.sendMessage(msg);
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructed
     * this view. Each what 0 message becomes a JoinChatRoom chat line plus an avatar.
     */
    private Handler wateringHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UserInfo info = (UserInfo) msg.obj;
                    SNMessageContent content = new SNMessageContent();
                    content.setOperation("JoinChatRoom");
                    content.setData(mContext.getString(R.string.snlive_join_chatroom));
                    content.setUserInfo(info);
                    chatListAdapter.addMessage(content);
                    mAavtarFrame.addAvatar(info);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The frame is created from its stub on the first call and reset on later calls. The count and
     * list are applied only for a non-empty list, so an empty list leaves mMockCount at its
     * previous value; the list must not be null.
     */
    public void refreshAvatarFrame(ArrayList<UserInfo> topAudienceList, int mockCount) {
        if (mAavtarFrame == null) {
            mAavtarFrame = new AvatarFrame(mContext);
            mAavtarFrame.attachToParent((ViewStub) findViewById(R.id.snlive_avatar_stub));
        } else {
            mAavtarFrame.reset();
        }
        if (mAavtarFrame != null && topAudienceList.size() > 0) {
            mMockCount = mockCount;
            mAavtarFrame.updateCount(mMockCount);
            mAavtarFrame.setAvatarList(topAudienceList);
        }
    }

    /**
     * Hides only the anchor's avatar image in the header, not the audience avatar frame.
     */
    public void hideAvatarFrame() {
        if (mAvatarView != null) {
            mAvatarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty text is ignored. mLastSendTime is updated only after an accepted send, so refused
     * attempts do not extend the wait: sends at 0, 2000 and 3000 ms give sent, refused, sent.
     */
    private void onEditTextSend(String content) {
        if (!TextUtils.isEmpty(content)) {
            long nowTime = System.currentTimeMillis();
            if (mLastSendTime > 0) {
                if (nowTime - mLastSendTime < TOAST_INTERVAL_TIME) {
                    Toast.makeText(mContext, R.string.send_chat_too_fast, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Records a click event under a fixed code before the text is sent through IMHelper.
            StatisticsTools.setClickEvent("1580301");
            IMHelper.getInstance().sendTextMsg("CommonText", content);
            mTextEditor.setText("");

            // The keyboard hide and the switch back from the edit bar to the chat bar are posted
            // to run 50 ms later on the editor's queue.
            mTextEditor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    mChatBottomBar.setVisibility(View.VISIBLE);
                    mEditBar.setVisibility(View.GONE);
                }
            }, 50);
            mLastSendTime = nowTime;
        }
    }

    /**
     * Replaces the local count with the given value and plays the favor animation. The count is
     * made visible only when the value is above 0, and a count that is already visible stays
     * visible.
     */
    public void showFavor(long praisePoint) {
        if (mFavorFrame != null) {
            mFavorFrame.sendFavor("");
        }
        mCurrentFavorCount = praisePoint;
        mFavorCount.setText(String.valueOf(mCurrentFavorCount));
        if (mFavorCount.getVisibility() != View.VISIBLE && praisePoint > 0) {
            mFavorCount.setVisibility(View.VISIBLE);
        }
    }

    public void updateChatListView(SNMessageContent msg) {
        if (chatListAdapter != null) {
            chatListAdapter.addMessage(msg);
        }
    }

    /**
     * Returns inner views so the host can drive them directly.
     */
    public HtmlPenetrateFrameLayout getHtml5Container() {
        return mHtmlLayout;
    }

    public TextView getFollowView() {
        return mFollowStatus;
    }

    public SeekBar getVideoViewSeekBar() {
        return mSeekBar;
    }

    public TextView getVideoViewCurrentTimeView() {
        return mCurrentTime;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public View getEditbarView() {
        return mEditBar;
    }

    public ImageView getPlaySwitchView() {
        return mPauseBtn;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden point takes no space in the product button.
     */
    public void showPointInProduct(boolean show) {
        if (mPoint != null) {
            mPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This and hideEditbar swap the edit bar and chat bar; GONE lets the shown bar take the freed
     * space.
     */
    public void showEditbar() {
        mEditBar.setVisibility(View.VISIBLE);
        mChatBottomBar.setVisibility(View.GONE);
    }

    public void hideEditbar() {
        mEditBar.setVisibility(View.GONE);
        mChatBottomBar.setVisibility(View.VISIBLE);
    }

    public void showReplayStatus() {
        if (mPlayStatus != null) {
            mPlayStatus.setImageResource(R.drawable.live_status_replay);
        }
    }
}
