/*
 * Builds one bottom navigation tab entirely in code: a 20 dp icon centered horizontally, a 10 sp
 * label below it, and an 8 dp dot drawn with circle_red_bg on the icon's top-right corner. The tab
 * holds an off and an on icon resource and swaps them, along with the label color, whenever
 * setSelected runs. setTabPosition records the tab's index and selects the tab at index 0, while
 * setShowTip shows or hides the dot.
 */
package com.mivaro.football.view.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.utils.DensityUtil;

public class BottomBarTab extends RelativeLayout {
    private ImageView mIcon;
    /**
     * mTabOffRes is the unselected icon and mTabOnRes the selected one. Both come from the
     * constructor and are not changed afterwards.
     */
    private int mTabOnRes, mTabOffRes;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;
    private Context mContext;
    private TextView mText;
    private View mTip;
    private boolean show = false;

    public BottomBarTab(Context context, @DrawableRes int defaultRes,
                        int selectRes, @StringRes int iconText) {
        this(context, null, defaultRes, selectRes, iconText);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defaultRes,
                        int selectRes, int iconText) {
        this(context, attrs, 0, defaultRes, selectRes, iconText);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr,
                        int defaultRes, int selectRes, int iconText) {
        super(context, attrs, defStyleAttr);
        init(context, defaultRes, selectRes, iconText);
    }

    private void init(Context context, int defaultRes, int selectRes, int iconText) {
        mContext = context;
        mTabOffRes = defaultRes;
        mTabOnRes = selectRes;
        // Uses the theme's borderless selectable background as the tab's own background to give
        // touch feedback. Because only one attribute is requested, it sits at index 0, and the
        // array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable touchElevationRes = typedArray.getDrawable(0);
        setBackgroundDrawable(touchElevationRes);
        typedArray.recycle();
        this.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mText = new TextView(context);
        mTip = new View(context);
        int icon = DensityUtil.dip2px(context, 20);
        int tip = DensityUtil.dip2px(context, 8);
        RelativeLayout.LayoutParams mIconParams = new RelativeLayout.LayoutParams(icon, icon);
        mIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mIcon.setImageResource(defaultRes);
        mIcon.setLayoutParams(mIconParams);
        // The label and dot place themselves relative to this id through BELOW and ALIGN rules, so
        // it must be unique among the tab's children.
        mIcon.setId(R.id.bottom_bar_icon);
        addView(mIcon);


        RelativeLayout.LayoutParams mTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTextParams.addRule(RelativeLayout.BELOW, R.id.bottom_bar_icon);
        // The 2 is in raw pixels, not dp, so the gap between icon and label shrinks on denser
        // screens.
        mTextParams.setMargins(0, 2, 0, 0);
        mText.setText(context.getResources().getString(iconText));
        mText.setTextColor(ContextCompat.getColor(context, R.color.common_text_666));
        mText.setTextSize(10);
        mText.setId(R.id.bottom_bar_text);
        mText.setLayoutParams(mTextParams);
        addView(mText);

        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(tip, tip);
        tipParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottom_bar_icon);
        tipParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.bottom_bar_icon);
        // A negative right margin of dp_3 pushes the dot past the icon's right edge, so it
        // overhangs the corner.
        tipParams.setMargins(0, 0, (int) -getResources().getDimension(R.dimen.dp_3), 0);
        mTip.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_red_bg));
        mTip.setLayoutParams(tipParams);
        // The dot starts hidden, and only setShowTip(true) reveals it.
        mTip.setVisibility(GONE);
        addView(mTip);
    }

    public void setShowTip(boolean tip) {
        show = tip;
        if (tip) {
            mTip.setVisibility(View.VISIBLE);
        } else {
            mTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection swaps in the on icon and colors the label colorPrimary. Deselection restores
        // the off icon and common_text_666.
        if (selected) {
            mIcon.setImageResource(mTabOnRes);
            mText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            mIcon.setImageResource(mTabOffRes);
            mText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_666));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;

        // Only position 0 selects itself here. Any other position leaves the current selection as
        // it is.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }

}
