/*
 * Shows the messages of one session passed in the launching intent, hosting CommonMsgFragment in
 * the system message container. The session from the intent is swapped for the copy held by
 * SessionController when one exists, so later updates act on that stored object. The title comes
 * from the account config map keyed by session id, with a fixed fallback. Each time the screen
 * resumes, the session's unread count is set to zero and written back through SessionController.
 */
package com.mivaro.football.IM.activity;

import android.os.Bundle;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Session;

import java.util.HashMap;

/**
 * Intent传递,Session类
 */
public class CommonMsgActivity extends BaseActivity {
    private static final String TAG = CommonMsgActivity.class.getSimpleName();

    private Session mSession;
    /**
     * Account config entries keyed by session id, used only to pick the title.
     */
    private HashMap<String, QrySysConfigResult.SystemConfigResult> map;

    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_system_msg);
        map = CommUtil.getAccountList();
		// The launching intent must carry a Session under the key of Session's simple class name,
		// because mSession is dereferenced on the next line.
		mSession = (Session) getIntent().getSerializableExtra(Session.class.getSimpleName());
        Session session = SessionController.getInstance().getSession(mSession.getId());
        if (session != null) {
            mSession = session;
        }
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the one tagged TAG and adding it again would stack a second copy.
		if (arg0 == null) {
			CommonMsgFragment fragment = CommonMsgFragment.newInstance(mSession);
			getSupportFragmentManager().beginTransaction().add(R.id.system_msg_container, fragment, TAG).commit();
		}
        // The session id doubles as the lookup key into the account config map, and a missing
        // entry falls back to the fixed title below.
        QrySysConfigResult.SystemConfigResult systemConfigResult = map.get(mSession.getId());
        if (systemConfigResult != null) {
            setTitle(systemConfigResult.name);
        } else {
            setTitle("示例商城");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread is reset on every resume, not only the first, so messages that arrived while
        // paused are cleared when the user returns.
        mSession.setUnRead(0);
        SessionController.getInstance().update(mSession);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.clear();
        }
    }


}
