/*
 * Title bar that inflates view_top_bar into itself and caches its child views once in the
 * constructor. Callers set it up through the title, visibility and text setters. They can also
 * take a child through its getter to attach click listeners or change it directly. The middle
 * layout has only a visibility setter. Every constructor ends in the three-argument one, so
 * inflation happens exactly once.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.football.R;

/**
 * 通用顶部标题栏：左侧返回(图标或文字按钮)、关闭、居中标题、右侧图标(带红点)或文字按钮
 */
public class TopBarView extends RelativeLayout {

    private TextView mTitleTxt;
    private RelativeLayout mLeftLayout;
    private ImageView mLeftImg;
    private Button mLeftBtn;
    private RelativeLayout mCloseLayout;
    private RelativeLayout mMiddleLayout;
    private RelativeLayout mRightLayout;
    private ImageView mRightImg;
    private ImageView mRightTopRedImg;
    private Button mRightBtn;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        mLeftImg = (ImageView) findViewById(R.id.left_img);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mCloseLayout = (RelativeLayout) findViewById(R.id.close_layout);
        mMiddleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        mRightImg = (ImageView) findViewById(R.id.right_img);
        // Red dot over the right icon. It is only exposed through its getter, so callers show or
        // hide it themselves.
        mRightTopRedImg = (ImageView) findViewById(R.id.right_top_red_img);
        mRightBtn = (Button) findViewById(R.id.right_btn);
    }

    public TextView getTitleTxt() {
        return mTitleTxt;
    }

    public void setTitle(String title) {
        mTitleTxt.setText(title);
    }

    public RelativeLayout getLeftLayout() {
        return mLeftLayout;
    }

    public ImageView getLeftImg() {
        return mLeftImg;
    }

    public Button getLeftBtn() {
        return mLeftBtn;
    }

    public RelativeLayout getCloseLayout() {
        return mCloseLayout;
    }

    public RelativeLayout getRightLayout() {
        return mRightLayout;
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    public ImageView getRightTopRedImg() {
        return mRightTopRedImg;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    /**
     * Sets the background of the left icon, not its image source.
     */
    public void setLeftImgBg(int resId) {
        mLeftImg.setBackgroundResource(resId);
    }

    public void setRightImgBg(int resId) {
        mRightImg.setBackgroundResource(resId);
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftLayoutVisibility(int visibility) {
        mLeftLayout.setVisibility(visibility);
    }

    public void setMiddleLayoutVisibility(int visibility) {
        mMiddleLayout.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        mRightLayout.setVisibility(visibility);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    /**
     * 以颜色资源设置背景
     */
    public void setBackground(int colorRes) {
        // Takes a color resource id, not a Drawable, and overloads View.setBackground. The color
        // is resolved with Resources.getColor and applied as a solid background.
        setBackgroundColor(getResources().getColor(colorRes));
    }
}
