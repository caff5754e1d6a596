/*
 * Full-screen dialog for writing and posting a comment of up to 500 characters. It opens with the
 * input focused and the keyboard shown. A text watcher keeps the publish button style and the
 * remaining-character counter up to date. Tapping the publish text hands the trimmed comment to
 * OnPublishClickListener and closes the dialog. A tap above the input area, or the back or down
 * key, closes it without posting.
 */
package com.mivaro.football.view;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.football.R;
import com.mivaro.football.utils.KeyboardUtil;
import com.mivaro.football.utils.ToastUtil;

/**
 * 发表评论的窗口
 */
public class RemarkPublishDialog extends DialogFragment implements View.OnClickListener {

    private TextView mRemarkCount;
    private TextView mRemarkTxt;
    private Handler mHandler = new Handler();
    private EditText mRemarkEdt;
    private View mDialog;
    private IRemarkDialog mIRemarkDialog;
    private OnPublishClickListener mOnPublishClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's no-action-bar theme makes the dialog fill the screen. The window background
        // set in onCreateView dims whatever lies behind it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xB0000000));
        mDialog = inflater.inflate(R.layout.popupwindow_remark_publish, container);

        // 编辑评论
        mRemarkEdt = (EditText) mDialog.findViewById(R.id.remark_edt);

        // Focus is requested before the keyboard is shown, so the keyboard opens for this input.
        mRemarkEdt.requestFocus();
        KeyboardUtil.showKeyboard(mRemarkEdt);

        // 评论字数统计
        mRemarkCount = (TextView) mDialog.findViewById(R.id.remark_count);
        // 提交按钮
        mRemarkTxt = (TextView) mDialog.findViewById(R.id.remark_txt);

        // 输入编辑框文本框
        mRemarkEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button style uses trimmed text, so input made only of spaces keeps the
                // button in its off style.
                String content = mRemarkEdt.getText().toString().trim();
                if (content.length() > 0) {
                    mRemarkTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_remark_publish_btn_on));
                    mRemarkTxt.setTextColor(getResources().getColor(R.color.color_info_title));
                } else {
                    mRemarkTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_remark_publish_btn_off));
                    mRemarkTxt.setTextColor(getResources().getColor(R.color.common_text_grey));
                }

                // The counter can go negative. For example, 480 trimmed characters show "20" and
                // 510 show "-10".
                mRemarkCount.setText(String.valueOf(500 - content.length()));
                // The colour check uses the untrimmed length, while the number shown above uses
                // the trimmed one.
                if (mRemarkEdt.getText().toString().length() > 500) {
                    mRemarkCount.setTextColor(getResources().getColor(R.color.common_text_red));
                } else {
                    mRemarkCount.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

            }
        });

        mRemarkTxt.setOnClickListener(this);

        mDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lifted above the top of the scroll area counts as an outside tap.
                // It hides the keyboard and closes the dialog.
                int top = mDialog.findViewById(R.id.remark_sv).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        KeyboardUtil.hideKeyboard(mRemarkEdt);
                        RemarkPublishDialog.this.dismiss();
                    }
                }
                // Every touch on the root is consumed, so touches on it go no further.
                return true;
            }
        });

        mRemarkEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back and the D-pad down key both close the dialog, and the key is consumed so
                // nothing else handles it.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    KeyboardUtil.hideKeyboard(mRemarkEdt);
                    RemarkPublishDialog.this.dismiss();
                    ret = true;
                }
                return ret;
            }
        });

        return mDialog;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Logger.d("aaa");
        } else {
            Logger.d("bbb");
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a listener is set, and empty or blank input is ignored.
        if (mOnPublishClickListener == null) return;
        if (!TextUtils.isEmpty(mRemarkEdt.getText().toString().trim())) {
            // Text longer than 500 characters after trimming only shows a toast; the dialog stays
            // open so the user can shorten it.
            if (mRemarkEdt.getText().toString().trim().length() > 500) {
                ToastUtil.displayToast(R.string.__remark_upper_limit);
            } else {
                KeyboardUtil.hideKeyboard(mRemarkEdt);
                // The listener gets the trimmed text, which is between 1 and 500 characters long.
                mOnPublishClickListener.onPublish(mRemarkEdt.getText().toString().trim());
                RemarkPublishDialog.this.dismiss();
            }
        }
    }

    public void setOnPublishClickListener(OnPublishClickListener listener) {
        mOnPublishClickListener = listener;
    }

    public interface IRemarkDialog {
        void onRemarkEdt(DialogFragment fragment);
    }

    /**
     * Called once for each successful publish, just before the dialog closes.
     */
    public interface OnPublishClickListener {
        void onPublish(String remarkContent);
    }

}
