/*
 * Shows the comment list for one user by hosting a CommnetFragment. The customer number comes from
 * the "ARG_USER" extra, and the fragment goes into my_comment_container under a fixed tag.
 */
package com.mivaro.football.logic.mine.activity;

import android.os.Bundle;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.logic.mine.fragment.CommnetFragment;

/**
 * 个人主页-评论
 *
 */

public class CommentListActivity extends BaseActivity{

    /**
     * Used as the fragment tag to find an already-attached comment fragment.
     */
    private static final String TAG = CommentListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_list);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle(getString(R.string.__card_comment));
    }

    @Override
    protected void initData() {
        super.initData();

        String custNo = getIntent().getStringExtra("ARG_USER");

        // The fragment is created on each call even when an existing one is found and this new
        // instance is then discarded.
        CommnetFragment fragment = CommnetFragment.newInstance(custNo);
        // The tag lookup keeps a second fragment from being stacked when one is already attached,
        // such as one restored after the activity is recreated.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.my_comment_container, fragment, TAG).commit();
        }
    }
}
