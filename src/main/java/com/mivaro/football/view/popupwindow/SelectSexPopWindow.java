/*
 * Builds a popup of up to three option buttons plus a cancel button from one layout, labelling
 * each option from the items array and hiding any option left without text. All three options
 * share the caller's click listener, so the caller tells them apart by view id, while cancel only
 * dismisses. However the popup is closed, its dismiss listener sets the activity's background
 * alpha back to 1.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.utils.DeviceUtil;

/**
 * 底部三选一弹窗(btn_1~btn_3，文字依次取自items)，点击回调给调用方；关闭时恢复页面透明度
 */
public class SelectSexPopWindow extends PopupWindow {

    private View mView;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;

    /**
     * @param outsideCancel 点击弹窗外部是否关闭
     * @param items         三个按钮的文字，空串的按钮不显示
     */
    public SelectSexPopWindow(final Activity activity, View.OnClickListener itemsOnClick, boolean outsideCancel, String[] items) {
        super(activity);
        mView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_select_sex, null);
        mBtn1 = (Button) mView.findViewById(R.id.btn_1);
        mBtn2 = (Button) mView.findViewById(R.id.btn_2);
        mBtn3 = (Button) mView.findViewById(R.id.btn_3);
        Button[] buttons = {mBtn1, mBtn2, mBtn3};
        for (int i = 0; i < buttons.length; i++) {
            // Missing entries become empty text. A null items array hides all three buttons, and a
            // two-element array such as {"A","B"} hides btn_3.
            String text = items != null && i < items.length ? items[i] : "";
            buttons[i].setText(text);
            buttons[i].setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // The listener is attached to hidden buttons too, so a button shown later through
            // showSingleBtn needs no extra wiring.
            buttons[i].setOnClickListener(itemsOnClick);
        }
        mView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // When false, touches outside the popup do not close it, which leaves the cancel button as
        // the way to close it from the layout.
        setOutsideTouchable(outsideCancel);
        setAnimationStyle(R.style.PopAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DeviceUtil.setBackgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * 是否隐藏标题
     */
    public void isHide(boolean hide) {
        mView.findViewById(R.id.pop_title).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public Button getBtn_secret() {
        return mBtn1;
    }

    /**
     * 只显示第一个按钮
     */
    public void showSingleBtn() {
        // Forces btn_1 visible even when its text was empty at construction.
        mBtn1.setVisibility(View.VISIBLE);
        mBtn2.setVisibility(View.GONE);
        mBtn3.setVisibility(View.GONE);
    }
}
