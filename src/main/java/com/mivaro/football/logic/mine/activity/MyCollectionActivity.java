/*
 * Shows the user's saved news, posts and matches as three tabbed fragment pages and lets them
 * remove checked items. The top-bar right button switches the visible page in and out of edit
 * mode, using its own label as the mode flag. The delete bar collects checked ids from the visible
 * page through getIdList and hands them to taskDataParams. resolveResultData, on a "0" retCode,
 * prunes those ids from that page, leaves edit mode and, for matches, broadcasts the cancelled
 * match ids. markedType, markedIdList and mMatchIdList carry the page, ids and match ids from the
 * delete click to the result.
 */
package com.mivaro.football.logic.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.base.BaseViewPagerAdapter;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.logic.mine.entity.CollectNewsEntity;
import com.mivaro.football.logic.mine.entity.CollectTopicEntity;
import com.mivaro.football.logic.mine.entity.request.CollectMatchResult;
import com.mivaro.football.logic.mine.fragment.CollectionMatchListFragment;
import com.mivaro.football.logic.mine.fragment.CollectionNewsListFragment;
import com.mivaro.football.logic.mine.fragment.CollectionPostListFragment;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.TopBarView;
import com.mivaro.mobile.notify.HandleManager;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView mTopBarView;
    private TabLayout mTabLayout;
    private BaseViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Filled once in initData in a fixed order: index 0 is news, 1 is posts, 2 is matches. Every
     * cast in this class depends on that order, so reordering here means changing all of them.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    //选中的资讯、帖子或赛程列表
    private List<String> markedIdList = new ArrayList<>();
    //删除的收藏 0：资讯   1：帖子  2：赛程
    private int markedType = 0;
    /**
     * Shown only while the visible page is in edit mode; tapping it triggers the delete of checked
     * items.
     */
    private RelativeLayout deleteLayout;
    //取消收藏的赛程id，用于发送通知
    private List<String> mMatchIdList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void initView() {
        mTopBarView = (TopBarView) findViewById(R.id.layout_top_bar);
        mTabLayout = (TabLayout) findViewById(R.id.team_info_tab);
        mViewPager = (ViewPager) findViewById(R.id.team_info_viewpager);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        // The activity is the single click listener for the delete bar, the right button and the
        // back layout; onClick tells them apart by view id.
        deleteLayout.setOnClickListener(this);

        mTopBarView.setTitle("我的收藏");
        // The label is also the edit-mode flag: onClick reads it back and compares it with "编辑",
        // so both literals must stay identical.
        mTopBarView.getRightBtn().setText("编辑");
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setOnClickListener(this);
        mTopBarView.getLeftLayout().setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The tag strings serve as the tab titles' source here, and the add order fixes the
        // indexes used throughout the class.
        mFragmentList.add(CollectionNewsListFragment.newInstance().setFragmentTag("资讯"));
        mFragmentList.add(CollectionPostListFragment.newInstance().setFragmentTag("帖子"));
        mFragmentList.add(CollectionMatchListFragment.newInstance().setFragmentTag("赛程"));

        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (3), so the ViewPager keeps every page's fragment alive
        // and their lists and adapters survive tab switches.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        initTabIndicator(mTabLayout, mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change resets the top bar to its non-edit label and hides the delete
                // bar, whatever mode the previous page was in.
                mTopBarView.setRightBtnText("编辑");
                deleteLayout.setVisibility(View.GONE);
                // Edit mode is turned off on the two pages that are not selected, so only the
                // visible page can ever be in edit mode. For example, selecting page 1 clears it
                // on pages 0 and 2. The null checks cover a page whose adapter has not been
                // created yet.
                if (position == 0) {
                    ((CollectionPostListFragment) mFragmentList.get(1)).setEdit(false);
                    if (((CollectionPostListFragment) mFragmentList.get(1)).getAdapter() != null) {
                        ((CollectionPostListFragment) mFragmentList.get(1)).getAdapter().notifyDataSetChanged();
                    }
                    ((CollectionMatchListFragment) mFragmentList.get(2)).setEdit(false);
                    if (((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter() != null) {
                        ((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter().notifyDataSetChanged();
                    }
                } else if (position == 1) {
                    ((CollectionNewsListFragment) mFragmentList.get(0)).setEdit(false);
                    if (((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter() != null) {
                        ((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter().notifyDataSetChanged();
                    }
                    ((CollectionMatchListFragment) mFragmentList.get(2)).setEdit(false);
                    if (((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter() != null) {
                        ((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter().notifyDataSetChanged();
                    }
                } else {
                    ((CollectionNewsListFragment) mFragmentList.get(0)).setEdit(false);
                    if (((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter() != null) {
                        ((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter().notifyDataSetChanged();
                    }
                    ((CollectionPostListFragment) mFragmentList.get(1)).setEdit(false);
                    if (((CollectionPostListFragment) mFragmentList.get(1)).getAdapter() != null) {
                        ((CollectionPostListFragment) mFragmentList.get(1)).getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout://返回
                finish();
                break;
            case R.id.right_btn:
                String btnText = mTopBarView.getRightBtn().getText().toString().trim();
                // Edit mode is entered only when the current page's list is non-empty; on an empty
                // page the tap does nothing and the label stays "编辑".
                if ("编辑".equals(btnText)) {//非编辑状态
                    if (mViewPager.getCurrentItem() == 0 && ((CollectionNewsListFragment) mFragmentList.get(0)).getDatas().size() != 0) {
                        mTopBarView.setRightBtnText("取消");
                        deleteLayout.setVisibility(View.VISIBLE);
                        ((CollectionNewsListFragment) mFragmentList.get(0)).setEdit(true);
                        ((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter().notifyDataSetChanged();
                    } else if (mViewPager.getCurrentItem() == 1 && ((CollectionPostListFragment) mFragmentList.get(1)).getDatas().size() != 0) {
                        mTopBarView.setRightBtnText("取消");
                        deleteLayout.setVisibility(View.VISIBLE);
                        ((CollectionPostListFragment) mFragmentList.get(1)).setEdit(true);
                        ((CollectionPostListFragment) mFragmentList.get(1)).getAdapter().notifyDataSetChanged();
                    } else if (mViewPager.getCurrentItem() == 2 && ((CollectionMatchListFragment) mFragmentList.get(2)).getDatas().size() != 0) {
                        mTopBarView.setRightBtnText("取消");
                        deleteLayout.setVisibility(View.VISIBLE);
                        ((CollectionMatchListFragment) mFragmentList.get(2)).setEdit(true);
                        ((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // Only the current page needs resetting, because onPageSelected already
                    // cleared edit mode on the others.
                    if (mViewPager.getCurrentItem() == 0) {
                        ((CollectionNewsListFragment) mFragmentList.get(0)).setEdit(false);
                        ((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter().notifyDataSetChanged();
                    } else if (mViewPager.getCurrentItem() == 1) {
                        ((CollectionPostListFragment) mFragmentList.get(1)).setEdit(false);
                        ((CollectionPostListFragment) mFragmentList.get(1)).getAdapter().notifyDataSetChanged();
                    } else if (mViewPager.getCurrentItem() == 2) {
                        ((CollectionMatchListFragment) mFragmentList.get(2)).setEdit(false);
                        ((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter().notifyDataSetChanged();
                    }
                    mTopBarView.setRightBtnText("编辑");
                    deleteLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.delete_layout:
                // markedType is stored before the request so that resolveResultData prunes the
                // same page that supplied the ids, even if the user swipes meanwhile.
                if (mViewPager.getCurrentItem() == 0) {
                    markedType = 0;
                    cancelCollectReq(getIdList(0));
                } else if (mViewPager.getCurrentItem() == 1) {
                    markedType = 1;
                    cancelCollectReq(getIdList(1));
                } else if (mViewPager.getCurrentItem() == 2) {
                    markedType = 2;
                    cancelCollectReq(getIdList(2));
                }
                break;
        }
    }

    /**
     * Returns the ids of the checked, non-null entries of the given page and, as a side effect,
     * refills markedIdList with the same ids. For example, entries "a", "b", "c" with "a" and "c"
     * checked return ["a","c"], and markedIdList becomes ["a","c"]. A type outside 0 to 2 yields
     * an empty list, which cancelCollectReq rejects.
     */
    private List<String> getIdList(int type) {
        List<String> idlist = new ArrayList<>();
        markedIdList.clear();
        // mMatchIdList is replaced on every call but only filled for type 2, so after a news or
        // post delete it is empty.
        mMatchIdList = new ArrayList<>();
        if (type == 0) {
            List<CollectNewsEntity> newsBeans = ((CollectionNewsListFragment) mFragmentList.get(0)).getDatas();
            for (int i = 0; i < newsBeans.size(); i++) {
                if (newsBeans.get(i) != null) {
                    if (newsBeans.get(i).isChecked) {//被选中
                        idlist.add(newsBeans.get(i).id);
                        markedIdList.add(newsBeans.get(i).id);
                    }
                }
            }
        } else if (type == 1) {
            List<CollectTopicEntity> postBeans = ((CollectionPostListFragment) mFragmentList.get(1)).getDatas();
            for (int i = 0; i < postBeans.size(); i++) {
                if (postBeans.get(i) != null) {
                    if (postBeans.get(i).isChecked) {//被选中
                        idlist.add(postBeans.get(i).id);
                        markedIdList.add(postBeans.get(i).id);
                    }
                }
            }
        } else if (type == 2) {
            List<CollectMatchResult.CollectMatchEntity> matchBeans = ((CollectionMatchListFragment) mFragmentList.get(2)).getDatas();
            for (int i = 0; i < matchBeans.size(); i++) {
                if (matchBeans.get(i) != null) {
                    if (matchBeans.get(i).isChecked) {//被选中
                        idlist.add(matchBeans.get(i).id);
                        markedIdList.add(matchBeans.get(i).id);
                        // Collects the match id of the collected target, not the collection entry
                        // id; this list is what gets broadcast after a successful match delete.
                        mMatchIdList.add(matchBeans.get(i).target.matchId);
                    }
                }
            }
        }
        return idlist;
    }

    private void cancelCollectReq(List<String> idList) {
        // A null or empty selection sends nothing and only toasts a prompt to select items; edit
        // mode stays on.
        if (idList != null && idList.size() > 0) {
            CancelCollectParam param = new CancelCollectParam();
            param.ids = idList;
            taskDataParams(param);
        } else {
            ToastUtil.displayToast("请选择要删除的内容");
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        // The base class handles the result first; this override then acts only on BaseResult
        // instances.
        super.resolveResultData(result);
        if (result != null && result instanceof BaseResult) {
            BaseResult mResult = (BaseResult) result;
            // Only a retCode of "0" counts as success. Any other code toasts a failure and leaves
            // edit mode, the checked state and markedIdList as they were.
            if (mResult != null && "0".equals(mResult.retCode)) {//成功
                if (markedType == 0) {
                    // Each marked id is compared against every entry of the news list by id, and
                    // matching entries are removed from the list the fragment returns. The
                    // fragment then leaves edit mode, is refreshed and runs checkEmpty.
                    String array[] = markedIdList.toArray(new String[markedIdList.size()]);
                    for (int j = 0; j < array.length; j++) {
                        for (int i = 0; i < ((CollectionNewsListFragment) mFragmentList.get(0)).getDatas().size(); i++) {
                            if (array[j].equals(((CollectionNewsListFragment) mFragmentList.get(0)).getDatas().get(i).id)) {
                                ((CollectionNewsListFragment) mFragmentList.get(0)).getDatas().remove(i);
                            }
                        }
                    }
                    ((CollectionNewsListFragment) mFragmentList.get(0)).setEdit(false);
                    ((CollectionNewsListFragment) mFragmentList.get(0)).getAdapter().notifyDataSetChanged();
                    ((CollectionNewsListFragment) mFragmentList.get(0)).checkEmpty();
                } else if (markedType == 1) {
                    // Same pruning as for news, applied to the post list at index 1 using the ids
                    // sent from that page.
                    String array[] = markedIdList.toArray(new String[markedIdList.size()]);
                    for (int j = 0; j < array.length; j++) {
                        for (int i = 0; i < ((CollectionPostListFragment) mFragmentList.get(1)).getDatas().size(); i++) {
                            if (array[j].equals(((CollectionPostListFragment) mFragmentList.get(1)).getDatas().get(i).id)) {
                                ((CollectionPostListFragment) mFragmentList.get(1)).getDatas().remove(i);
                            }
                        }
                    }
                    ((CollectionPostListFragment) mFragmentList.get(1)).setEdit(false);
                    ((CollectionPostListFragment) mFragmentList.get(1)).getAdapter().notifyDataSetChanged();
                    ((CollectionPostListFragment) mFragmentList.get(1)).checkEmpty();
                } else if (markedType == 2) {
                    // Same pruning applied to the match list at index 2. Afterwards the cancelled
                    // match ids are also broadcast.
                    String array[] = markedIdList.toArray(new String[markedIdList.size()]);
                    for (int j = 0; j < array.length; j++) {
                        for (int i = 0; i < ((CollectionMatchListFragment) mFragmentList.get(2)).getDatas().size(); i++) {
                            if (array[j].equals(((CollectionMatchListFragment) mFragmentList.get(2)).getDatas().get(i).id)) {
                                ((CollectionMatchListFragment) mFragmentList.get(2)).getDatas().remove(i);
                            }
                        }
                    }
                    // Broadcasts the cancelled match ids with the MATCH_CANCEL_SUCCESS message
                    // type before the match page is refreshed.
                    HandleManager.NotifyHandler.notifyByMsgType(mMatchIdList, Common.MATCH_CANCEL_SUCCESS, null);
                    ((CollectionMatchListFragment) mFragmentList.get(2)).setEdit(false);
                    ((CollectionMatchListFragment) mFragmentList.get(2)).getAdapter().notifyDataSetChanged();
                    ((CollectionMatchListFragment) mFragmentList.get(2)).checkEmpty();
                }
                // After a success on any page, the top bar and delete bar return to the non-edit
                // state, matching the fragment that just left edit mode.
                mTopBarView.setRightBtnText("编辑");
                deleteLayout.setVisibility(View.GONE);
            } else {
                ToastUtil.displayToast("取消收藏失败");
            }
        }
    }
}
