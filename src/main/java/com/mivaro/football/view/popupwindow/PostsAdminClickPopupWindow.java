/*
 * Bottom popup with a post's admin actions: a top toggle, delete and cancel. The top row's icon
 * and label reflect isTop, which is set in the constructor and by setTop. onClick turns a tap into
 * a numeric code for PostsAdminClickListener: 0 when the post is already top, 1 when it is not,
 * and 2 for delete. Cancel and touches outside the pop_lo panel dismiss the popup, and dismissal
 * resets the host activity's background alpha.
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
import com.mivaro.football.logic.circle.interf.PostsAdminClickListener;
import com.mivaro.football.utils.DeviceUtil;

public class PostsAdminClickPopupWindow extends PopupWindow implements View.OnClickListener {
    View mView;
    private RelativeLayout mOpDeleteRl;
    private RelativeLayout mOpTopRl;
    private RelativeLayout mCancelRl;
    private PostsAdminClickListener mPostsAdminClickListener;
    /**
     * onClick reads this to choose between codes 0 and 1, so it has to match the shown label.
     * setTop keeps both in step.
     */
    private boolean isTop = false;
    Context mContext;
    private ImageView mOpTopIv;
    private TextView mOpTopTv;

    public PostsAdminClickPopupWindow(final Context context, boolean top) {
        super(context);
        mContext = context;
        isTop = top;
        mView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_posts_admin_click, null);
        mOpDeleteRl = (RelativeLayout) mView.findViewById(R.id.op_delete_rl);
        mOpTopRl = (RelativeLayout) mView.findViewById(R.id.op_top_rl);
        mCancelRl = (RelativeLayout) mView.findViewById(R.id.cancel_rl);
        mOpTopIv = (ImageView) mView.findViewById(R.id.op_top_iv);
        mOpTopTv = (TextView) mView.findViewById(R.id.op_top_tv);
        mOpDeleteRl.setOnClickListener(this);
        mOpTopRl.setOnClickListener(this);
        mCancelRl.setOnClickListener(this);
        // A post already on top shows the off icon with tag_top_off, otherwise the on icon with
        // tag_top. setTop repeats this choice.
        if (top) {
            mOpTopIv.setImageResource(R.mipmap.ic_posts_top_off);
            mOpTopTv.setText(context.getResources().getString(R.string.tag_top_off));
        } else {
            mOpTopIv.setImageResource(R.mipmap.ic_posts_top_on);
            mOpTopTv.setText(context.getResources().getString(R.string.tag_top));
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
        // Releasing outside the pop_lo rectangle on any side dismisses the popup. With pop_lo
        // spanning y 900 to 1500, a release at y 700 closes it, while a release at y 1000 inside
        // its left and right edges does not. All touches are consumed.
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
                // Restores full opacity 1f. The context must be an Activity, or this cast throws
                // when the popup is dismissed.
                DeviceUtil.setBackgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**
     * Call this when the top state changes while the popup exists, so the label and the next tap's
     * code flip together.
     */
    public void setTop(boolean top) {
        isTop = top;
        if (top) {
            mOpTopIv.setImageResource(R.mipmap.ic_posts_top_off);
            mOpTopTv.setText(mContext.getResources().getString(R.string.tag_top_off));
        } else {
            mOpTopIv.setImageResource(R.mipmap.ic_posts_top_on);
            mOpTopTv.setText(mContext.getResources().getString(R.string.tag_top));
        }
    }

    public void setPostsAdminClickListener(PostsAdminClickListener postsAdminClickListener) {
        mPostsAdminClickListener = postsAdminClickListener;
    }

    @Override
    public void onClick(View v) {
        // Top and delete only notify the listener and leave the popup open, and they do nothing
        // when no listener is set. Only cancel dismisses from here.
        switch (v.getId()) {
            case R.id.op_top_rl:
                if (mPostsAdminClickListener != null) {
                    if (isTop) {
                        mPostsAdminClickListener.onPostsAdminClick(0);
                    } else {
                        mPostsAdminClickListener.onPostsAdminClick(1);
                    }
                }
                break;
            case R.id.op_delete_rl:
                if (mPostsAdminClickListener != null) {
                    //删除
                    mPostsAdminClickListener.onPostsAdminClick(2);
                }
                break;
            case R.id.cancel_rl:
                dismiss();
                break;

        }
    }
}
