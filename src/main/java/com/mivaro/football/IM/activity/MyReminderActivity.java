/*
 * Hosts MyReminderFragment in the system message container under the reminder title and sets the
 * NOTICE_MSG_FLAG preference to false whenever the screen is created.
 */
package com.mivaro.football.IM.activity;

import android.os.Bundle;

import com.mivaro.football.App;
import com.mivaro.football.IM.fragment.MyReminderFragment;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;

public class MyReminderActivity extends BaseActivity {
    private static final String TAG = MyReminderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_system_msg);
        setTitle(getString(R.string.__msg_my_reminder));
    	// Cleared on every create, including recreation, so the flag is off once the screen has
    	// opened.
    	App.getInstance().getPreferencesHelper().setBoolean("NOTICE_MSG_FLAG",false);
        // Adds the fragment only on a fresh start, because a restored instance already has it
        // under TAG.
        if (arg0 == null) {
            MyReminderFragment fragment = MyReminderFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.system_msg_container, fragment, TAG).commit();
        }
    }

}
