/*
 * Shows a full-screen dimmed popup that confirms sending one contact and names a second, source
 * contact. The constructor inflates the layout, fills the avatar and both names, and sets up the
 * window. Cancel dismisses the popup. Send passes the stored source contact to the registered
 * listener. A touch that ends outside the outer_layout box also dismisses the popup.
 */
package com.mivaro.football.IM.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.util.IMCommonUtil;

public class SelectContactPopupWindow extends PopupWindow implements View.OnClickListener {


    private View mView;

    private TextView mCancelTv, mSendTv;

    private TextView mNameTv, mSourceNameTv;

    private ImageView mPhotoImg;

    private Contact mContact;

    OnSelectContactListener mListener;

    /**
     * Avatar and main name come from contact, but mContact, which the send button reports, is
     * sourceContact.
     */
    public SelectContactPopupWindow(Context context, Contact contact, Contact sourceContact) {

        super(context);
        this.mContact = sourceContact;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.select_contact_popup, null);

        mCancelTv = (TextView) mView.findViewById(R.id.select_contact_cancel_btn);
        mSendTv = (TextView) mView.findViewById(R.id.select_contact_send_btn);
        mCancelTv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);

        mPhotoImg = (ImageView) mView.findViewById(R.id.contact_photo_img);
        mNameTv = (TextView) mView.findViewById(R.id.contact_name_tv);
        mSourceNameTv = (TextView) mView.findViewById(R.id.contact_source_name_tv);

        Glide.with(context).load(CommUtil.getPicUrl(contact.getAvatarType(), "140")).error(R.drawable.placeholder_grey).into(mPhotoImg);
        mNameTv.setText(IMCommonUtil.getShowName(contact));
        // The string resource is a format pattern that receives the source contact's display name
        // as its argument.
        mSourceNameTv.setText(String.format(context.getResources().getString(R.string.__IM_source_contact), IMCommonUtil.getShowName(sourceContact)));


        this.setContentView(mView);
        // MATCH_PARENT in both dimensions makes the window cover the screen, so the translucent
        // black background dims everything behind the dialog box.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key and touch input, such as the back key, ahead of the
        // activity beneath.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // outer_layout bounds and the event coordinates are both relative to mView, so
                // they compare directly; for example, with top 400 and bottom 900, a release at
                // y=300 dismisses, while y=500 inside the horizontal bounds does not.
                int height = mView.findViewById(R.id.outer_layout).getTop();
                int bottomY = mView.findViewById(R.id.outer_layout).getBottom();
                int leftX = mView.findViewById(R.id.outer_layout).getLeft();
                int rightX = mView.findViewById(R.id.outer_layout).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottomY || x < leftX || x > rightX) {
                        dismiss();
                    }
                }
                // All touches are consumed, including those inside the box.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_contact_cancel_btn:
                dismiss();
                break;
            // Sending does not dismiss the popup; the listener has to call dismiss if it wants the
            // popup closed.
            case R.id.select_contact_send_btn:
                if (mListener != null) {
                    mListener.onSelectContactListener(v, mContact);
                }
                break;
        }
    }

    public interface OnSelectContactListener {
        void onSelectContactListener(View v, Contact contact);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null disables sending.
     */
    public void setOnSelectContactListener(OnSelectContactListener listener) {
        mListener = listener;
    }
}
