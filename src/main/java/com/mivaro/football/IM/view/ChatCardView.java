/*
 * Renders a chat message whose content is a JSON contact as a name card, with a side-specific
 * bubble background, an avatar and a display name. setViewByData parses the content with Gson into
 * a Contact and fills the views inflated in init. When asked to, it also makes the card open
 * PersonalCardActivity for that contact.
 */
package com.mivaro.football.IM.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mivaro.football.R;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;

/**
 * 发送好友卡片View
 */
public class ChatCardView extends LinearLayout {

    private TextView mNameTv;

    private CircleImageView mPhotoImg;

    private Context mContext;

    private Messages mMessages;

    private Gson mGson;

    public ChatCardView(Context context) {
        super(context);
        init(context);
    }

    public ChatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout children and the Gson instance exist before
     * setViewByData can run.
     */
    private void init(Context context) {

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.chat_card_item_view, this, true);
        mPhotoImg = (CircleImageView) findViewById(R.id.card_photo_img);
        mNameTv = (TextView) findViewById(R.id.chat_card_name_tv);

        mGson = new Gson();
    }

    /**
     * A null msg leaves the view unchanged; otherwise the content is parsed and shown, and the
     * click handler is attached only when isClick is true.
     */
    public void setViewByData(Messages msg, boolean isClick) {
        if (msg != null) {
            mMessages = msg;
            setBackgroundResource(msg.isMySelf() ? R.drawable.mingp_right : R.drawable.mingp_left);
            CharSequence msg_body = msg.getContent();
            // The content must be a non-null JSON object that maps onto Contact; a null content
            // fails at toString() and malformed JSON makes Gson throw.
            Contact contact = mGson.fromJson(msg_body.toString(), Contact.class);
            Glide.with(mContext).load(CommUtil.getPicUrl(contact.getAvatarType(), "140")).error(R.drawable.my_touxiang_icon).into(mPhotoImg);
            // An empty or null name falls back to the mobile field, so a contact with name "" and
            // a mobile number shows the number.
            mNameTv.setText(!TextUtils.isEmpty(contact.getName()) ? contact.getName() : contact.getMobile());

            // A false isClick leaves in place any listener attached by an earlier call with true.
            if (isClick) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PersonalCardActivity.class);
                        // The contact parsed in this call is captured, so each click opens the
                        // card of the last message bound with isClick true.
                        intent.putExtra("ARG_USER", new UserBaseInfo(contact));
                        mContext.startActivity(intent);
                    }
                });
            }

        }
    }

}
