/*
 * Shows CommonText chat messages as the sender's name, two spaces and the text. The name is drawn
 * in a per-name colour and the rest in color1, and the background flag adds a drawable. The steps
 * match InfoMsgView apart from the layout and TextView ids.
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
 * 普通文本消息
 *
 */
public class TextMsgView extends BaseMsgView{
	private TextView msgText;
	public TextMsgView(Context context) {
		super(context);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.msg_text_view, this);
		msgText=(TextView) view.findViewById(R.id.txt_msg_content);
	}

	@Override
	public void setContent(SNMessageContent msgContent,
			boolean needShowBackground) {
		// With an empty nickname, "SN" plus the customer number is shown. If both are empty,
		// the text is cleared and nothing else is drawn.
		String username=msgContent.getUserInfo().getNickName();
		if (TextUtils.isEmpty(username)) {
			username="SN" + msgContent.getUserInfo().getCustNum()  ;
			if (TextUtils.isEmpty(msgContent.getUserInfo().getCustNum())) {
				msgText.setText("");
				return;
			}
		}
		// For example, "Li" with data "hi" gives "Li  hi", which is 6 characters.
		String txt=username+"  "+msgContent.getData();
		
		
		SpannableStringBuilder style=new SpannableStringBuilder(txt);
		ForegroundColorSpan blueSpan =new ForegroundColorSpan(ColorUtils.calcNameColor(mContext, username));
		ForegroundColorSpan grayBlueSpan =new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color1));
		// For "Li  hi" the name colour spans 0 to 2 and color1 spans 2 to 6.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		style.setSpan(blueSpan,0, username.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(grayBlueSpan, username.length(), txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// When the flag is false nothing is cleared, so a row used again keeps any background it
		// already had.
		if (needShowBackground) {
			msgText.setBackgroundResource(R.drawable.sn_live_listview_item_bg);
		}
		msgText.setText(style);
		
	}

}
