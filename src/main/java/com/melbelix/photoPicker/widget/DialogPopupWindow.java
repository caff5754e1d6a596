/*
 * A full-screen, focusable PopupWindow made from an inflated layout, with message and button texts
 * passed in. Confirm does nothing but call the registered listener, so the popup stays open unless
 * that listener dismisses it; with no listener set, the tap has no effect.
 */
package com.melbelix.photoPicker.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbelix.photoPicker.R;

/**
 * Description: 确认弹框：一段提示、取消和确认两个按钮。取消直接关闭；确认交给
 * OnPositiveClickListener，由调用方决定是否关闭。
 */
public class DialogPopupWindow extends PopupWindow {
    private OnPositiveClickListener mOnPositiveClickListener;

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public DialogPopupWindow(Context context, String msg, String cancel, String ok) {
        super(context);
        // Inflated with a null parent, since the popup supplies its own container; its size comes
        // from setWidth and setHeight below.
        View view = LayoutInflater.from(context).inflate(R.layout.__picker_popup_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_msg_tv)).setText(msg);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel_btn);
        Button okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        cancelBtn.setText(cancel);
        okBtn.setText(ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onPositiveClick();
                }
            }
        });
        setContentView(view);
        // Both MATCH_PARENT, so the content fills the area the popup is shown over.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events; together with the non-null background set
        // next, Back dismisses it.
        setFocusable(true);
        // 非空背景才能响应返回键
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Can be set at any time after construction, because the confirm button reads the field when
     * clicked.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }
}
