/*
 * Bottom popup that picks a province and a city on two wheels. The constructor parses the bundled
 * JSON asset with Gson into mProvinces. It fills the province wheel with their names and the city
 * wheel with the first province's cities, and it rebuilds the city wheel each time the province
 * wheel changes. setAddress can preselect both before the popup is shown. Either button dismisses
 * the popup, but only the confirm button reports the selected names and codes to the listener set
 * by setAddresskListener.
 */
package com.mivaro.football.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.mivaro.football.R;
import com.mivaro.football.logic.mine.entity.City;
import com.mivaro.football.logic.mine.entity.request.GetCityAreaResult;
import com.mivaro.football.logic.mine.entity.request.Province;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.view.xrichtext.OnWheelChangedListener;
import com.mivaro.football.view.xrichtext.WheelView;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部地区选择弹窗：省、市两个滚轮，数据取自assets/city_area.json，确定后回调名称和编码
 */
public class ChangeAddressPopWindow extends PopupWindow implements View.OnClickListener {

    private static final String CITY_DATA = "city_area.json";

    private Context mContext;
    private WheelView mProvinceWv;
    private WheelView mCityWv;
    /**
     * Stays an empty list when the asset cannot be read or parsed, and then both wheels are empty.
     */
    private List<Province> mProvinces = new ArrayList<>();
    private OnAddressCListener mOnAddressCListener;

    public ChangeAddressPopWindow(final Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_change_address, null);
        mProvinceWv = (WheelView) view.findViewById(R.id.wv_address_province);
        mCityWv = (WheelView) view.findViewById(R.id.wv_address_city);
        view.findViewById(R.id.btn_address_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_address_cancel).setOnClickListener(this);

        loadProvinces();
        List<String> names = new ArrayList<>();
        for (Province p : mProvinces) {
            names.add(p.name);
        }
        mProvinceWv.setViewAdapter(new WheelTextAdapter(context, names));
        // Runs before the change listener is attached, so the city wheel starts with province 0's
        // cities.
        initCities(0);
        mProvinceWv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                initCities(newValue);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The alpha reset through DeviceUtil.setBackgroundAlpha with 1f only happens when
                // the context is an Activity; any other context skips it.
                if (mContext instanceof Activity) {
                    DeviceUtil.setBackgroundAlpha((Activity) mContext, 1f);
                }
            }
        });
    }

    private void loadProvinces() {
        try {
            // Read as UTF-8 whatever the platform's default charset is.
            Reader reader = new InputStreamReader(mContext.getAssets().open(CITY_DATA), "UTF-8");
            GetCityAreaResult result = new Gson().fromJson(reader, GetCityAreaResult.class);
            reader.close();
            if (result != null && result.data != null) {
                mProvinces = result.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCities(int provinceIndex) {
        List<String> names = new ArrayList<>();
        // An index past the end of the list, or a province whose cityList is null, gives an empty
        // city wheel instead of an exception.
        if (provinceIndex < mProvinces.size() && mProvinces.get(provinceIndex).cityList != null) {
            for (City c : mProvinces.get(provinceIndex).cityList) {
                names.add(c.name);
            }
        }
        mCityWv.setViewAdapter(new WheelTextAdapter(mContext, names));
        // Each rebuild moves the city selection back to the first entry.
        mCityWv.setCurrentItem(0);
    }

    /**
     * 初始选中的省市，找不到时保持第一项
     */
    public void setAddress(String province, String city) {
        for (int i = 0; i < mProvinces.size(); i++) {
            Province p = mProvinces.get(i);
            // Names must match exactly. The first matching province is used, and the method
            // returns after handling it.
            if (p.name.equals(province)) {
                mProvinceWv.setCurrentItem(i);
                initCities(i);
                // There is no break, so if several cities share the name the last one is selected.
                // With no match, the wheel keeps index 0 as set by initCities.
                for (int j = 0; p.cityList != null && j < p.cityList.size(); j++) {
                    if (p.cityList.get(j).name.equals(city)) {
                        mCityWv.setCurrentItem(j);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel, a missing listener or an empty province list all skip the callback, but the
        // popup is still dismissed below.
        if (v.getId() == R.id.btn_address_ok && mOnAddressCListener != null && !mProvinces.isEmpty()) {
            Province province = mProvinces.get(mProvinceWv.getCurrentItem());
            String cityName = "";
            String cityCode = "";
            // A province without cities reports empty strings for the city, e.g.
            // onClick(provinceName, "", provinceCode, "").
            if (province.cityList != null && !province.cityList.isEmpty()) {
                City city = province.cityList.get(mCityWv.getCurrentItem());
                cityName = city.name;
                cityCode = city.code;
            }
            mOnAddressCListener.onClick(province.name, cityName, province.code, cityCode);
        }
        dismiss();
    }

    public void setAddresskListener(OnAddressCListener listener) {
        mOnAddressCListener = listener;
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String provinceCode, String cityCode);
    }
}
