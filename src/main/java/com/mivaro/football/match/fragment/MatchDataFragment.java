/*
 * Shows one of three child lists for a channel inside R.id.match_data_container and switches
 * between them with three buttons. newInstance puts the Channel in the arguments, initData reads
 * it back and shows the data mode, and each button click or setChannel call goes through
 * setViewByTag, which builds a fresh child fragment and replaces the container's content. The
 * button "selected" flag is inverted: the current mode's button is the one left unselected. index
 * keeps the last mode shown so getIndex can report it.
 */
package com.mivaro.football.match.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseFragment;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.utils.StatisticsUtil;

public class MatchDataFragment extends BaseFragment implements View.OnClickListener {

    private Button mBtnAssit, mBtnData, mBtnShooter;
    private Channel mChannel;
    private BaseFragment mCurrentFragment;
    /**
     * Mode values, stored as each button's tag and accepted by setViewByTag and setChannel.
     */
    private static final int MODE_DATA = 0;
    private static final int MODE_SHOOTER = 1;
    private static final int MODE_ASSIT = 2;

    /**
     * Last mode passed to setViewByTag, returned by getIndex.
     */
    private int index;

    public static MatchDataFragment newInstance(Channel channel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Channel.class.getSimpleName(), channel);
        MatchDataFragment fragment = new MatchDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_match_data;
    }

    @Override
    protected void initView(View view) {

        mBtnAssit = (Button) view.findViewById(R.id.btn_assit);
        mBtnData = (Button) view.findViewById(R.id.btn_data);
        mBtnShooter = (Button) view.findViewById(R.id.btn_shooter);
        // Marks all buttons, then unmarks the data button, because an unselected button means the
        // mode currently shown.
        setSelect();
        mBtnData.setSelected(false);
        mBtnData.setTag(MODE_DATA);
        mBtnShooter.setTag(MODE_SHOOTER);
        mBtnAssit.setTag(MODE_ASSIT);
        mBtnShooter.setOnClickListener(this);
        mBtnData.setOnClickListener(this);
        mBtnAssit.setOnClickListener(this);
    }

    /**
     * Sets every button to selected; callers then clear the chosen one, so exactly that button
     * reads as current.
     */
    private void setSelect() {
        mBtnData.setSelected(true);
        mBtnAssit.setSelected(true);
        mBtnShooter.setSelected(true);
    }

    @Override
    protected void initData() {
        StatisticsUtil.setClickEvent("101303");
        // Must run before setViewByTag, whose branches dereference mChannel.
        mChannel = getArguments().getParcelable(Channel.class.getSimpleName());
        setViewByTag(MODE_DATA);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    public void onClick(View v) {
        setSelect();
        v.setSelected(false);
        // The tag is one of the MODE values set in initView and is unboxed here.
        int tag = (int) v.getTag();
        setViewByTag(tag);
    }

    /**
     * Each call builds a new child instance, so switching back to a mode reloads it rather than
     * reusing the earlier one.
     */
    private void setViewByTag(int tag) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (tag) {
        case MODE_DATA:
            StatisticsUtil.setClickEvent("101307");// 统计内容
            // Calling equals on the constant sends a null type to the else branch instead of
            // throwing.
            if (Channel.MATCH_CHINA.equals(mChannel.type)) {
                mCurrentFragment = SuperListFragment.newInstance(mChannel);
            } else {
                mCurrentFragment = AFCListFragment.newInstance(mChannel.id);
            }
            break;
        case MODE_SHOOTER:
            StatisticsUtil.setClickEvent("101308");// 射手榜
            mCurrentFragment = ShooterFragment.newInstance(ShooterFragment.SHOOTER, mChannel);
            break;
        case MODE_ASSIT:
            StatisticsUtil.setClickEvent("101309");// 助攻榜
            mCurrentFragment = ShooterFragment.newInstance(ShooterFragment.ASSISTS, mChannel);
            break;
        }
        index = tag;
        transaction.replace(R.id.match_data_container, mCurrentFragment);
        transaction.commit();
    }

    /**
     * Swaps the channel and rebuilds the child for the given mode; the button selection states are
     * not touched here.
     */
    public void setChannel(Channel channel, int index) {
        mChannel = channel;
        setViewByTag(index);
    }

    public int getIndex() {
        return index;
    }
}
