/*
 * Shows JoinChatRoom messages as the sender's name, two spaces and the message data. The name is
 * drawn in a per-name colour and the rest in color1. Unlike CustomMsgView, the colour spans are
 * used in both modes, and the background flag only adds a drawable.
 */
package com.mivaro.mobile.snlive.im.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.utils.ColorUtils;

/**
 * 信息消息
 *
 */
public class InfoMsgView extends BaseMsgView {
    private TextView infoText;

    public InfoMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.msg_info_view, this);
        infoText = (TextView) view.findViewById(R.id.info_msg_content);
    }

    @Override
    public void setContent(SNMessageContent msgContent,
                           boolean needShowBackground) {
        String username = msgContent.getUserInfo().getNickName();
        // With no nickname, "SN" plus the customer number is used. If the customer number is also
        // empty, the text is cleared and the method returns before any span or background is set.
        if (TextUtils.isEmpty(username)) {
            username = "SN" + msgContent.getUserInfo().getCustNum();
            if (TextUtils.isEmpty(msgContent.getUserInfo().getCustNum())) {
                infoText.setText("");
                return;
            }
        }
        // For example, "Bob" with data "joined" gives "Bob  joined", 11 characters.
        String txt = username + "  " + msgContent.getData();
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                ColorUtils.calcNameColor(mContext, username));
        ForegroundColorSpan grayBlueSpan = new ForegroundColorSpan(
                ColorUtils.getColor(mContext, R.color.color1));
        // The name colour covers [0, name length) and color1 covers the rest, so for "Bob  joined"
        // the ranges are 0 to 3 and 3 to 11.
        style.setSpan(blueSpan, 0, username.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(grayBlueSpan, username.length(), txt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A background is only added here, so a call with false leaves any background set by an
        // earlier call in place.
        if (needShowBackground) {
            infoText.setBackgroundResource(R.drawable.sn_live_listview_item_bg);
        }
        infoText.setText(style);
    }

}
