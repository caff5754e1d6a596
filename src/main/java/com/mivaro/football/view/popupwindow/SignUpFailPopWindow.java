/*
 * Shows a popup whose only control, the OK button, dismisses it. It sets no dismiss listener, so
 * closing it leaves the activity's background alpha unchanged.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.football.R;

/**
 * 签到失败(不在签到范围内)提示弹窗
 */
public class SignUpFailPopWindow extends PopupWindow {

    public SignUpFailPopWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_sign_up_fail, null);
        view.findViewById(R.id.sign_fail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key can also close it; outside touchability keeps the PopupWindow
        // default.
        setFocusable(true);
        setAnimationStyle(R.style.PopAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
