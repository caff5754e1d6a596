/*
 * List adapter for the account dropdown under the login input; each row is a single text view
 * showing one string.
 */
package com.mivaro.football.logic.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;

import java.util.List;

/**
 * 登录页账号输入框下拉的历史账号/邮箱后缀列表
 */
public class AccountListPopAdapter extends AbstractBaseAdapter<String> {

    public AccountListPopAdapter(Context context) {
        super(context);
    }

    /**
     * 复制一份账号列表并刷新
     */
    public void setDataList(List<String> list) {
        // All behaviour, including any copying and refreshing, comes from the base class's
        // replaceAll.
        replaceAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; the text view is looked up on each bind since no holder is
            // kept.
            convertView = getLayoutInflater().inflate(R.layout.item_account_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.account_his_tv)).setText((String) getItem(position));
        return convertView;
    }
}
