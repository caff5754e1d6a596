/*
 * Shows incoming reward messages in two on-screen slots, each with an avatar, nickname, gift
 * label, animated image and an "xN" count. Messages are grouped by audience type, so a repeat
 * raises a count instead of taking a new slot. doRewardDisplay places each message: it fills a
 * free slot or bumps the count of a matching slot, and when both slots are busy it queues the
 * message in rewardList with a running count in rewardMap. Each slot runs an in-animation, then a
 * 5-second countdown, then an out-animation whose end frees the slot and pulls in the queued type
 * with the highest count; a queued type whose count overtakes the smaller on-screen count takes
 * that slot at once. attachToParent must run before doRewardDisplay, since it creates the views,
 * collections and animations.
 */
package com.mivaro.mobile.snlive.widget.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.view.CircleImageView;
import com.mivaro.mobile.snlive.R;
import com.mivaro.mobile.snlive.model.RewardMsg;
import com.mivaro.mobile.snlive.widget.GifView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RewardFrame {

    private Context mContext;
    private View rewardView;
    /**
     * The outer layouts are what animate, and their visibility marks a slot as shown; the other
     * views sit inside two includes of the same item layout.
     */
    private LinearLayout rewardViewLayout1, rewardViewLayout2;
    private CircleImageView rewardPicImageView1, rewardPicImageView2;
    private TextView rewardNameTextView1, rewardNameTextView2;
    private TextView giftTextView1, giftTextView2;
    private TextView totalTextView1, totalTextView2;
    private GifView mGifView1,mGifView2;

    /**
     * Three list/map pairs keyed by audience type: showing holds the up to two entries on screen,
     * reward holds queued entries waiting for a slot, and replace holds entries bumped out of a
     * slot. Each map gives the accumulated count for its list's types, and entries are added to
     * and removed from a list and its map together.
     */
    private List<RewardMsg> rewardList;
    private List<RewardMsg> showingList;
    private List<RewardMsg> replaceList;
    private Map<String, Integer> rewardMap;
    private Map<String, Integer> showingMap;
    private Map<String, Integer> replaceMap;

    private ImageLoader mImageLoader;
    private Animation inAnimation1;
    private Animation outAnimation1;
    private Animation inAnimation2;
    private Animation outAnimation2;
    /**
     * The message bound to slot 1 and slot 2. The out-animation listeners use it to drop that
     * slot's entry from the showing collections, and doRewardDisplay compares audience types
     * against it to find which slot to update.
     */
    private RewardMsg tempReward1, tempReward2;

    /**
     * 展示到第几个View, 屏幕上同时只会展示2个
     */
    private static final int REWARD_FIRST_VIEW = 1;
    private static final int REWARD_SECOND_VIEW = 2;

    // 上屏标记
    private boolean forceFlag1 = false;
    /**
     * Set when doRewardDisplay swaps a slot's content by force. While it is set, that slot's
     * out-animation end skips pulling from the queue, and the in-animation start clears it.
     */
    private boolean forceFlag2 = false;
    // 奖励显示框5s消失
    private CountDownTimer mCountDown1 = new CountDownTimer(5000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // do nothing
        }

        @Override
        public void onFinish() {
            // After 5 seconds with no restart, slot 1 is hidden and its out-animation is started;
            // that animation's end listener frees the slot and advances the queue.
            rewardViewLayout1.setVisibility(View.INVISIBLE);
            rewardViewLayout1.setAnimation(AnimationUtils.makeOutAnimation(mContext, false));
            rewardViewLayout1.startAnimation(outAnimation1);
        }
    };

    /**
     * Shared scratch field for both out-animation listeners, holding the queued entry chosen to
     * fill a freed slot.
     */
    private RewardMsg popReward;

    // 奖励显示框5s消失
    private CountDownTimer mCountDown2 = new CountDownTimer(5000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // do nothing
        }

        @Override
        public void onFinish() {
            // Slot 2 only starts its out-animation here; the listener hides the slot when the
            // animation ends.
            rewardViewLayout2.startAnimation(outAnimation2);
        }
    };


    /**
     * Keeps the context only; views, collections, loader and animations are all created in
     * attachToParent.
     */
    public RewardFrame(Context context) {
        mContext = context;
    }

    /**
     * Inflates the two-slot layout into the stub and builds all state. With a null stub nothing is
     * created and every other field stays null.
     */
    public void attachToParent(ViewStub stub) {
        if (null != stub) {
            stub.setLayoutResource(R.layout.snlive_frame_reward);
            rewardView = stub.inflate();
            View includeView1 = rewardView.findViewById(R.id.reward_view_layout1);
            View includeView2 = rewardView.findViewById(R.id.reward_view_layout2);
            rewardViewLayout1 = (LinearLayout) rewardView.findViewById(R.id.reward_up_view_layout1);
            rewardViewLayout2 = (LinearLayout) rewardView.findViewById(R.id.reward_up_view_layout2);
            // Both slots include the same item layout, so the child ids repeat; looking them up
            // inside each include view keeps slot 1 and slot 2 apart.
            rewardPicImageView1 = (CircleImageView) includeView1.findViewById(R.id.headImageView1);
            rewardNameTextView1 = (TextView) includeView1.findViewById(R.id.nameTextView1);
            giftTextView1 = (TextView) includeView1.findViewById(R.id.giftTextView1);
            totalTextView1 = (TextView) includeView1.findViewById(R.id.totalTextView1);
            mGifView1 = (GifView) includeView1.findViewById(R.id.gif1);

            mGifView2 = (GifView) includeView2.findViewById(R.id.gif1);
            rewardPicImageView2 = (CircleImageView) includeView2.findViewById(R.id.headImageView1);
            rewardNameTextView2 = (TextView) includeView2.findViewById(R.id.nameTextView1);
            giftTextView2 = (TextView) includeView2.findViewById(R.id.giftTextView1);
            totalTextView2 = (TextView) includeView2.findViewById(R.id.totalTextView1);

            // These are synchronized wrappers, but iterating one still needs a manual lock on the
            // list, as done when scanning rewardList.
            rewardList = Collections.synchronizedList(new ArrayList<RewardMsg>());
            showingList = Collections.synchronizedList(new ArrayList<RewardMsg>());
            replaceList = Collections.synchronizedList(new ArrayList<RewardMsg>());
            rewardMap = Collections.synchronizedMap(new HashMap<String, Integer>());
            showingMap = Collections.synchronizedMap(new HashMap<String, Integer>());
            replaceMap = Collections.synchronizedMap(new HashMap<String, Integer>());
            mImageLoader = new ImageLoader(mContext);

            // makeInAnimation with true slides in from the left; makeOutAnimation with false below
            // slides out to the left.
            inAnimation1 = AnimationUtils.makeInAnimation(mContext, true);
            inAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    rewardViewLayout1.setVisibility(View.VISIBLE);
                    forceFlag1 = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The countdown starts only once the slot is fully in view, so each entry
                    // stays for the slide-in time plus 5 seconds unless restarted.
                    restartCountDown(REWARD_FIRST_VIEW);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            outAnimation1 = AnimationUtils.makeOutAnimation(mContext, false);
            outAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Frees the slot: the entry that just left is removed from the showing
                    // collections by its audience type and by object.
                    rewardViewLayout1.setVisibility(View.INVISIBLE);
                    showingMap.remove(tempReward1.getAudienceType());
                    showingList.remove(tempReward1);
                    // A slot refills from the queue only when the out-animation ran without a
                    // forced swap and at least one type is waiting.
                    if (!forceFlag1 && null != rewardList && rewardList.size() > 0) {
                        // Picks the queued type with the highest count. The comparison is strict,
                        // so among equal counts the earliest queued wins; for example, A=2, B=5,
                        // C=5 picks B.
                        popReward = rewardList.get(0);
                        // 遍历把最大值与对应的RewardMsg给记录
                        synchronized (rewardList) {
                            Iterator<RewardMsg> iter = rewardList.iterator();
                            while (iter.hasNext()) {
                                RewardMsg nextReward = iter.next();
                                // Every queued type must have a count in rewardMap, because the
                                // Integer values are unboxed here.
                                if (rewardMap.get(popReward.getAudienceType()) < rewardMap.get(nextReward.getAudienceType())) {
                                    popReward = nextReward;
                                }
                            }
                        }
                        // The accumulated count moves with the entry from the queue to the showing
                        // collections, so the slot opens at, say, x5 rather than x1.
                        int popNum = rewardMap.get(popReward.getAudienceType());
                        rewardMap.remove(popReward.getAudienceType());
                        rewardList.remove(popReward);
                        showingList.add(popReward);
                        showingMap.put(popReward.getAudienceType(), popNum);
                        tempReward1 = popReward;
                        mImageLoader.loadImage(popReward.getPicUrl(), rewardPicImageView1);
                        rewardNameTextView1.setText(popReward.getNickName());
                        showRewardView(popReward, REWARD_FIRST_VIEW, popNum);
                        // Slot content is set before the in-animation, so it slides in already
                        // filled.
                        rewardViewLayout1.startAnimation(inAnimation1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    rewardViewLayout1.setVisibility(View.INVISIBLE);
                }
            });


            inAnimation2 = AnimationUtils.makeInAnimation(mContext, true);
            inAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    rewardViewLayout2.setVisibility(View.VISIBLE);
                    forceFlag2 = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    restartCountDown(REWARD_SECOND_VIEW);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            outAnimation2 = AnimationUtils.makeOutAnimation(mContext, false);
            outAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same refill as for slot 1, here filling slot 2 from the highest-count queued
                    // type.
                    rewardViewLayout2.setVisibility(View.INVISIBLE);
                    showingMap.remove(tempReward2.getAudienceType());
                    showingList.remove(tempReward2);
                    if (!forceFlag2 && null != rewardList && rewardList.size() > 0) {
                        popReward = rewardList.get(0);
                        // 遍历把最大值与对应的RewardMsg给记录
                        synchronized (rewardList) {
                            Iterator<RewardMsg> iter = rewardList.iterator();
                            while (iter.hasNext()) {
                                RewardMsg nextReward = iter.next();
                                if (rewardMap.get(popReward.getAudienceType()) < rewardMap.get(nextReward.getAudienceType())) {
                                    popReward = nextReward;
                                }
                            }
                        }
                        int popNum = rewardMap.get(popReward.getAudienceType());
                        rewardMap.remove(popReward.getAudienceType());
                        rewardList.remove(popReward);
                        showingList.add(popReward);
                        showingMap.put(popReward.getAudienceType(), popNum);
                        tempReward2 = popReward;
                        mImageLoader.loadImage(popReward.getPicUrl(), rewardPicImageView2);
                        rewardNameTextView2.setText(popReward.getNickName());
                        showRewardView(popReward, REWARD_SECOND_VIEW, popNum);
                        rewardViewLayout2.startAnimation(inAnimation2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Routes one reward message by how many slots are occupied: two, one or none. Counts are kept
     * per audience type, so repeated messages of one type add to a single entry.
     */
    public void doRewardDisplay(RewardMsg msg) {

        // Both slots busy: bump the matching on-screen entry; otherwise queue the message, or
        // raise its count if it is already queued.
        if (null != showingList && showingList.size() == 2) {
            // 排序后的框中记录和显示的一致
            boolean hasEqual = false;
            // 对比显示框的元素
            for (int i = 0; i < showingList.size(); i++) {
                if (msg.getAudienceType().equals(showingList.get(i).getAudienceType())) {
                    // 显示框当中有已经上榜的
                    hasEqual = true;
                    // 直接重开显示框的倒计时，并且显示数加1
                    int propNum = showingMap.get(showingList.get(i).getAudienceType()) + 1;
                    // The count goes up by one per message. For example, a showing count of 3
                    // becomes x4, and the slot's timer starts over from 5 seconds.
                    showingMap.put(showingList.get(i).getAudienceType(), propNum);
                    // The slot is found by comparing with the message bound to each slot, not by
                    // list position, because showingList order changes on replacement.
                    if (msg.getAudienceType().equals(tempReward1.getAudienceType())) {
                        restartCountDown(REWARD_FIRST_VIEW);
                        showRewardView(msg, REWARD_FIRST_VIEW, propNum);
                    } else if (tempReward2 != null && msg.getAudienceType().equals(tempReward2.getAudienceType())) {
                        restartCountDown(REWARD_SECOND_VIEW);
                        showRewardView(msg, REWARD_SECOND_VIEW, propNum);
                    }
                }
            }
            if (!hasEqual) {
                if (rewardList.size() > 0) {
                    // 显示框当中无此消息且记录集中有元素
                    boolean isFlag = false; // 是否存在表示变量
                    // Looks for the type in the queue; when it is found, its count rises and may
                    // overtake an on-screen entry.
                    for (int j = 0; j < rewardList.size(); j++) {
                        // 遍历记录集列表
                        if (msg.getAudienceType().equals(rewardList.get(j).getAudienceType())) {
                            // 记录集当中存在此消息
                            isFlag = true;
                            int propNum = rewardMap.get(rewardList.get(j).getAudienceType()) + 1;
                            rewardMap.put(rewardList.get(j).getAudienceType(), propNum);
                            int less = 0;
                            // 找到显示框当中比新加入的消息要少的一个数据
                            if (showingMap.get(showingList.get(0).getAudienceType()) > showingMap.get(showingList.get(1).getAudienceType())) {
                                // less points at the showing entry with the smaller count and
                                // stays 0 on a tie. For example, counts 3 and 1 give less = 1.
                                less = 1;
                            }
                            // A queued type takes a slot only when its count is strictly greater.
                            // A queued 2 against a showing 1 replaces it; 1 against 1 waits.
                            if (propNum > showingMap.get(showingList.get(less).getAudienceType())) {
                                // 超过了显示框当中对应长度显示值
                                if (showingList.get(less).getAudienceType().equals(tempReward1.getAudienceType())) {
                                    // 第一个要被替换
                                    mImageLoader.loadImage(msg.getPicUrl(), rewardPicImageView1);
                                    rewardNameTextView1.setText(msg.getNickName());
                                    showRewardView(msg, REWARD_FIRST_VIEW, propNum);
                                    forceFlag1 = true;
                                    tempReward1 = msg;
                                    // Content is replaced before the animations, and the
                                    // out-animation is followed at once by the in-animation, so
                                    // the new entry appears without waiting for the countdown.
                                    rewardViewLayout1.startAnimation(outAnimation1);
                                    rewardViewLayout1.startAnimation(inAnimation1);
                                } else {
                                    mImageLoader.loadImage(msg.getPicUrl(), rewardPicImageView2);
                                    rewardNameTextView2.setText(msg.getNickName());
                                    showRewardView(msg, REWARD_SECOND_VIEW, propNum);
                                    forceFlag2 = true;
                                    tempReward2 = msg;
                                    rewardViewLayout2.startAnimation(outAnimation2);
                                    rewardViewLayout2.startAnimation(inAnimation2);
                                }
                                // 被替换的数据移入替换集
                                replaceList.add(showingList.get(less));
                                // The bumped entry keeps its count in replaceMap, then leaves the
                                // showing collections.
                                replaceMap.put(showingList.get(less).getAudienceType(), showingMap.get(showingList.get(less).getAudienceType()));
                                showingMap.remove(showingList.get(less).getAudienceType()); // 显示框丢失此元素
                                // remove(int) drops by index. The new entry is appended, so list
                                // order no longer matches slot order.
                                showingList.remove(less);
                                showingList.add(msg); // 显示框加入新元素
                                // The queued entry's type equals msg's type, so this stores the
                                // new count under msg's type before the queued copy at index j is
                                // removed.
                                showingMap.put(rewardList.get(j).getAudienceType(), propNum);
                                rewardMap.remove(rewardList.get(j).getAudienceType()); // 记录集丢失此元素
                                rewardList.remove(j);
                            }
                        }
                    }
                    // A type found neither on screen nor in the queue is queued with a count of 1.
                    if (!isFlag) {
                        // 表示变量为false时，则新消息都没有在记录集上找到
                        rewardList.add(msg);
                        rewardMap.put(msg.getAudienceType(), 1);
                    }
                } else {
                    // 记录集为空
                    rewardList.add(msg);
                    rewardMap.put(msg.getAudienceType(), 1);
                }
            }

        } else if (null != showingList && showingList.size() == 1) {
            // 只有1个元素
            if (msg.getAudienceType().equals(showingList.get(0).getAudienceType())) {
                // 道具一样
                int propNum = showingMap.get(showingList.get(0).getAudienceType()) + 1;
                showingMap.put(showingList.get(0).getAudienceType(), propNum);
                // The single entry's slot is inferred from slot 1. isShown is true only when the
                // view and all its ancestors are visible; otherwise slot 2 is assumed.
                if (null != rewardViewLayout1 && rewardViewLayout1.isShown()) {
                    restartCountDown(REWARD_FIRST_VIEW);
                    totalTextView1.setText("x" + propNum);
                } else {
                    restartCountDown(REWARD_SECOND_VIEW);
                    totalTextView2.setText("x" + propNum);
                }
            } else {
                // A different type takes the free slot with a count of 1: slot 2 when slot 1 is
                // visible, else slot 1.
                showingList.add(msg);
                showingMap.put(msg.getAudienceType(), 1);
                // 道具不一样
                if (null != rewardViewLayout1 && rewardViewLayout1.isShown()) {
                    // 设置第二个view
                    mImageLoader.loadImage(msg.getPicUrl(), rewardPicImageView2);
                    rewardNameTextView2.setText(msg.getNickName());
                    showRewardView(msg, REWARD_SECOND_VIEW, 1);
                    tempReward2 = msg;
                    rewardViewLayout2.setVisibility(View.VISIBLE);
                    rewardViewLayout2.startAnimation(inAnimation2);
                } else {
                    // 设置第一个view
                    mImageLoader.loadImage(msg.getPicUrl(), rewardPicImageView1);
                    rewardNameTextView1.setText(msg.getNickName());
                    showRewardView(msg, REWARD_FIRST_VIEW, 1);
                    tempReward1 = msg;
                    rewardViewLayout1.setVisibility(View.VISIBLE);
                    rewardViewLayout1.startAnimation(inAnimation1);
                }
            }
        } else {
            // 显示框当中无元素
            if (null != showingList) {
                // No slot busy: the message goes to slot 1 with a count of 1.
                showingList.add(msg);
            }
            showingMap.put(msg.getAudienceType(), 1);
            mImageLoader.loadImage(msg.getPicUrl(), rewardPicImageView1);
            rewardNameTextView1.setText(msg.getNickName());
            showRewardView(msg, REWARD_FIRST_VIEW, 1);
            tempReward1 = msg;
            rewardViewLayout1.setVisibility(View.VISIBLE);
            rewardViewLayout1.startAnimation(inAnimation1);
        }
    }

    /**
     * Writes the count as "x" plus the number into the chosen slot. For type values "0", "1" and
     * "2" it also sets the matching gift text and animation; any other type updates only the count
     * and leaves the previous gift text and animation.
     */
    private void showRewardView(RewardMsg msg, int order, int propNum) {
        if (order == REWARD_FIRST_VIEW){
            totalTextView1.setText("x" + propNum);
            if (msg.getType().equals("0")) {
                giftTextView1.setText(mContext.getResources().getString(R.string.snlive_reward_type1));
                mGifView1.setMovieResource(R.drawable.gif01);
            }
            else if (msg.getType().equals("1")) {
                giftTextView1.setText(mContext.getResources().getString(R.string.snlive_reward_type2));
                mGifView1.setMovieResource(R.drawable.gif03);
            }
            else if (msg.getType().equals("2")) {
                giftTextView1.setText(mContext.getResources().getString(R.string.snlive_reward_type3));
                mGifView1.setMovieResource(R.drawable.gif02);
            }
        }else if (order == REWARD_SECOND_VIEW){
            totalTextView2.setText("x" + propNum);
            if (msg.getType().equals("0")) {
                giftTextView2.setText(mContext.getResources().getString(R.string.snlive_reward_type1));
                mGifView2.setMovieResource(R.drawable.gif01);
            }
            else if (msg.getType().equals("1")) {
                giftTextView2.setText(mContext.getResources().getString(R.string.snlive_reward_type2));
                mGifView2.setMovieResource(R.drawable.gif03);
            }
            else if (msg.getType().equals("2")) {
                giftTextView2.setText(mContext.getResources().getString(R.string.snlive_reward_type3));
                mGifView2.setMovieResource(R.drawable.gif02);
            }
        }
    }

    /**
     * 重置倒计时
     */
    private void restartCountDown(int order) {
        // Calling cancel then start resets the full 5 seconds, so each call extends the slot's
        // display. An order other than the two slot constants does nothing.
        if (order == REWARD_FIRST_VIEW) {
            if (null != mCountDown1) {
                mCountDown1.cancel();
                mCountDown1.start();
            }
        } else if (order == REWARD_SECOND_VIEW) {
            if (null != mCountDown2) {
                mCountDown2.cancel();
                mCountDown2.start();
            }
        }

    }

    /**
     * 隐藏奖励视图
     */
    public void hide() {
        // Only the inflated root becomes invisible; queues, counts and timers are left untouched.
        if (rewardView != null) {
            rewardView.setVisibility(View.INVISIBLE);
        }
    }
}
