/*
 * Hosts a ContactFragment built from the Contact parcelable passed in the launching intent under
 * the Contact class's simple name, under a top bar titled for contact selection. The fragment is
 * added only on a fresh start, and the top bar's left area acts as back.
 */
package com.mivaro.football.IM.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseActivity;
import com.mivaro.football.view.TopBarView;
import com.mivaro.mobile.im.entity.Contact;

public class SelectContactActivity extends IMBaseActivity {
    private static final String TAG = SelectContactActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        Contact mContact = getIntent().getParcelableExtra(Contact.class.getSimpleName());
        // After recreation the fragment manager restores the fragment tagged TAG, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            ContactFragment contactFragment = ContactFragment.newInstance(mContact);
            getSupportFragmentManager().beginTransaction().add(R.id.select_contact_container, contactFragment, TAG)
                    .commit();
        }
        TopBarView topBarView = (TopBarView) findViewById(R.id.layout_top_bar);
        topBarView.setTitle(getString(R.string.__IM_select_contact));
        topBarView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the top-bar back behave the same as the
                // system back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // IM messages are not handled here; returning false reports them as unconsumed.
        return false;
    }

}
