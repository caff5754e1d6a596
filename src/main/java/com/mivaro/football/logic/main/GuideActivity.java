/*
 * Shows a swipeable guide of four full-screen images. Only the last page shows a button. Tapping
 * it stores IS_FIREST_LOGIN as false in the app preferences, opens MainActivity and finishes the
 * guide.
 */
package com.mivaro.football.logic.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    public static final String IS_FIREST_LOGIN = "IS_FIRST_LOGIN";

    private ViewPager mViewPager;
    private GuidePagerAdapter mAdapter;
    /**
     * Each entry becomes one page. Their count sets getCount, the offscreen limit and which
     * position counts as the last page.
     */
    private int[] resId = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The pager and adapter are wired up in initData; initView only delegates to the base
        // class.
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mAdapter = new GuidePagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        // With the limit equal to the page count, every page stays attached once created. Swiping
        // back and forth therefore reuses pages instead of inflating them again.
        mViewPager.setOffscreenPageLimit(resId.length);
    }

    class GuidePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public GuidePagerAdapter(Context cx) {
            mInflater = LayoutInflater.from(cx);
            mContext = cx;
        }

        @Override
        public int getCount() {
            return resId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated page view itself, so comparing by identity is
            // enough to match a view to its page key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container by hand below.
            // destroyItem removes that same view when the pager drops the page.
            View view = mInflater.inflate(R.layout.guide_item_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_list_item_img);
            imageView.setImageResource(resId[position]);
            Button test = (Button) view.findViewById(R.id.guide_list_item_btn);
            // For example, with four images only position 3 shows the button; positions 0 to 2
            // hide it with GONE.
            test.setVisibility(position == resId.length - 1 ? View.VISIBLE : View.GONE);
            test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written before MainActivity starts, so the stored false
                    // value is already in place when the guide finishes.
                    App.getInstance().getPreferencesHelper().setBoolean(IS_FIREST_LOGIN, false);
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    mContext.startActivity(intent);
                    GuideActivity.this.finish();
                }
            });
            container.addView(view);
            return view;
        }
    }
}
