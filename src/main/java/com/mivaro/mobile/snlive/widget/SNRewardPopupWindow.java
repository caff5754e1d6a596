/*
 * Shows a bottom-anchored popup with a three-item gift grid, a send button and a countdown ring,
 * and sends the chosen gift as a free or a point reward network request. Tapping send or the ring
 * checks the gift type, then sends. A free gift decrements the static LiveActivity.freePropNum and
 * asks RewardHandler to restart the 5-second ring animation. A point gift's server status code
 * comes back through onResult and is reused as a handler message id that picks a toast. The
 * adapter keeps the item-0 badge view in giftNumTextView, and updateState writes to it through the
 * handler, so badge updates only land after the grid has bound item 0.
 */
package com.mivaro.mobile.snlive.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.activity.LiveActivity;
import com.mivaro.mobile.snlive.im.IMHelper;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.requests.CallFreeRewardTask;
import com.mivaro.mobile.snlive.requests.CallPointRewardTask;
import com.mivaro.mobile.snlive.utils.ColorUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Acts as the result listener for both request types. onResult tells them apart only by the task
 * id set before execute.
 */
public class SNRewardPopupWindow implements SuningNetTask.OnResultListener, View.OnClickListener {

    private static final int TASK_ID_CALL_POINT_REWARD = 110;
    private static final int TASK_ID_CALL_FREE_REWARD = 111;

    Dialog dialog;
    Message message;
    private PopupWindow popupWindow;
    private Context mContext;
    private ImageView imageView;
    private int count = 0;
    private CountdownView mCountdownView;
    private RewardHandler mRewardHandler;
    private Animator mAnimator;
    private RewardGridView mGridView;
    private Button sendBtn;
    /**
     * Grid position of the chosen gift: 0 is the free gift, 1 and 2 are point gifts.
     * callPointReward sends this position as the type string. It starts at 0, so the free gift
     * counts as chosen before any tap.
     */
    private int mSelectProp;
    /**
     * The adapter draws the selection border only once this is true, so no item is highlighted
     * until the first grid tap.
     */
    private boolean selectFlag = false;
    /**
     * Compared in onAnimationEnd to decide whether the ring may hide when a run finishes.
     */
    private long lastClickTime = 0;
    String recordId;
    String type;
    String nickName;
    String picUrl;
    /**
     * Badge value written by updateState and read by MSG_COUNTDOWN. It is separate from the static
     * LiveActivity.freePropNum, which is what gates sending.
     */
    private int freePropNum = 0;
    /**
     * Shown in the grey badge in place of a count when freePropNum is 0.
     */
    private int countdown = 59;
    private TextView giftNumTextView;
    /**
     * Assigned near the end of the constructor and captured by the grid item listener.
     */
    final MyAdapter myAdapter;

    public SNRewardPopupWindow(Context context, String recordID, String certFlag, String diamondSwitch, String nickname, String headPic) {
        mContext = context;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.reward_layout, null);

        // Handler() binds to the constructing thread's Looper, so the popup must be built on a
        // thread that has one.
        mRewardHandler = new RewardHandler(this);
        imageView = (ImageView) view.findViewById(R.id.imgView);

        // Drawn into imageView. prepareAnimator animates its "progress" and "showNumber"
        // properties by name.
        mCountdownView = new CountdownView(50,
                ColorUtils.getColor(mContext,R.color.color10),
                ColorUtils.getColor(mContext,R.color.color10),
                ColorUtils.getColor(mContext,R.color.ring_color),
                5,
                Color.WHITE);


        imageView.setImageDrawable(mCountdownView);
        // A ring tap restarts the 5-second animation and resends the selected gift, so repeated
        // taps send repeatedly. With free stock, MSG_DELAYED_REFRESH cancels the run just started,
        // starts another and disables the grid. With no stock the handler cancels it, which hides
        // the ring and brings back the send button.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAnimationEnd hides the ring only when more than 5000 ms have passed since this
                // stamp.
                lastClickTime = System.currentTimeMillis();

                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                imageView.setVisibility(View.VISIBLE);
                mAnimator = prepareAnimator();
                mAnimator.start();

                if (mSelectProp == 0) {
                    // The count is shared with LiveActivity and callFreeReward decrements it
                    // before any reply arrives, so a tap with 1 left sends and the next tap gets
                    // the toast.
                    if (LiveActivity.freePropNum > 0) {
                        mRewardHandler.sendEmptyMessage(RewardHandler.MSG_DELAYED_REFRESH);
                        IMHelper.getInstance().sendTextMsg("PushDaShangMsg");//发送打赏消息
                        callFreeReward();

                    } else {
                        mRewardHandler.sendEmptyMessage(RewardHandler.MSG_CLEAR_ANIMATION);
                        Toast.makeText(mContext, "您的么么哒数量不足！", Toast.LENGTH_LONG).show();
                    }

                } else if (mSelectProp == 1 || mSelectProp == 2) {

                    callPointReward();

                }
            }
        });

        // Created focusable and shown straight away. show() later only turns focus off on the
        // window that is already showing.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Consumes ACTION_OUTSIDE to dismiss. Every other event returns false so the content views
        // still get it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        mGridView = (RewardGridView) view.findViewById(R.id.gridview);
        this.nickName = nickname;
        this.picUrl = headPic;
        this.recordId = recordID;
        sendBtn = (Button)view.findViewById(R.id.send_btn);
        // The send button does not start the animation itself. For the free gift,
        // MSG_DELAYED_REFRESH does that. Point gifts are blocked first by certFlag "0" and then by
        // diamondSwitch "0", each with its own toast.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectProp == 0) {

                    //免费礼物
                    if(LiveActivity.freePropNum > 0)
                    {
                        imageView.setVisibility(View.VISIBLE);
                        mRewardHandler.sendEmptyMessage(RewardHandler.MSG_DELAYED_REFRESH);
                        callFreeReward();
                        IMHelper.getInstance().sendTextMsg("PushDaShangMsg","打赏了主播");
                    }else{
                        Toast.makeText(mContext,"您的么么哒数量不足",Toast.LENGTH_LONG).show();
                    }


                } else if (mSelectProp == 1 || mSelectProp == 2) {
                    if("0".equals(certFlag)){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.snlive_reward_certification_tips), Toast.LENGTH_LONG).show();
                    }else if("0".equals(diamondSwitch)){
                        Toast.makeText(mContext, "云钻打赏开关已关闭！", Toast.LENGTH_LONG).show();
                    }else{
                        imageView.setVisibility(View.VISIBLE);
                        callPointReward();
                    }
                }
            }
        });

        myAdapter = new MyAdapter();
        // Moves the highlight, records the chosen position and enables the send button. A running
        // animation is neither cancelled nor restarted.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectItem(position);
                selectFlag = true;
                mSelectProp = position;
                sendBtn.setEnabled(true);
            }
        });
        mGridView.setAdapter(myAdapter);
    }

    /**
     * Applies the new focus and outside-touch flags with update() on the window the constructor
     * already showed.
     */
    public void show() {
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

        if (result == null || !result.isSuccess()) {

            return;
        }

        switch (task.getId()) {

            case TASK_ID_CALL_POINT_REWARD:

                NetworkBean rewardBean = (NetworkBean) result.getData();
                if (rewardBean != null) {


                    // A result of 0 means the tag is read as a Map, and its "code" string becomes
                    // a handler message id. For example, "2" shows the insufficient-balance toast
                    // and "0" the daily-limit toast. "1" matches MSG_DELAYED_REFRESH and restarts
                    // the ring. A non-numeric code throws NumberFormatException.
                    if ( 0 ==rewardBean.getResult()) {
                       String status =((Map)rewardBean.getTag()).get("code").toString();
                        mRewardHandler.sendEmptyMessage(Integer.parseInt(status));


                    } else {

                        // Any other result shows the server's own message.
                        Toast.makeText(mContext, rewardBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(mContext, "getRewardInfo failed", Toast.LENGTH_SHORT).show();

                }
                break;

            case TASK_ID_CALL_FREE_REWARD:

                // The free reward reply is read, but success triggers nothing. The count and badge
                // were already changed when sending.
                NetworkBean freeRewardBean = (NetworkBean) result.getData();
                if (freeRewardBean != null) {
                    if (0 == freeRewardBean.getResult()) {
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Builds a new AnimatorSet on each call: progress runs from 1 to 0 and showNumber from 30 to
     * 0, both linear over 5000 ms. At 2500 ms the ring shows half progress and the number 15.
     * Start hides the send button. Cancel restores the grid, hides the ring and shows the send
     * button.
     */
    private Animator prepareAnimator() {

        AnimatorSet animation = new AnimatorSet();

        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(mCountdownView, "progress", 1F, 0F);
        progressAnimation.setDuration(5000);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                sendBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Guards against an earlier run ending after a newer tap. A tap 2 s into a run
                // leaves the ring visible when that run's end fires.
                if (System.currentTimeMillis() - lastClickTime > 5000) {
                    mGridView.setEnabled(true);
                    imageView.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                mGridView.setEnabled(true);
                imageView.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator timeAnimation = ObjectAnimator.ofInt(mCountdownView, "showNumber", 30, 0);
        timeAnimation.setDuration(5000);
        timeAnimation.setInterpolator(new LinearInterpolator());

        animation.playTogether(progressAnimation, timeAnimation);

        return animation;
    }


    /**
     * The type is the grid position as a string, "1" or "2". The reply reaches onResult under
     * TASK_ID_CALL_POINT_REWARD.
     */
    private void callPointReward() {

        type = String.valueOf(mSelectProp);
        CallPointRewardTask callPointRewardTask = new CallPointRewardTask(recordId, type,nickName,picUrl);
        callPointRewardTask.setId(TASK_ID_CALL_POINT_REWARD);
        callPointRewardTask.setOnResultListener(this);
        callPointRewardTask.setLoadingType(1);
        callPointRewardTask.execute();
    }

    private void callFreeReward() {

        // Decrements first so the badge updates before the reply. Going from 3 to 2 shows "2".
        // Going from 1 to 0 shows the grey badge with 59.
        LiveActivity.freePropNum--;
        updateState(59, LiveActivity.freePropNum);
        CallFreeRewardTask callFreeRewardTask = new CallFreeRewardTask(recordId);
        callFreeRewardTask.setId(TASK_ID_CALL_FREE_REWARD);
        callFreeRewardTask.setOnResultListener(this);
        callFreeRewardTask.setLoadingType(1);
        callFreeRewardTask.execute();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    /**
     * Holds the window weakly so queued messages do not keep it reachable. Ids -1, 1 and 10 are
     * internal. The 2, 0, 3, 4 and -2 cases are server codes forwarded by onResult, and both kinds
     * share one number space.
     */
    static class RewardHandler extends Handler {

        private static final int MSG_CLEAR_ANIMATION = -1;
        private static final int MSG_DELAYED_REFRESH = 1;
        private static final int MSG_COUNTDOWN = 10;
        WeakReference<SNRewardPopupWindow> mWindow;

        RewardHandler(SNRewardPopupWindow activity) {
            mWindow = new WeakReference<SNRewardPopupWindow>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SNRewardPopupWindow mPopupWindow = mWindow.get();
            switch (msg.what) {

                case MSG_CLEAR_ANIMATION:
                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }
                    break;
                case MSG_DELAYED_REFRESH:
                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }

                    mPopupWindow.imageView.setVisibility(View.VISIBLE);
                    mPopupWindow.mAnimator = mPopupWindow.prepareAnimator();
                    mPopupWindow.mAnimator.start();
                    // Keeps the selection fixed while the free gift's ring runs.
                    // onAnimationCancel, or a late onAnimationEnd, enables the grid again.
                    mPopupWindow.mGridView.setEnabled(false);

                    break;

                case MSG_COUNTDOWN:

                    // A count of 0 turns the badge grey and shows countdown in place of a count.
                    // Otherwise the count is shown on the normal badge. giftNumTextView is the
                    // view getView last bound for position 0.
                    if(mPopupWindow.freePropNum == 0)
                    {
                        mPopupWindow.giftNumTextView.setTextColor(ColorUtils.getColor(mPopupWindow.mContext,R.color.color4));
                        mPopupWindow.giftNumTextView.setText(String.valueOf(mPopupWindow.countdown));
                        mPopupWindow.giftNumTextView.setBackgroundDrawable(mPopupWindow.mContext.getResources().getDrawable(R.drawable.snlive_gift_num_gray));
                        mPopupWindow.myAdapter.notifyDataSetChanged();

                    }
                    else{
                        mPopupWindow.giftNumTextView.setText(String.valueOf(mPopupWindow.freePropNum));
                        mPopupWindow.giftNumTextView.setBackgroundDrawable(mPopupWindow.mContext.getResources().getDrawable(R.drawable.snlive_gift_num));
                    }
                    // callFreeReward always passes 59, so each free send also rebinds the grid
                    // here.
                    if(mPopupWindow.countdown == 59)//数量减1,开始倒数
                        mPopupWindow.myAdapter.notifyDataSetChanged();
                    break;

                // Each server-code case cancels the animation, which restores the send button
                // through onAnimationCancel, and then shows its toast.
                case 2:

                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }
                    Toast.makeText(mPopupWindow.mContext, "您的账户余额不足", Toast.LENGTH_LONG).show();
                    break;

                case 0:

                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }
                    Toast.makeText(mPopupWindow.mContext, "您的单日云钻打赏已达上限", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                case 4:

                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }
                    Toast.makeText(mPopupWindow.mContext, "云钻扣减失败", Toast.LENGTH_LONG).show();
                    break;

                case -2:

                    if (mPopupWindow.mAnimator != null) {
                        mPopupWindow.mAnimator.cancel();
                    }
                    Toast.makeText(mPopupWindow.mContext, "云钻打赏已关闭", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Stored in each item view's tag so that a recycled view skips the findViewById lookups.
     */
    class ViewHolder {

        private FrameLayout mLayout;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView secondTextView;
        private TextView numTextView;

    }

    /**
     * A fixed three-item grid whose content is chosen only by position. getItem and getItemId
     * carry no data.
     */
    private class MyAdapter extends BaseAdapter  {

        private int currentItem = 0;
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View v = convertView;

            // A view is inflated only when there is none to recycle; otherwise its cached holder
            // is reused.
            if (v == null) {
                v = View.inflate(mContext, R.layout.grid_list_item, null);
                holder = new ViewHolder();
                holder.mLayout = (FrameLayout) v.findViewById(R.id.ll);
                holder.mImageView = (ImageView) v.findViewById(R.id.image);
                holder.mTextView = (TextView) v.findViewById(R.id.primary_text);
                holder.secondTextView = (TextView)v.findViewById(R.id.secondary_text);
                holder.numTextView = (TextView)v.findViewById(R.id.gift_count);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (position == 0) {
                holder.mImageView.setImageResource(R.drawable.gif_kiss_4_3x);
                holder.mTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type1));
                holder.secondTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type1_tips));
                holder.secondTextView.setTextColor(ColorUtils.getColor(mContext,R.color.color10));
                holder.numTextView.setVisibility(View.VISIBLE);
                // Captured so RewardHandler can update the free-gift badge outside of getView.
                giftNumTextView = holder.numTextView;
            } else if (position == 1) {
                holder.mImageView.setImageResource(R.drawable.gif_zuan_1_3x);
                holder.mTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type2));
                holder.secondTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type2_tips));
            } else if(position == 2) {

                holder.mImageView.setImageResource(R.drawable.gif_zuan66_1_3x);
                holder.mTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type3));
                holder.secondTextView.setText(mContext.getResources().getString(R.string.snlive_reward_type3_tips));
            }

            //当前选中的条目显示按钮
            if (position == currentItem && selectFlag) {
                // Also repaints the send button each time the selected item is bound.
                holder.mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.reward_border));
                sendBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ui_rounded_button_yellow));
            } else {
                holder.mLayout.setBackgroundColor(Color.WHITE);
            }

            // Converts 120 dp to pixels with rounding. Density 2.0 gives 240.5, which truncates to
            // 240; density 1.5 gives 180.
            holder.mLayout.setMinimumHeight((int) (120 * mContext.getResources().getDisplayMetrics().density + 0.5f));

            //设置每个item系数
            holder.mLayout.setAlpha(0.5f);
            return v;
        }

        /**
         * Rebinds all three items so the old highlight clears and the new one is drawn.
         */
        public void setSelectItem(int position) {

            currentItem = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores both values and then posts MSG_COUNTDOWN, which reads the fields later. Two calls
     * before the message runs both display the second call's values.
     */
    public void updateState(int countdown, int freeNum) {

        freePropNum =freeNum;
        this.countdown = countdown;
        mRewardHandler.sendEmptyMessage(RewardHandler.MSG_COUNTDOWN);

    }
}
