/*
 * Binds RemarkEntity comments into a RecyclerView row: the author avatar, name, floor and poster
 * badge through UserPhotoView, then the text, an optional quoted parent comment and a praise
 * control. setShowFloor and the two listener setters store state that convert reads at bind time,
 * so only rows bound after the call reflect them. Row clicks are delayed 100 ms. Each click
 * reports the position and whether the comment's author matches the cached logged-in account.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.logic.home.interf.OnPraiseClickListener;
import com.mivaro.football.logic.home.interf.OnRemarkClickListener;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.PraiseView;
import com.mivaro.football.view.UserPhotoView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 评论列表适配器
 */
public class RemarkAdapter extends BaseRvCommonAdapter<RemarkEntity> {

    /**
     * Handed to each row's PraiseView together with that row's position and current praise state.
     */
    private OnPraiseClickListener mOnPraiseClickListener;

    /**
     * Read only when the delayed click fires, so it can be set or replaced after rows are bound.
     */
    private OnRemarkClickListener mOnRemarkClickListener;

    // 是否显示楼层
    private boolean mShowFloor = false;

    // 楼主用户编号
    private String mPostsCustNo = "";

    public RemarkAdapter(Context context, @LayoutRes int layoutId, List<RemarkEntity> datas) {
        super(context, layoutId, datas);
    }

    /**
     * 是否显示楼层
     *
     * @param custNo 楼主用户编号
     */
    public void setShowFloor(boolean show, String custNo) {
        // Checked only during convert, so rows already on screen change when they are rebound.
        mShowFloor = show;
        mPostsCustNo = custNo;
    }

    /**
     * 设置赞点击监听器
     */
    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        mOnPraiseClickListener = listener;
    }

    /**
     * 评论项点击监听器
     */
    public void setOnRemarkClickListener(OnRemarkClickListener listener) {
        mOnRemarkClickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, RemarkEntity remark, final int position) {
        
        UserBaseInfo mUserInfo = remark.userInfo;
        if (mUserInfo != null){
            // The head URL is passed through CommUtil.getPicUrl with "140" and loaded as a bitmap
            // into the avatar's image view, with the same drawable as placeholder and error image.
            Glide.with(mContext).load(CommUtil.getPicUrl(CommUtil.getUserShowHead(mUserInfo), "140")).asBitmap().placeholder(R.drawable.my_touxiang_icon).error(R.drawable.my_touxiang_icon).into(((UserPhotoView)holder.getView(R.id.user_avatar)).mPhotoImg);
            ((UserPhotoView)holder.getView(R.id.user_avatar)).mNickName.setText(CommUtil.getUserShowName(remark.userInfo));
            ((UserPhotoView)holder.getView(R.id.user_avatar)).setViewByData(remark.userInfo,true);
            // The floor is 1-based, so position 0 shows 1楼; when mShowFloor is false the floor
            // view's visibility is not touched here.
            if (mShowFloor) {
                ((UserPhotoView)holder.getView(R.id.user_avatar)).mFloor.setVisibility(View.VISIBLE);
                ((UserPhotoView)holder.getView(R.id.user_avatar)).mFloor.setText(position + 1 + "楼");
            }
            // The poster badge shows only when a poster number was set and equals this author's
            // custNum; the null checks keep equals from being called on null.
            if (!TextUtils.isEmpty(mPostsCustNo) && remark.userInfo != null
                    && remark.userInfo.custNum != null && mPostsCustNo.equals(remark.userInfo.custNum)) {
                ((UserPhotoView)holder.getView(R.id.user_avatar)).mLordFlag.setVisibility(View.VISIBLE);
            } else {
                ((UserPhotoView)holder.getView(R.id.user_avatar)).mLordFlag.setVisibility(View.GONE);
            }
        }
        ((UserPhotoView) holder.getView(R.id.user_avatar)).mTime.setText(remark.createDate);

        holder.setText(R.id.remark_content, remark.content);
        // A parent counts as a quote only if it carries an id, and its user name is set only when
        // the parent has userInfo.
        if ((remark.parent != null) && (remark.parent.id != null)) {
            holder.setVisible(R.id.quote_reply, true);
            holder.setText(R.id.quote_content, remark.parent.content);
            if (remark.parent.userInfo != null)
                holder.setText(R.id.quote_user_name, CommUtil.getUserShowName(remark.parent.userInfo));
        } else {
            holder.setVisible(R.id.quote_reply, false);
        }

        if (position == getItemCount())
            holder.getView(R.id.bottom_view).setVisibility(View.INVISIBLE);
        else
            holder.getView(R.id.bottom_view).setVisibility(View.VISIBLE);

        final PraiseView mPraiseView = (PraiseView)holder.getView(R.id.remark_praise_vi);
        if (remark.praise) {
            mPraiseView.mRemarkPraiseIv.setImageResource(R.mipmap.ic_like_on);
        } else {
            mPraiseView.mRemarkPraiseIv.setImageResource(R.mipmap.ic_like);
        }
        mPraiseView.mRemarkPraiseTotalTv.setText(remark.praiseTotal);
        // The listener receives this row's position and its praise flag as they were at bind time.
        mPraiseView.setOnPraiseClickListener(mOnPraiseClickListener, position, remark.praise);

        // Copied to a final local so the anonymous listener and Runnable can capture it.
        final int pos = position;
        // Picks the flag reported on click: true only when the author's custNum equals that of the
        // cached account's user.
        if (remark.userInfo != null && CacheData.getAccountInfo().userInfo != null &&
                remark.userInfo.custNum != null && remark.userInfo.custNum.equals(CacheData.getAccountInfo().userInfo.custNum)) {
            holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs 100 ms after the tap, posted to the row view's message
                    // queue.
                    holder.getView(R.id.outer_layout).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the Runnable runs, so a listener cleared during the
                            // delay gets no call.
                            if (mOnRemarkClickListener != null) {
                                mOnRemarkClickListener.onRemarkClick(pos, true);
                            }
                        }
                    }, 100);
                }
            });
        } else {
            holder.setOnClickListener(R.id.outer_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.getView(R.id.outer_layout).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnRemarkClickListener != null) {
                                mOnRemarkClickListener.onRemarkClick(pos, false);
                            }
                        }
                    }, 100);
                }
            });
        }
    }
}
