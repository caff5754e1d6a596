/*
 * Bottom popup that picks a birth date on year, month and day wheels. Years run from 1900 to the
 * current calendar year, and months from 1 to 12. initDays rebuilds the day wheel whenever the
 * year or month wheel changes, so its length matches that month. Wheel indexes map back by offset:
 * year is 1900 plus the index, and month is the index plus 1. On confirm the listener receives the
 * displayed texts of the three current items, and either button dismisses the popup.
 */
package com.mivaro.football.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.football.R;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.view.xrichtext.OnWheelChangedListener;
import com.mivaro.football.view.xrichtext.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 底部出生日期选择弹窗：年、月、日三个滚轮，确定后回调"1990年"、"05月"、"21日"形式的文字
 */
public class ChangeBirthPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Year at index 0 of the year wheel; for example, 1990 sits at index 90.
     */
    private static final int MIN_YEAR = 1900;

    private Context mContext;
    private WheelView mYearWv;
    private WheelView mMonthWv;
    private WheelView mDayWv;
    private WheelTextAdapter mYearAdapter;
    private WheelTextAdapter mMonthAdapter;
    private WheelTextAdapter mDayAdapter;
    private OnBirthListener mOnBirthListener;

    /**
     * year、month、day为0时从1990年1月1日开始选
     */
    public ChangeBirthPopWindow(final Context context, int year, int month, int day) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_change_birth, null);
        mYearWv = (WheelView) view.findViewById(R.id.wv_birth_year);
        mMonthWv = (WheelView) view.findViewById(R.id.wv_birth_month);
        mDayWv = (WheelView) view.findViewById(R.id.wv_birth_day);
        view.findViewById(R.id.btn_birth_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_birth_cancel).setOnClickListener(this);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // If any part is invalid, all three reset to 1990-01-01. Here the day is only checked for
        // being at least 1, not against the length of the month.
        if (year < MIN_YEAR || year > thisYear || month < 1 || month > 12 || day < 1) {
            year = 1990;
            month = 1;
            day = 1;
        }
        List<String> years = new ArrayList<>();
        for (int y = MIN_YEAR; y <= thisYear; y++) {
            years.add(y + "年");
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            // Locale.US keeps the digits ASCII, and %02d pads them, so month 5 becomes 05月.
            months.add(String.format(Locale.US, "%02d月", m));
        }
        mYearAdapter = new WheelTextAdapter(context, years);
        mMonthAdapter = new WheelTextAdapter(context, months);
        mYearWv.setViewAdapter(mYearAdapter);
        mMonthWv.setViewAdapter(mMonthAdapter);
        mYearWv.setCurrentItem(year - MIN_YEAR);
        mMonthWv.setCurrentItem(month - 1);
        // The day adapter must exist before the day index is set, and initDays creates it for the
        // chosen year and month.
        initDays(year, month);
        mDayWv.setCurrentItem(day - 1);

        // Shared by both wheels. It reads both wheels' current indexes rather than newValue, so it
        // gives the right month length whichever wheel changed.
        OnWheelChangedListener refreshDays = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                initDays(MIN_YEAR + mYearWv.getCurrentItem(), mMonthWv.getCurrentItem() + 1);
            }
        };
        mYearWv.addChangingListener(refreshDays);
        mMonthWv.addChangingListener(refreshDays);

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
                if (mContext instanceof Activity) {
                    DeviceUtil.setBackgroundAlpha((Activity) mContext, 1f);
                }
            }
        });
    }

    /**
     * 按年月计算当月天数并刷新"日"滚轮，当前日超出时取当月最后一天
     */
    private void initDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set next are
        // used.
        c.clear();
        // Calendar months are zero-based, hence month - 1.
        c.set(year, month - 1, 1);
        // For example, 2000 with month 2 gives 29, 1900 with month 2 gives 28, and 2021 with month
        // 4 gives 30.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            list.add(String.format(Locale.US, "%02d日", d));
        }
        int current = mDayWv.getCurrentItem();
        mDayAdapter = new WheelTextAdapter(mContext, list);
        mDayWv.setViewAdapter(mDayAdapter);
        // Keeps the chosen day when it still exists and otherwise clamps it: day 31 (index 30)
        // becomes index 27, the 28th, when the month moves to February 2001.
        mDayWv.setCurrentItem(Math.min(current, days - 1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_birth_ok && mOnBirthListener != null) {
            // The listener gets the suffixed texts such as "1990年", "05月" and "21日", not numbers.
            mOnBirthListener.onClick(mYearAdapter.getItemText(mYearWv.getCurrentItem()),
                    mMonthAdapter.getItemText(mMonthWv.getCurrentItem()),
                    mDayAdapter.getItemText(mDayWv.getCurrentItem()));
        }
        dismiss();
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mOnBirthListener = listener;
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
