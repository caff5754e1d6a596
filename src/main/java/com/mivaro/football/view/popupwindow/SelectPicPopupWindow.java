/*
 * Bottom popup with two action buttons and a cancel button. The caller's single listener receives
 * clicks on both action buttons; it must tell them apart by view id and dismiss the popup itself.
 * The popup closes itself on cancel, or on an outside touch when that is enabled. On dismiss the
 * activity is passed to DeviceUtil.setBackgroundAlpha with 1f.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.utils.DeviceUtil;

/**
 * 底部选图弹窗：拍照(btn_take_photo)、从相册选取(btn_pick_photo)、取消；关闭时恢复页面透明度
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * @param outsideCancel 点击弹窗外部是否关闭
     * @param items         两个按钮的文字
     */
    public SelectPicPopupWindow(final Activity activity, View.OnClickListener itemsOnClick, boolean outsideCancel, String[] items) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_select_pic, null);
        Button takePhoto = (Button) view.findViewById(R.id.btn_take_photo);
        Button pickPhoto = (Button) view.findViewById(R.id.btn_pick_photo);
        // The texts are replaced only when at least two are given. A null or shorter array keeps
        // the layout's texts, and entries after the second are ignored.
        if (items != null && items.length >= 2) {
            takePhoto.setText(items[0]);
            pickPhoto.setText(items[1]);
        }
        takePhoto.setOnClickListener(itemsOnClick);
        pickPhoto.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // When false, touches outside the content leave the popup open.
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
}
