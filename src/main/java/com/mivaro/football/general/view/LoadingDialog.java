/*
 * Modal loading dialog whose message can be set before or after showing. The layout is set and the
 * message view found in the constructor, so setLoadingMsg works right away; onCreate reapplies the
 * stored message when the dialog is first shown.
 */
package com.mivaro.football.general.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.football.R;

/**
 * 加载中对话框：转圈加提示语
 */
public class LoadingDialog extends Dialog {

    private TextView mLoadingMsgTv;
    private String mLoadingMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        mLoadingMsgTv = (TextView) findViewById(R.id.loading_msg);
        // Touches outside do not dismiss it; the back key still can unless setCancelable(false) is
        // called.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingMsg(mLoadingMsg);
    }

    /**
     * 设置提示语，为空时隐藏提示文字
     */
    public void setLoadingMsg(String msg) {
        mLoadingMsg = msg;
        mLoadingMsgTv.setText(msg);
        // Null or empty hides the view, so with no message only the spinner shows.
        mLoadingMsgTv.setVisibility(TextUtils.isEmpty(msg) ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
