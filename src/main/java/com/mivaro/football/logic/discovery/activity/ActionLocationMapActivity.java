/*
 * Shows a location as text: the latitude and longitude strings from the launching intent are
 * formatted into one label.
 */
package com.mivaro.football.logic.discovery.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;

/**
 * 活动地点：显示活动详情传来的经纬度（无地图SDK，只显示坐标）
 */
public class ActionLocationMapActivity extends BaseActivity {

    private TextView mLocationTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_location_map);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.action_location_title));
        // Needs the content view set in onCreate to exist already, or findViewById returns null.
        mLocationTv = (TextView) findViewById(R.id.location_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // Read as string extras; a missing or non-string extra yields null, which is passed to the
        // format as-is.
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        mLocationTv.setText(getString(R.string.action_location_format, latitude, longitude));
    }
}
