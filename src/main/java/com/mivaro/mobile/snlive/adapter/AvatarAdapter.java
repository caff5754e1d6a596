/*
 * Backs a RecyclerView of circular user avatars and keeps at most MAX_SIZE users, with the newest
 * at the front. Users are matched on their getCustNum value through checkExists. addAvatar and
 * addAvatarList skip users already present, insert at index 0 and trim from the tail.
 * setAvatarList instead replaces the list wholesale, with no matching or trimming. Every change
 * calls notifyDataSetChanged, which redraws all rows.
 */
package com.mivaro.mobile.snlive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像列表Adapter类
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {

    private ImageLoader mImageLoader;
    public static final int MAX_SIZE = 20;
    /**
     * setAvatarList stores the caller's list reference as given, possibly null, so the count,
     * clear and add methods check for null before using it.
     */
    private List<UserInfo> mAvatarList = new ArrayList<UserInfo>();

    public static class AvatarHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;

        public AvatarHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.snlive_avatar_item_view);
        }
    }

    public AvatarAdapter(Context context) {
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snlive_avatar_item, parent, false);
        return new AvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int position) {
        String headPic = mAvatarList.get(position).getHeadPic();
        // An empty or missing picture URL clears any image left on a recycled holder and shows the
        // placeholder as a background instead.
        if (!TextUtils.isEmpty(headPic)) {
            mImageLoader.loadImage(mAvatarList.get(position).getHeadPic(), holder.imageView, R.drawable.share_secret_code_icon_before);
        } else {
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.drawable.share_secret_code_icon_before);
        }
    }

    @Override
    public int getItemCount() {
        return mAvatarList != null ? mAvatarList.size() : 0;
    }

    public void clear() {
        if (mAvatarList != null) {
            mAvatarList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that compares getCustNum with TextUtils.equals, so two null numbers count as
     * equal. An empty or null list returns false.
     */
    public boolean checkExists(UserInfo avatar) {
        if ((mAvatarList != null) && (mAvatarList.size() > 0)) {
            for (UserInfo info : mAvatarList) {
                if (TextUtils.equals(avatar.getCustNum(), info.getCustNum())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public void setAvatarList(ArrayList<UserInfo> list) {
        this.mAvatarList = list;
        notifyDataSetChanged();
    }

    public void addAvatarList(ArrayList<UserInfo> list) {
        if ((list != null) && (list.size() > 0)) {
            if(mAvatarList == null) {
                mAvatarList = new ArrayList<UserInfo>();
            }
            // New users keep their incoming order and go in front of the existing ones. For
            // example, current [A,B] plus batch [C,A,D] gives [C,D,A,B].
            ArrayList<UserInfo> newAvatars = new ArrayList<UserInfo>();
            for (UserInfo avatar : list) {
                if (!checkExists(avatar)) {
                    newAvatars.add(avatar);
                }
            }
            mAvatarList.addAll(0, newAvatars);
            // Trims from the tail, dropping the oldest entries. For example, 18 existing plus 5
            // new gives 23, and three removals bring it back to 20.
            if (mAvatarList.size() > MAX_SIZE) {
                while (mAvatarList.size() > MAX_SIZE) {
                    mAvatarList.remove(mAvatarList.size() - 1);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addAvatar(UserInfo avatar) {
        if (avatar != null && !checkExists(avatar)) {
            if (mAvatarList == null) {
                mAvatarList = new ArrayList<UserInfo>();
            }
            mAvatarList.add(0, avatar);
            // Removes one entry from the tail, which restores the limit when the list held at most
            // MAX_SIZE before the insert.
            if (mAvatarList.size() > MAX_SIZE) {
                mAvatarList.remove(mAvatarList.size() - 1);
            }
            notifyDataSetChanged();
        }
    }
}
