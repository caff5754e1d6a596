/*
 * Placeholder panel for screens with nothing to show. It has one text line, an icon and a button.
 * setNoDataType picks the message and icon for each case. The button always opens the login
 * screen, whatever type is set.
 */
package com.mivaro.football.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.mine.activity.LoginActivity;

/**
 * 没有数据时显示该View
 *
 */
public class NoDataView extends LinearLayout implements View.OnClickListener {

    /**
     * Cases that setNoDataType can show. Each one carries a code string.
     */
    public static enum NoDataType {
        TYPE_NO_DATA("0"), TYPE_NET_ERROR("1"), TYPE_OTHER("2"), TYPE_LOAD_FAIL("3");

        @SuppressWarnings("unused")
        private String mode;
        NoDataType(String mode) {
            this.mode = mode;
        }
    }

    private Context mContext;
    private Button mBtnNoData;
    private TextView mNoDataTv;
    private ImageView mNoDataIcon;

    public NoDataView(Context context) {
        super(context);
        init(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.no_data_view, this, true);
        mNoDataTv = (TextView) this.findViewById(R.id.no_data_text);
        mBtnNoData = (Button) this.findViewById(R.id.no_data_btn);
        // The view is its own click handler, and only the button has it attached, so taps
        // elsewhere on the panel do nothing.
        mBtnNoData.setOnClickListener(this);
        mNoDataIcon = (ImageView) this.findViewById(R.id.no_data_icon);
    }

    public TextView getNoDataTv() {
        return mNoDataTv;
    }

    /**
     * Exposes the icon so callers can set a custom image instead of, or after, setNoDataType.
     */
    public ImageView getmNoDataIcon() {
        return mNoDataIcon;
    }

    /**
     * TYPE_OTHER and null match no branch, so the current text and icon stay as they were. Both
     * failure types use the same network icon but different messages.
     */
    public void setNoDataType(NoDataType type) {
        if (NoDataType.TYPE_NO_DATA.equals(type)) {
            mNoDataTv.setText(mContext.getResources().getString(R.string.no_data));
            mNoDataIcon.setImageResource(R.drawable.shuju);
        } else if (NoDataType.TYPE_NET_ERROR.equals(type)) {
            mNoDataTv.setText(mContext.getResources().getString(R.string.network_error));
            mNoDataIcon.setImageResource(R.drawable.wangluo);
        } else if (NoDataType.TYPE_LOAD_FAIL.equals(type)) {
            mNoDataTv.setText(mContext.getResources().getString(R.string.load_error));
            mNoDataIcon.setImageResource(R.drawable.wangluo);
        }
    }

    /**
     * The button is the only widget wired to this handler, so no view check is needed.
     */
    @Override
    public void onClick(View v) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

}
