package com.mivaro.football.IM.activity;

import android.os.Bundle;

import com.mivaro.football.App;
import com.mivaro.football.IM.fragment.PublicMsgFragment;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;

/**
 * 系统消息
 */
public class SystemMsgActivity extends BaseActivity {

    private static final String TAG = SystemMsgActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    protected void initView() {
        super.initView();
        // Clearing UMENG_NEW_MSG here hides the system message red dot the next time
        // SessionListFragment resumes.
        App.getInstance().getPreferencesHelper().setBoolean("UMENG_NEW_MSG", false);
        setTitle(getString(R.string.__msg_system_title));//系统消息
        // PublicMsgFragment is added under TAG into the container from activity_system_msg.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            PublicMsgFragment publicMsgFragment = PublicMsgFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.system_msg_container, publicMsgFragment, TAG).commit();
        }
    }
}
