/*
 * Feeds a chat ListView with the messages exchanged between the user and one contact. It picks a
 * row layout from the sender's side and the message kind, and binds each row through a holder kept
 * in the row's tag. Every add and set method first runs pushMessageIdAndTimes, so the id map and
 * the time-label stack stay in step with mMessagesList. getView later shows a time label only for
 * messages whose timestamp is in that stack. Row long clicks, touches, avatar taps and resend taps
 * are passed to listeners that the host registers through the public setters.
 */
package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivaro.football.IM.view.ChatCardView;
import com.mivaro.football.IM.view.ChatTextView;
import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.util.IMCommonUtil;
import com.mivaro.mobile.util.IMLogic;
import com.mivaro.mobile.view.ChatImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<Messages> mMessagesList;
    /**
     * Timestamps that earn a visible time label. Later times are added at the tail and earlier
     * ones at the head, because pushMessageIdAndTimes compares each new time against both ends.
     */
    private LinkedList<Long> mTimeStack;
    /**
     * Maps a message id to the time stored when that message was given a label; updateMessageTime
     * acts only on ids found here.
     */
    private Map<String, Long> mTimeHashMap;
    /**
     * Passed to every image view on bind; set only by setIsFirstPage and left unchanged by
     * clearData.
     */
    private boolean isFirstPage;
    private ListView mListView;
    /**
     * Maps a message id to the first Messages object pushed with that id; later pushes of the same
     * id leave the entry as it was.
     */
    private Map<String, Messages> mMessageStack;
    private OnLongItemClickListener mOnLongClickListener;
    private OnPhotoClickListener mOnPhotoClickListener;
    private OnMsgResendListener mMsgResendListener;
    private View.OnTouchListener mOnTouchListener;
    /**
     * The other party, whose avatar is drawn on every incoming row; when it is null no avatar load
     * is started for those rows.
     */
    private Contact mContact;

    public ChatAdapter(Context aContext, ListView listView, Contact contact) {
        mContext = aContext;
        mMessagesList = new ArrayList<Messages>();
        mTimeStack = new LinkedList<Long>();
        mTimeHashMap = new HashMap<String, Long>();
        mMessageStack = new HashMap<>();
        mListView = listView;
        mContact = contact;
    }

    @Override
    public int getCount() {
        // Returns 0 whenever IMCommonUtil reports the list empty, otherwise its size.
        return !IMCommonUtil.isEmpty(mMessagesList) ? mMessagesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An index equal to the size falls back to the previous element: with 5 messages, position
        // 5 returns the item at index 4. Larger indexes still make ArrayList throw.
        return position < mMessagesList.size() ? mMessagesList.get(position)
                : mMessagesList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift whenever older messages are put in front.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type not matched below stays LEFT_TEXT. For incoming messages this includes text and
        // system types.
        int ret = MessageType.LEFT_TEXT;
        final Messages msg = (Messages) getItem(position);
        // Here the side is decided from the sender id, while getView chooses status and avatar
        // handling through msg.isMySelf().
        boolean isMySelf = IMCommonUtil.isMySelf(msg.getFrom());
        if (isMySelf) {

            switch (msg.getType()) {
                // System and text messages from the user share the right-hand text layout.
                case Messages.TYPE_SYSTEM:
                case Messages.TYPE_TEXT:
                    ret = MessageType.RIGHT_TEXT;
                    break;

                case Messages.TYPE_IMAGE:
                    ret = MessageType.RIGHT_IMAGE;
                    break;
                case Messages.TYPE_CARD:
                    ret = MessageType.RIGHT_CARD;
                    break;

                // Graphic messages get their own type values, but getView binds them with the text
                // holders.
                case Messages.TYPE_COMMONT:
                    ret = MessageType.RIGHT_Graphic;
                    break;
                default:
                    break;
            }
        } else {
            switch (msg.getType()) {
                case Messages.TYPE_IMAGE:
                    ret = MessageType.LEFT_IMAGE;
                    break;
                case Messages.TYPE_CARD:
                    ret = MessageType.LEFT_CARD;
                    break;
                case Messages.TYPE_COMMONT:
                    ret = MessageType.LEFT_Graphic;
                    break;
                // Type code 99 from another sender maps to the empty REFRESH row.
                case 99:
                    ret = MessageType.REFRESH;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to be below this count; the nine
        // constants 0 to 8 fit within 20.
        return 20;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder stays null for REFRESH rows and for types that no case matches.
        MessageHolder messageHolder = null;
        final Messages msg = (Messages) getItem(position);
        int messageType = getItemViewType(position);
        // A null convertView means a new row. The holder's layout is inflated, the message is
        // bound, and the holder is stored in the tag so a recycled row of the same type can skip
        // inflation.
        if (convertView == null) {
            switch (messageType) {
                case MessageType.LEFT_TEXT:
                    messageHolder = new LeftTextHolder();
                    convertView = messageHolder.initView();
                    ((LeftTextHolder) messageHolder).mLeftTextView.setMessageTextByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.RIGHT_TEXT:
                    messageHolder = new RightTextHolder();
                    convertView = messageHolder.initView();
                    ((RightTextHolder) messageHolder).mRightTextView.setMessageTextByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.LEFT_IMAGE:
                    messageHolder = new LeftImageHolder();
                    convertView = messageHolder.initView();
                    ((LeftImageHolder) messageHolder).leftMsgChatImageIv.setImageByData(mListView, isFirstPage, msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.RIGHT_IMAGE:
                    messageHolder = new RightImageHolder();
                    convertView = messageHolder.initView();
                    ((RightImageHolder) messageHolder).rightMsgChatImagIv.setImageByData(mListView, isFirstPage, msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.LEFT_CARD:
                    messageHolder = new LeftCardHolder();
                    convertView = messageHolder.initView();
                    ((LeftCardHolder) messageHolder).mChatCardView.setViewByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.RIGHT_CARD:
                    messageHolder = new RightCardHolder();
                    convertView = messageHolder.initView();
                    ((RightCardHolder) messageHolder).mChatCardView.setViewByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                // Graphic messages reuse the text holders and are bound through
                // setMessageTextByData.
                case MessageType.RIGHT_Graphic:
                    messageHolder = new RightTextHolder();
                    convertView = messageHolder.initView();
                    ((RightTextHolder) messageHolder).mRightTextView.setMessageTextByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                case MessageType.LEFT_Graphic:
                    messageHolder = new LeftTextHolder();
                    convertView = messageHolder.initView();
                    ((LeftTextHolder) messageHolder).mLeftTextView.setMessageTextByData(msg, true);
                    convertView.setTag(messageHolder);
                    break;
                // A REFRESH row is a bare View with no holder. It is returned before any of the
                // shared binding below, which would need a holder.
                case MessageType.REFRESH:
                    convertView = new View(mContext);
                    return convertView;
                default:
                    break;
            }
        } else {
            // ListView hands back only a row of the same view type, so the tag's holder matches
            // the casts below. A REFRESH row has no tag, so the holder is null and the method
            // returns before using it.
            messageHolder = (MessageHolder) convertView.getTag();
            switch (messageType) {
                case MessageType.LEFT_TEXT:
                    ((LeftTextHolder) messageHolder).mLeftTextView.setMessageTextByData(msg, true);
                    break;
                case MessageType.RIGHT_TEXT:
                    ((RightTextHolder) messageHolder).mRightTextView.setMessageTextByData(msg, true);
                    break;
                case MessageType.LEFT_IMAGE:
                    ((LeftImageHolder) messageHolder).leftMsgChatImageIv.setImageByData(mListView, isFirstPage, msg, true);
                    break;
                case MessageType.RIGHT_IMAGE:
                    ((RightImageHolder) messageHolder).rightMsgChatImagIv.setImageByData(mListView, isFirstPage, msg, true);
                    break;
                case MessageType.LEFT_CARD:
                    ((LeftCardHolder) messageHolder).mChatCardView.setViewByData(msg, true);
                    break;
                case MessageType.RIGHT_CARD:
                    ((RightCardHolder) messageHolder).mChatCardView.setViewByData(msg, true);
                    break;
                case MessageType.REFRESH:
                    return convertView;
                default:
                    break;
            }
        }

        // The label shows whenever this exact timestamp is in mTimeStack. Every message that
        // shares a labelled time value shows one, not only the message that pushed it.
        long msgTime = msg.getTime();
        if (mTimeStack.contains(msgTime)) {
            messageHolder.msgChatTimeTv.setVisibility(View.VISIBLE);
            messageHolder.msgChatTimeTv.setText(IMLogic.getInstance().getTimeString(
                    mContext, msgTime));
        } else {
            messageHolder.msgChatTimeTv.setVisibility(View.GONE);
        }
        // Send-status views exist only in holders built by initRightView. The null check skips
        // holders built by initLeftView.
        if (msg.isMySelf()) {
            if (messageHolder.rightSendFailedIv != null
                    && messageHolder.rightMsgSendingPbar != null) {
                // Statuses other than these three leave both views as they were, which on a
                // recycled row means the previous message's state.
                switch (msg.getStatus()) {
                    case Messages.SEND_FALIURE:
                        messageHolder.rightSendFailedIv.setVisibility(View.VISIBLE);
                        messageHolder.rightMsgSendingPbar.setVisibility(View.INVISIBLE);
                        break;
                    case Messages.SEND_SUCCESSFUL:
                        messageHolder.rightSendFailedIv.setVisibility(View.INVISIBLE);
                        messageHolder.rightMsgSendingPbar.setVisibility(View.INVISIBLE);
                        break;
                    case Messages.SENDING:
                        messageHolder.rightMsgSendingPbar.setVisibility(View.VISIBLE);
                        messageHolder.rightSendFailedIv.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                // The listener is rebuilt on every bind, so the msg it captures is the one now
                // shown in this row.
                messageHolder.rightSendFailedIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mMsgResendListener != null) {
                            mMsgResendListener.onMsgResendListener(v, msg);
                        }
                    }
                });
            }
        }

        // Returning true consumes the long click even when no listener is set.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(v, position);
                }
                return true;
            }
        });

        // The touch goes to the host listener and false is returned, so the row's own long-click
        // handling still runs.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOnTouchListener != null) {
                    mOnTouchListener.onTouch(v, event);
                }
                return false;
            }
        });

        // The listener is replaced on each bind, so a recycled row reports its current position
        // and message.
        messageHolder.mPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPhotoClickListener != null) {
                    mOnPhotoClickListener.onPhotoClick(v, position, msg);
                }
            }
        });

        if (!msg.isMySelf()) {
            if (mContact != null) {
                // The incoming avatar is built from the contact's avatar value with the size
                // argument "140". Glide shows my_touxiang_icon when loading fails and caches both
                // source and result on disk.
                Glide.with(mContext)
                        .load(CommUtil.getPicUrl(mContact.getAvatarType(), "140"))
                        .error(R.drawable.my_touxiang_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(messageHolder.mPhotoView);
            }
        } else {
            // The user's own avatar is read from CacheData's account info, so that info and its
            // userInfo must be present before any own message is bound.
            Glide.with(mContext)
                    .load(CommUtil.getPicUrl(CacheData.getAccountInfo().userInfo.face, "140"))
                    .error(R.drawable.my_touxiang_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(messageHolder.mPhotoView);
        }

        // Image and card bodies are child views that can take a gesture themselves. They get their
        // own long-click and touch forwarding in addition to the row's.
        setOnClickListener(messageHolder, position);
        setOnTouchListener(messageHolder, position);
        return convertView;
    }

    /**
     * Gives the card view of card holders, or the image view of image holders, the same touch
     * forwarding as the row, returning false so the child keeps its own handling. Text holders are
     * not touched.
     */
    private void setOnTouchListener(MessageHolder messageHolder, final int position) {
        if (messageHolder instanceof RightCardHolder) {
            RightCardHolder rightCardHolder = (RightCardHolder) messageHolder;
            rightCardHolder.mChatCardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        } else if (messageHolder instanceof LeftCardHolder) {
            LeftCardHolder leftCardHolder = (LeftCardHolder) messageHolder;
            leftCardHolder.mChatCardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        } else if (messageHolder instanceof RightImageHolder) {
            RightImageHolder rightImageHolder = (RightImageHolder) messageHolder;
            rightImageHolder.rightMsgChatImagIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        } else if (messageHolder instanceof LeftImageHolder) {
            LeftImageHolder leftImageHolder = (LeftImageHolder) messageHolder;
            leftImageHolder.leftMsgChatImageIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sets long-click listeners on the image view of image holders or the card view of card
     * holders. Each calls the host with the row position and always returns true; text holders get
     * none.
     */
    private void setOnClickListener(MessageHolder messageHolder, final int position) {
        if (messageHolder instanceof RightImageHolder) {
            RightImageHolder rightImageHolder = (RightImageHolder) messageHolder;
            rightImageHolder.rightMsgChatImagIv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(v, position);
                    }
                    return true;
                }
            });
        } else if (messageHolder instanceof LeftImageHolder) {
            LeftImageHolder leftImageHolder = (LeftImageHolder) messageHolder;
            leftImageHolder.leftMsgChatImageIv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(v, position);
                    }
                    return true;
                }
            });
        } else if (messageHolder instanceof RightCardHolder) {
            RightCardHolder rightCardHolder = (RightCardHolder) messageHolder;
            rightCardHolder.mChatCardView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(v, position);
                    }
                    return true;
                }
            });
        } else if (messageHolder instanceof LeftCardHolder) {
            LeftCardHolder leftCardHolder = (LeftCardHolder) messageHolder;
            leftCardHolder.mChatCardView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(v, position);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Each listener field is read when the event fires, not when the row is bound, so a change
     * applies at once to rows already on screen. Null turns the callback off.
     */
    public void setOnLongClickListener(OnLongItemClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        mOnPhotoClickListener = onPhotoClickListener;
    }

    public void setOnMsgResendListener(OnMsgResendListener msgResendListener) {
        mMsgResendListener = msgResendListener;
    }

    /**
     * Receives touches from rows and from card and image views. Its return value is ignored,
     * because the adapter always returns false.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * Holds the views every row type has; the outer adapter reads these private fields directly,
     * which Java allows for inner classes. Each subclass's initView must call initLeftView or
     * initRightView, or mPhotoView and msgChatTimeTv stay null and getView fails on them.
     */
    public abstract class MessageHolder {
        private CircleImageView mPhotoView;
        private ProgressBar rightMsgSendingPbar;
        private ImageView rightSendFailedIv;
        protected TextView msgChatTimeTv;

        protected abstract View initView();

        /**
         * Right-hand layouts share these ids and also supply the sending spinner and the failed
         * icon.
         */
        void initRightView(View view) {
            mPhotoView = (CircleImageView) view.findViewById(R.id.avatar_r_parent);
            msgChatTimeTv = (TextView) view.findViewById(R.id.time_tv);
            rightMsgSendingPbar = (ProgressBar) view.findViewById(R.id.status_bar_r);
            rightSendFailedIv = (ImageView) view.findViewById(R.id.status_img_r);
        }

        /**
         * Left-hand layouts have no send-status views, so those two fields stay null.
         */
        void initLeftView(View view) {
            mPhotoView = (CircleImageView) view.findViewById(R.id.chat_left_photoview);
            msgChatTimeTv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

    /**
     * Values returned by getItemViewType. Each must stay between 0 and getViewTypeCount() minus
     * one.
     */
    public class MessageType {
        public static final int LEFT_TEXT = 0;
        public static final int RIGHT_TEXT = 1;
        public static final int REFRESH = 2;
        public static final int LEFT_IMAGE = 3;
        public static final int RIGHT_IMAGE = 4;
        public static final int LEFT_CARD = 5;
        public static final int RIGHT_CARD = 6;
        public static final int LEFT_Graphic = 7;    //图文类型 左边
        public static final int RIGHT_Graphic = 8;    //图文类型 右边
    }

    /**
     * Used for incoming text rows, for types that no case matches, and for incoming graphic
     * messages.
     */
    public class LeftTextHolder extends MessageHolder {

        private ChatTextView mLeftTextView;

        @Override
        protected View initView() {
            // Inflating with a null parent means the layout root's XML layout params are not
            // resolved against the ListView.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_text_left, null);
            mLeftTextView = (ChatTextView) view.findViewById(R.id.msg_bubble_l);
            initLeftView(view);
            return view;
        }

    }

    /**
     * Used for the user's text, system and graphic messages.
     */
    public class RightTextHolder extends MessageHolder {

        private ChatTextView mRightTextView;

        @Override
        protected View initView() {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_text_right, null);
            mRightTextView = (ChatTextView) view.findViewById(R.id.msg_bubble_r);
            initRightView(view);
            return view;
        }
    }

    /**
     * Holds the incoming image view, which is bound with the ListView and isFirstPage on each
     * bind.
     */
    public class LeftImageHolder extends MessageHolder {

        private ChatImageView leftMsgChatImageIv;

        @Override
        protected View initView() {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_image_left, null);
            leftMsgChatImageIv = (ChatImageView) view.findViewById(R.id.chat_left_img);
            initLeftView(view);
            return view;
        }
    }

    /**
     * Holds the user's image view and, through initRightView, its send-status views.
     */
    public class RightImageHolder extends MessageHolder {

        private ChatImageView rightMsgChatImagIv;

        @Override
        protected View initView() {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_image_right, null);
            rightMsgChatImagIv = (ChatImageView) view.findViewById(R.id.send_img);
            initRightView(view);
            return view;
        }
    }

    /**
     * Holds the incoming card view, which also gets long-click and touch forwarding.
     */
    public class LeftCardHolder extends MessageHolder {

        private ChatCardView mChatCardView;

        @Override
        protected View initView() {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_card_left, null);
            mChatCardView = (ChatCardView) view
                    .findViewById(R.id.chat_left_card_view);
            initLeftView(view);
            return view;
        }
    }

    /**
     * Holds the user's card view together with the right-hand status views.
     */
    public class RightCardHolder extends MessageHolder {

        private ChatCardView mChatCardView;

        @Override
        protected View initView() {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_chat_card_right, null);
            mChatCardView = (ChatCardView) view
                    .findViewById(R.id.chat_right_card_view);
            initRightView(view);
            return view;
        }
    }


    /**
     * 加载更早消息后往messagelist头部添加消息
     *
     * @param list 更早消息
     */
    public void addMessages(List<Messages> list) {
        // Times are pushed before the list changes, in the batch's own order. Each push compares
        // against the stack's head as it stands at that moment. With head 10:00, a batch of 09:40
        // then 09:50 labels 09:40, which becomes the new head. 09:50 is then later than that head,
        // so it gets no label.
        pushMessageIdAndTimes(list);

        // The batch is inserted at index 0 as given, with no sort.
        mMessagesList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 往messagelist添加单条消息并重新排序
     *
     * @param msg 新消息
     */
    public void addMessages(Messages msg) {
        // The message is pushed before sorting, so its label decision depends only on the stack's
        // current ends.
        pushMessageIdAndTimes(msg);

        mMessagesList.add(msg);
        // Sorting uses the natural ordering Messages provides to Collections.sort, so a message
        // that arrives out of order moves to its place.
        Collections.sort(mMessagesList);
        notifyDataSetChanged();
    }

    /**
     * 往messagelist末尾添加消息
     *
     * @param list 追加的消息
     */
    public void addLastMessages(List<Messages> list) {
        // Messages are appended without sorting. One that is more than 3 minutes after the newest
        // label is labelled: with a tail of 10:00, a message at 10:04 is 240000 ms later, which is
        // over 180000, so it goes to the tail.
        pushMessageIdAndTimes(list);

        mMessagesList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 初始化最新消息
     *
     * @param list
     */
    public void setMessagesList(ArrayList<Messages> list) {
        // The adapter keeps the caller's list object itself, so later changes by either side are
        // shared. No refresh is triggered, and stack entries from earlier pushes are kept.
        pushMessageIdAndTimes(list);

        mMessagesList = list;
    }

    /**
     * 获取已有消息
     */
    public ArrayList<Messages> getMessagesList() {
        // Returns the live list, not a copy. Changes made through it bypass the time and id
        // trackers.
        return mMessagesList;
    }

    /**
     * 更新消息对应的显示时间并刷新
     *
     * @param id
     * @param time
     */
    public void updateMessageTime(String id, long time) {
        // Only ids that were given a label take effect. The stack's tail is swapped for the new
        // time whatever time the id was stored with, and mTimeHashMap keeps its old value.
        if (mTimeHashMap.containsKey(id)) {
            if (!mTimeStack.isEmpty()) {
                mTimeStack.pollLast();
            }
            mTimeStack.addLast(time);
        }
        // The sort and refresh run even when the id is unknown.
        Collections.sort(mMessagesList);
        notifyDataSetChanged();
    }

    /**
     * 获取最新消息的时间
     */
    public long getLastMessageTime() {
        // With an empty list the result is the current clock plus MessagesController's service
        // time value. Otherwise it is the time of the list's final element.
        long time = System.currentTimeMillis() + MessagesController.getInstance().getServiceTime();
        if (mMessagesList != null && mMessagesList.size() > 0) {
            time = mMessagesList.get(mMessagesList.size() - 1).getTime();
        }
        return time;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    /**
     * A head message with time 0 falls back to the second message: [0, 5000, …] gives 5000. A list
     * holding only one zero-time message returns 0.
     */
    public long getFristMessageTime() {
        long time = System.currentTimeMillis() + MessagesController.getInstance().getServiceTime();

        if (mMessagesList != null && mMessagesList.size() > 0) {
            time = mMessagesList.get(0).getTime();
            if (0L == time && mMessagesList.size() > 1) {
                time = mMessagesList.get(1).getTime();
            }
        }

        return time;
    }

    public String getFirstMessageSequence() {
        // An empty list returns "". Otherwise the scan runs from the head and stops at the first
        // non-empty sequence. If none is found, it returns the final message's value, which
        // TextUtils counts as empty.
        String sequence = "";
        if (mMessagesList != null && mMessagesList.size() > 0) {
            for (Messages messages : mMessagesList) {
                sequence = messages.getSequence();
                if (!TextUtils.isEmpty(sequence)) {
                    break;
                }
            }
        }
        return sequence;
    }

    // 向跟踪器中添加消息
    public void pushMessageIdAndTimes(List<Messages> list) {
        // Messages are pushed in iteration order. Because each push compares against the stack's
        // current ends, the labels that result depend on that order.
        for (Messages messages : list) {
            pushMessageIdAndTimes(messages);
        }
    }

    public void pushMessageIdAndTimes(Messages messages) {

        // The first object stored for an id stays; duplicates are ignored here but are still
        // checked for a time label below.
        if (!mMessageStack.containsKey(messages.getId())) {
            mMessageStack.put(messages.getId(), messages);
        }
        // 与末尾时间相差不超过3分钟时,只有比头部时间早3分钟以上才推入头部;否则推入末尾
        if (!mTimeStack.isEmpty() && messages.getTime() - mTimeStack.getLast() <= 3 * 60 * 1000) {
            if (mTimeStack.getFirst() - messages.getTime() > 3 * 60 * 1000) {
                mTimeStack.addFirst(messages.getTime());
                mTimeHashMap.put(messages.getId(), messages.getTime());
            }
        } else {
            mTimeStack.addLast(messages.getTime());
            mTimeHashMap.put(messages.getId(), messages.getTime());
        }
    }
    // 清空所有数据
    public void clearData() {
        // The trackers are cleared too, so later pushes start from an empty stack.
        // notifyDataSetChanged is not called, and isFirstPage, the contact and the listeners are
        // kept.
        mMessagesList.clear();
        mTimeHashMap.clear();
        mTimeStack.clear();
        mMessageStack.clear();
    }

    /**
     * Returns the live id map, not a copy.
     */
    public Map<String, Messages> getMessageStack() {
        return mMessageStack;
    }


    /**
     * The adapter ignores the boolean returned here and returns true on its own.
     */
    public interface OnLongItemClickListener {
        boolean onLongClick(View v, int position);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View v, int position, Messages messages);
    }

    /**
     * Called only from the failed-send icon of the user's own rows, with the message bound to that
     * row.
     */
    public interface OnMsgResendListener {
        void onMsgResendListener(View view, Messages messages);
    }

    /**
     * Affects only rows bound afterwards; no refresh is triggered here.
     */
    public void setContact(Contact contact) {
        mContact = contact;
    }

}
