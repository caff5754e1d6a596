/*
 * Pager adapter over a fixed list of BaseFragment, with each fragment's tag as page title and tab
 * text. It also receives request results: resolveResultData stores the result and calls
 * notifyDataSetChanged, which makes the pager call getItemPosition for its pages. Each
 * BaseFragment passed in is then handed the stored result and reported as POSITION_NONE.
 */
package com.mivaro.football.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.task.ICallBackData;
import com.mivaro.football.R;
import com.mivaro.football.view.UnderlineTextView;

import java.util.List;

public class BaseViewPagerAdapter extends FragmentPagerAdapter implements ICallBackData {
    private List<BaseFragment> mBaseFragments;

    public BaseViewPagerAdapter(FragmentManager fm, List<BaseFragment> baseFragments) {
        super(fm);
        mBaseFragments = baseFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mBaseFragments.get(position);
    }

    @Override
    public int getCount() {
        return mBaseFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mBaseFragments.get(position).getFragmentTag();
    }

    /**
     * Never cleared once set, so every later position check hands the same result to the fragment
     * again.
     */
    private IResult iResult;

    @Override
    public int getItemPosition(Object object) {
        if (iResult != null && object instanceof BaseFragment) {
            ((BaseFragment) object).resolveResultData(iResult);
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void resolveResultData(IResult iResult) {
        this.iResult = iResult;
        notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        // Always null.
        return null;
    }

    @Override
    public void onRequestError(VolleyError error) {

    }

    public View getTabView(Context context, int position) {
        // Inflated with no parent; the tab's tag holds the fragment's click id so a click handler
        // can tell the tabs apart.
        View v = LayoutInflater.from(context).inflate(R.layout.match_tab_line_view, null);
        UnderlineTextView tv = (UnderlineTextView) v.findViewById(R.id.match_line_btn);
        tv.setText(mBaseFragments.get(position).getFragmentTag());
        v.setTag(mBaseFragments.get(position).getClickId());
        return v;
    }

}
