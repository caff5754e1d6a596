package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.mobile.im.beep.msgbody.NotifyMsgResult;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.EmotionXmlParser;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.util.IMCommonUtil;
import com.mivaro.mobile.util.IMLogic;
import com.mivaro.mobile.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the conversation list. Each row shows avatar, name, last message or draft, time,
 * send state and unread badge.
 */
public class SessionListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Session> mSessionList;
    private static final int MSG_MAX_COUNT = 99;
    private static final int DRAFT_MSG_MAX_LENGTH = 15;
    private float density;
    private HashMap<String, QrySysConfigResult.SystemConfigResult> map;//平台用户信息

    public SessionListAdapter(Context context, ArrayList<Session> mSessions) {
        mContext = context;
        mSessionList = mSessions;
        // Read once and used to turn the badge's dp sizes into pixels.
        density = App.getInstance().getAppPackageInfo().getDensity();
        // Platform accounts keyed by session id. They name rows whose last message has type 7.
        map = CommUtil.getAccountList();
    }

    public int getCount() {
        return mSessionList.size();
    }

    public Object getItem(int position) {
        return mSessionList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The views are looked up once per inflated row and kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mixed_msgs, null, false);
            initAdapterView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Session session = mSessionList.get(position);
        setView(session, viewHolder);
        return convertView;
    }

    /**
     * 初始化控件
     *
     * @param convertView
     */
    private void initAdapterView(View convertView, ViewHolder viewHolder) {
        viewHolder.rlSession = (FrameLayout) convertView.findViewById(R.id.msg_user_image);
        viewHolder.layout_info = (RelativeLayout) convertView.findViewById(R.id.msg_info);
        viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.msg_avatar);
        viewHolder.msgSendFlagView = (ImageView) convertView.findViewById(R.id.msg_send_flag);
        viewHolder.msgContentView = (TextView) convertView.findViewById(R.id.msg_content);
        viewHolder.msgTimeView = (TextView) convertView.findViewById(R.id.msg_time);
        viewHolder.typeView = (ImageView) convertView.findViewById(R.id.msg_type);
        viewHolder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
        viewHolder.userFlagIv = (ImageView) convertView.findViewById(R.id.userflag);
        viewHolder.msgUnreadView = (TextView) convertView.findViewById(R.id.msg_unread_count);
    }

    /**
     * 绑定数据源
     *
     * @param session
     * @param viewHolder
     */
    private void setView(Session session, ViewHolder viewHolder) {
        // 会话窗口中的元素初始化,不可见即恢复原始状态
        viewHolder.layout_info.setVisibility(View.VISIBLE);
        viewHolder.rlSession.setVisibility(View.VISIBLE);
        // Hidden by default; only a known contact turns it back on.
        viewHolder.userFlagIv.setVisibility(View.GONE);

        // Only type 0 sets content, name, avatar and send flag. For other types these views are
        // not reset here.
        switch (session.getType()) {
            case Session.TYPE_CHAT:// 普通会话
                Messages lastMsg;
                viewHolder.typeView.setVisibility(View.GONE);
                // Runs first because its result, a draft or the last message, feeds the name and
                // send-flag steps.
                lastMsg = showMessagesDrafts(session, viewHolder);//显示草稿数据
                showUserInfoView(viewHolder, session, lastMsg);
                showSendFlagViews(lastMsg, viewHolder);
                break;
            default:
                break;
        }

        // Counts over 99 show "99+" in a badge 24dp wide; smaller counts use 18dp. Height is
        // always 18dp. For example, at density 2, "99+" is 48 x 36 px.
        if (session.getUnRead() > 0) {
            viewHolder.msgUnreadView.setVisibility(View.VISIBLE);
            String count = session.getUnRead() > MSG_MAX_COUNT ? MSG_MAX_COUNT
                    + "+" : String.valueOf(session.getUnRead());
            viewHolder.msgUnreadView.setText(count);
            int viewWidth = (int) (session.getUnRead() > MSG_MAX_COUNT ? 24 * density
                    : 18 * density);
            setLayoutParam(viewHolder.msgUnreadView, viewWidth, 18 * density);
        } else {
            viewHolder.msgUnreadView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置控件高宽
     *
     * @param view
     * @param width
     * @param height
     */
    private void setLayoutParam(TextView view, float width, float height) {
        // Edits the params the view already has, so the view must already have layout params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) height;
        lp.width = (int) width;
        view.setLayoutParams(lp);
    }

    /**
     * 显示用户头像和名称
     *
     * @param session
     * @param holder
     */
    private void showUserInfoView(ViewHolder holder, Session session, Messages lastMsg) {
        // A contact found by session id gets a 140-size avatar, a display name and its badges.
        Contact contact = ContactController.getInstance().getContact(session.getId());
        if (contact != null) {
            Glide.with(mContext).load(CommUtil.getPicUrl(contact.getAvatarType(), "140")).
                    error(R.drawable.my_touxiang_icon).
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatarView);

            holder.userNameView.setText(IMCommonUtil.getShowName(contact));

            holder.userFlagIv.setVisibility(TextUtils.isEmpty(contact.getAvatarCode()) ? View.GONE : View.VISIBLE);//普通认证
            holder.typeView.setVisibility(!"0".equals(contact.getEmail()) ? View.GONE : View.VISIBLE);//0 为vip
        } else {
            // For an unknown contact whose last message has type 7, the name comes from the
            // platform map. Otherwise the profile is requested by session id, and this bind sets
            // no name or avatar.
            if (lastMsg != null && Messages.TYPE_NOTIFY_MSG == lastMsg.getType()) {
                QrySysConfigResult.SystemConfigResult systemConfigResult = map.get(session.getId());//获取平台名字
                // With no matching platform entry, name and avatar are left unchanged.
                if (systemConfigResult != null) {
                    holder.userNameView.setText(systemConfigResult.name);//活动名字
                    holder.avatarView.setImageResource(R.mipmap.table_icon);//头像
                }
            } else {//公告不请求联系人
                contact = new Contact();
                contact.setId(session.getId());
                contact.setName(session.getName());
                ContactController.getInstance().requestContactProfile(session.getId());
            }
        }
    }

    /**
     * 显示发送状态
     *
     * @param mLastMessages
     */
    private void showSendFlagViews(Messages mLastMessages, ViewHolder viewHolder) {
        // Status 2 shows the sending icon and 0 the error icon. Any other status, including -1 for
        // a draft, hides the flag.
        if (mLastMessages != null) {
            int friendMessageSendFlag = mLastMessages.getStatus();
            viewHolder.msgSendFlagView.setVisibility(View.VISIBLE);
            if (friendMessageSendFlag == 2) {
                viewHolder.msgSendFlagView
                        .setImageResource(R.drawable.message_list_icon_sending);
            } else if (friendMessageSendFlag == 0) {
                viewHolder.msgSendFlagView
                        .setImageResource(R.drawable.message_list_icon_erro);
            } else {
                viewHolder.msgSendFlagView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.msgSendFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示消息草稿
     *
     * @param session
     * @param viewHolder
     * @return
     */
    private Messages showMessagesDrafts(Session session, ViewHolder viewHolder) {
        // A draft takes precedence over the session's last stored message. Only when neither
        // exists are the texts cleared and null returned, and callers must handle that null.
        Messages mLastMessages = null;
        mLastMessages = MessagesController.getInstance().getDraftMessages(
                session.getId());
        if (mLastMessages == null) {

            mLastMessages = MessagesController.getInstance().getMessages(
                    session.getMessageId());
            if (mLastMessages == null) {
                viewHolder.msgContentView.setText("");
                viewHolder.msgTimeView.setText("");
                return null;
            }
        }
        // getContent() is called on whichever message was found, so it must not be null.
        String drafts = mLastMessages.getContent().toString();
        long time = mLastMessages.getTime();

        // Type 2 shows "[图片]", 10 shows "[名片]", and 7 shows the content field of its JSON body.
        // Everything else is text with emoji spans.
        if (mLastMessages.getType() == Messages.TYPE_IMAGE) {
            viewHolder.msgContentView.setText("[图片]");
        } else if (mLastMessages.getType() == Messages.TYPE_CARD) {
            viewHolder.msgContentView.setText("[名片]");
        } else if (mLastMessages.getType() == Messages.TYPE_NOTIFY_MSG) {//平台公告服务消息
            NotifyMsgResult notifyResult = JSONUtils.toBean(drafts, NotifyMsgResult.class);
            viewHolder.msgContentView.setText(notifyResult.content);
        } else {
            SpannableStringBuilder sb;
            // Status -1 marks a draft, which gets a red "[草稿]" prefix before its text.
            if (mLastMessages.getStatus() == -1) {// 草稿
                sb = new SpannableStringBuilder("[草稿]");
                sb.setSpan(new ForegroundColorSpan(Color.RED), 0, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder sbColorDraft = sb;

                sb = EmotionXmlParser.getInstance().convertDouyaAndEmojiToSpan(
                        mContext, drafts, true);
                // Appends to the prefix builder so the red span and the emoji spans both survive.
                sb = sbColorDraft.append(sb);
            } else {
                sb = EmotionXmlParser.getInstance().convertDouyaAndEmojiToSpan(
                        mContext, drafts, true);
            }
            // Limits the preview width to 15 ems.
            viewHolder.msgContentView.setMaxEms(DRAFT_MSG_MAX_LENGTH);
            viewHolder.msgContentView.setText(sb);
        }
        viewHolder.msgTimeView.setText(IMLogic.getInstance().getTimeString(
                mContext, time));

        return mLastMessages;
    }

    /**
     * viewholderViews
     *
     */
    class ViewHolder {
        private TextView msgUnreadView;
        private TextView msgTimeView;
        private ImageView msgSendFlagView;
        private TextView msgContentView;
        private CircleImageView avatarView;
        private ImageView typeView;
        private TextView userNameView;
        private FrameLayout rlSession;
        private RelativeLayout layout_info;
        private ImageView userFlagIv;
    }

    /**
     * Empties the platform map taken at construction. Type 7 rows bound after this get no platform
     * name.
     */
    public void clear() {
        if (map != null) {
            map.clear();
        }
    }
}
