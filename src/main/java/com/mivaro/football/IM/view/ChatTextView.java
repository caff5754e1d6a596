/*
 * Shows a plain chat message as a text bubble whose background depends on which side sent it. The
 * content goes through the shared EmotionXmlParser, which turns it into span text before it is set
 * on the inflated msg_bubble TextView.
 */
package com.mivaro.football.IM.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.mobile.im.control.EmotionXmlParser;
import com.mivaro.mobile.im.entity.Messages;

/**
 * 发送文本View
 */
public class ChatTextView extends LinearLayout {

    private TextView mMsgTv;

    private Context mContext;
    private Messages mMessages;

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatTextView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_chat_text, this, true);

        mMsgTv = (TextView) findViewById(R.id.msg_bubble);
    }

    /**
     * A null msg leaves the bubble as it was; the isClick argument is not read here.
     */
    public void setMessageTextByData(Messages msg, boolean isClick) {
        if (msg != null) {
            mMessages = msg;
            mMsgTv.setBackgroundResource(msg.isMySelf() ? R.drawable.sel_msg_right : R.drawable.sel_msg_left);
            CharSequence msg_body = msg.getContent();
            // The content must be non-null; it is converted to a SpannableStringBuilder so the
            // TextView shows the parsed spans rather than the raw string.
            SpannableStringBuilder builder = EmotionXmlParser.getInstance().convertDouyaAndEmojiToSpan(mContext, msg_body.toString(), false);

            mMsgTv.setText(builder);
        }
    }
}
