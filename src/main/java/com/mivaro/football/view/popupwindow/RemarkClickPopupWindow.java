/*
 * Bottom popup of actions on a remark: like, reply, delete, report and cancel. The constructor
 * picks which of reply, delete and report are visible from the admin and isAuthor flags, and shows
 * the praise count as given. It also picks the like icon from swPraise and the report icon and
 * label from report. onClick maps each row to a numeric code for OnRemarkOperateListener. Cancel
 * and touches outside pop_lo dismiss the popup, and dismissal resets the host activity's
 * background alpha.
 */
package com.mivaro.football.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.interf.OnRemarkOperateListener;
import com.mivaro.football.utils.DeviceUtil;

public class RemarkClickPopupWindow extends PopupWindow implements View.OnClickListener {
    View mView;
    private RelativeLayout mOpDeleteRl;
    private RelativeLayout mOpReplyRl;
    private RelativeLayout mOpLikeRl;
    private RelativeLayout mOpReportRl;
    private RelativeLayout mCancelRl;
    /**
     * May stay null. Every action row checks it before calling, so taps then do nothing.
     */
    private OnRemarkOperateListener mOnRemarkOperateListener;
    private ImageView mOpLikeIv;
    private TextView mOpLikeTv;
    private ImageView mOpReportIv;
    private TextView mOpReportTv;

    public void setOnRemarkOperateListener(OnRemarkOperateListener onRemarkOperateListener) {
        mOnRemarkOperateListener = onRemarkOperateListener;
    }

    public RemarkClickPopupWindow(final Context context, boolean admin, boolean isAuthor, boolean swPraise, boolean report, String praiseTotal) {
        super(context);
        mView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_remark_click, null);
        mOpDeleteRl = (RelativeLayout) mView.findViewById(R.id.op_delete_rl);
        mOpReplyRl = (RelativeLayout) mView.findViewById(R.id.op_reply_rl);
        mOpLikeRl = (RelativeLayout) mView.findViewById(R.id.op_like_rl);
        mOpReportRl = (RelativeLayout) mView.findViewById(R.id.op_report_rl);
        mCancelRl = (RelativeLayout) mView.findViewById(R.id.cancel_rl);
        mOpLikeIv = (ImageView) mView.findViewById(R.id.op_like_iv);
        mOpLikeTv = (TextView) mView.findViewById(R.id.op_like_tv);
        mOpReportIv = (ImageView) mView.findViewById(R.id.op_report_iv);
        mOpReportTv = (TextView) mView.findViewById(R.id.op_report_tv);
        mOpDeleteRl.setOnClickListener(this);
        mOpReplyRl.setOnClickListener(this);
        mOpLikeRl.setOnClickListener(this);
        mOpReportRl.setOnClickListener(this);
        mCancelRl.setOnClickListener(this);
        // An admin sees delete and report, plus reply unless isAuthor. A non-admin author sees
        // only delete, and a non-admin non-author sees reply and report. The like row is never
        // changed here, so its visibility comes from the layout.
        if (admin) {
            mOpDeleteRl.setVisibility(View.VISIBLE);
            mOpReportRl.setVisibility(View.VISIBLE);
            if (isAuthor) {
                mOpReplyRl.setVisibility(View.GONE);
            } else {
                mOpReplyRl.setVisibility(View.VISIBLE);
            }
        } else {
            //不是管理员
            if (isAuthor) {
                mOpDeleteRl.setVisibility(View.VISIBLE);
                mOpReportRl.setVisibility(View.GONE);
                mOpReplyRl.setVisibility(View.GONE);
            } else {
                mOpDeleteRl.setVisibility(View.GONE);
                mOpReplyRl.setVisibility(View.VISIBLE);
                mOpReportRl.setVisibility(View.VISIBLE);
            }
        }

        // praiseTotal is shown as given, so the caller supplies the already formatted count.
        mOpLikeTv.setText(praiseTotal);
        if (swPraise) {
            //赞
            mOpLikeIv.setImageResource(R.mipmap.ic_remark_op_like_on);
        } else {
            mOpLikeIv.setImageResource(R.mipmap.ic_remark_op_like_off);
        }
        // report true shows the on icon with remark_report_already, otherwise the off icon with
        // remark_report. The row stays clickable in both states, so a tap still sends code 4.
        if (report) {
            mOpReportIv.setImageResource(R.mipmap.ic_remark_op_report_on);
            mOpReportTv.setText(context.getResources().getString(R.string.remark_report_already));
        } else {
            mOpReportIv.setImageResource(R.mipmap.ic_remark_op_report_off);
            mOpReportTv.setText(context.getResources().getString(R.string.remark_report));
        }
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopAnimation);

        this.setBackgroundDrawable(new BitmapDrawable());
        // mView添加OnTouchListener监听，判断触屏位置，如果在选择框外面则销毁弹出框
        mView.setFocusableInTouchMode(true);
        mView.setFocusable(true);
        // Releasing outside the pop_lo rectangle dismisses the popup. With pop_lo from x 0 to 1080
        // and y 1200 to 1900, a release at (500, 1000) closes it. Returning true consumes every
        // touch.
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.pop_lo).getTop();
                int bottom = mView.findViewById(R.id.pop_lo).getBottom();
                final int left = mView.findViewById(R.id.pop_lo).getLeft();
                final int right = mView.findViewById(R.id.pop_lo).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings the activity back to alpha 1f. The cast requires the context to be an
                // Activity.
                DeviceUtil.setBackgroundAlpha((Activity) context, 1f);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Codes sent are 1 for reply, 2 for delete, 3 for like and 4 for report, and none of them
        // is 0. Action rows do not dismiss the popup themselves; only cancel does here.
        switch (v.getId()) {
            case R.id.op_like_rl:
                //赞
                if (mOnRemarkOperateListener != null) {
                    mOnRemarkOperateListener.onRemarkOperate(3);
                }
                break;
            case R.id.op_reply_rl:
                // 回复
                if (mOnRemarkOperateListener != null) {
                    mOnRemarkOperateListener.onRemarkOperate(1);
                }
                break;
            case R.id.op_delete_rl:
                //删除
                if (mOnRemarkOperateListener != null) {
                    mOnRemarkOperateListener.onRemarkOperate(2);
                }
                break;
            case R.id.op_report_rl:
                //举报
                if (mOnRemarkOperateListener != null) {
                    mOnRemarkOperateListener.onRemarkOperate(4);
                }
                break;
            case R.id.cancel_rl:
                dismiss();
                break;
        }
    }
}
