/*
 * Shows messages for the operations ReceiveCouponMsg, EnterDetail, Attention and Share as one
 * line: the sender's name, two spaces, then the message data. With the background flag it uses a
 * drawable background and plain white text. Without the flag it colours the name with a per-name
 * colour and the rest with color6.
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
 * 自定义消息
 *
 */
public class CustomMsgView extends BaseMsgView {

    /**
     * Found once in the constructor and reused by every setContent call.
     */
    private TextView content;

    public CustomMsgView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout under it, so findViewById on
        // the returned view reaches the TextView.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.msg_custom_view, this);
        content = (TextView) view.findViewById(R.id.custom_msg_content);
    }

    @Override
    public void setContent(SNMessageContent msgContent,
                           boolean needShowBackground) {
        String username = msgContent.getUserInfo().getNickName();
        // An empty nickname falls back to "SN" plus the customer number. If the customer number is
        // also empty, the text is cleared and setContent returns early, so no background or colour
        // is changed.
        if (TextUtils.isEmpty(username)) {
            username = "SN" + msgContent.getUserInfo().getCustNum();
            if (TextUtils.isEmpty(msgContent.getUserInfo().getCustNum())) {
                content.setText("");
                return;
            }
        }
        // For example, the name "Amy" with data "shared" gives "Amy  shared", which is 11
        // characters long.
        String txt = username + "  " + msgContent.getData();
        if (needShowBackground) {
            content.setBackgroundResource(R.drawable.sn_live_listview_item_bg2);
            content.setTextColor(ColorUtils.getColor(mContext, R.color.white));
            content.setText(txt);
        } else {
            // The spans split at the name's length. For "Amy  shared" the name colour covers
            // indexes 0 to 3 and color6 covers 3 to 11, including the two spaces.
            SpannableStringBuilder style = new SpannableStringBuilder(txt);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    ColorUtils.calcNameColor(mContext, username));
            ForegroundColorSpan grayWhileSpan = new ForegroundColorSpan(
                    ColorUtils.getColor(mContext, R.color.color6));
            style.setSpan(blueSpan, 0, username.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(grayWhileSpan, username.length(), txt.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(style);
        }
    }
}
