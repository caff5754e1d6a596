/*
 * Shows a full-screen, dimmed update prompt built from an update info object and a force flag. The
 * force flag chooses the cancel label and decides whether the popup takes focus. Either button
 * first dismisses the popup and then calls its matching listener if one is set. All follow-up
 * work, such as exiting on a forced update, therefore lives in the caller.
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
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.mine.entity.request.UpdateInfoResult;

/**
 * 版本更新弹窗：标题、更新说明、"立即更新"和"以后再说"(强制更新时为"退出")
 */
public class UpdatePopWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private View mView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    public UpdatePopWindow(Activity activity, boolean forceUpdate, UpdateInfoResult.UpdateInfo updateInfo) {
        super(activity);
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_update, null);
        TextView title = (TextView) mView.findViewById(R.id.update_title);
        TextView content = (TextView) mView.findViewById(R.id.update_content);
        Button cancel = (Button) mView.findViewById(R.id.update_cancel);
        Button ok = (Button) mView.findViewById(R.id.update_ok);
        // An empty switchTitle keeps the title text defined in the layout.
        if (!TextUtils.isEmpty(updateInfo.switchTitle)) {
            title.setText(updateInfo.switchTitle);
        }
        content.setText(updateInfo.switchDetail);
        // Only the label depends on forceUpdate; both labels call the same negative listener.
        cancel.setText(forceUpdate ? R.string.update_exit : R.string.update_later);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A forced update is not focusable: back reaches the page, whose isPopExist check exits.
        setFocusable(!forceUpdate);
        // Outside touches never close it, so the user must choose through one of the two buttons,
        // or press back when the popup is focusable.
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationFade);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * 弹窗显示时依附的页面布局
     */
    public View getLayout() {
        // Returns the activity's decor view, which can serve as the parent view when showing the
        // popup over the whole page.
        return mActivity.getWindow().getDecorView();
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so both listeners run after the popup has already closed.
        dismiss();
        if (v.getId() == R.id.update_ok) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onPositiveClick();
            }
        } else if (v.getId() == R.id.update_cancel) {
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onNegativeClick();
            }
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        mOnPositiveClickListener = l;
    }

    public void setOnNegtiveClickListener(OnNegativeClickListener l) {
        mOnNegativeClickListener = l;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnNegativeClickListener {
        void onNegativeClick();
    }
}
