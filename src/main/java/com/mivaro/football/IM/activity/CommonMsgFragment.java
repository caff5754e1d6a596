/*
 * Lists the messages of one session in a pull-to-refresh recycler view, PAGE_SIZE at a time. Both
 * refresh gestures call doAsyncLoaderData, and initExtra also starts a refresh. That method reads
 * the current page from MessagesController on a background thread. On the main thread the page is
 * sorted newest first, and each message's JSON content is parsed into a NotifyMsgResult and
 * wrapped as a SysMsgResult with a formatted send time. The result is handed to requestBackOperate
 * from the base class. The session arrives as a serialized argument set by newInstance.
 */
package com.mivaro.football.IM.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.IM.adapter.PublicMsgAdapter;
import com.mivaro.football.IM.entity.QrySysMsgListResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvLazyFragment;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.mobile.im.beep.msgbody.NotifyMsgResult;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.util.IMLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonMsgFragment extends BaseRvLazyFragment {

    /**
     * Number of rows requested per page from MessagesController.
     */
    private static final int PAGE_SIZE = 20;
    private Session mSession;
    /**
     * One-based page number that the background task reads when it runs, so it must be set before
     * each load starts.
     */
    private int mPageIndex = 1;
    private MsgComparator mComparator;

    public static CommonMsgFragment newInstance(Session session) {
        Bundle args = new Bundle();
        args.putSerializable(Session.class.getSimpleName(), session);
        CommonMsgFragment fragment = new CommonMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComparator = new MsgComparator();
        mSession = (Session) getArguments().getSerializable(Session.class.getSimpleName());
    }

    @Override
    protected int bindLayout() {
        return R.layout.view_general_rv;
    }

    @Override
    protected void initView(View view) {
        mPullLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.general_rv);
        mDataAdapter = new PublicMsgAdapter(getActivity(), R.layout.public_pic_item_view, mData);
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout frame) {
        // Pull-down always restarts from the first page.
        mPageIndex = 1;
        doAsyncLoaderData();
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout frame) {
        // The page number advances before loading, so the first pull-up asks for page 2 and the
        // next for page 3.
        mPageIndex++;
        doAsyncLoaderData();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        autoToRefresh();
    }

    private void doAsyncLoaderData() {
        new AsyncTask<Void, Void, List<Messages>>() {
            @Override
            protected List<Messages> doInBackground(Void... voids) {
                List<Messages> list = null;
                try {
                    // Any exception from the query is swallowed and leaves list null, which
                    // onPostExecute turns into the empty view.
                    list = MessagesController.getInstance().getMsgListOrderBy(mSession.getId(), mPageIndex, PAGE_SIZE);
                } catch (Exception e) {
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Messages> list) {
                if (list != null) {
                    // Sorts the page newest first with MsgComparator, whatever order the
                    // controller returned.
                    Collections.sort(list, mComparator);
                    List<QrySysMsgListResult.SysMsgResult> mSysMsgResults = new ArrayList<QrySysMsgListResult.SysMsgResult>();
                    for (Messages msg : list) {
                        try {
                            // A message whose content fails to parse or convert is logged and
                            // skipped, so a page can hold fewer than PAGE_SIZE items.
                            NotifyMsgResult notifyMsgResult = JSONUtils.toBean(msg.getContent().toString(), NotifyMsgResult.class);
                            QrySysMsgListResult.SysMsgResult sysMsgResult = new QrySysMsgListResult.SysMsgResult(notifyMsgResult);
                            // The send time is formatted from the message's own timestamp rather
                            // than taken from the parsed body.
                            sysMsgResult.sendDate = IMLogic.getInstance().getTimeString(getActivity(), msg.getTime());
                            mSysMsgResults.add(sysMsgResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    requestBackOperate(mSysMsgResults);
                } else {
                    // A null page, whether the query threw or returned null, shows the empty view.
                    setEmptyView();
                }
            }
        }.execute();
    }

    class MsgComparator implements Comparator<Messages> {
        @Override
        public int compare(Messages lhs, Messages rhs) {
            // The arguments are reversed so larger timestamps come first: for times 100 and 200,
            // compare(msg100, msg200) is positive and 200 sorts ahead. Long.compare avoids the
            // overflow that subtracting longs could cause.
            return Long.compare(rhs.getTime(), lhs.getTime());
        }
    }

}
