/*
 * Lets the user look up another user by one typed term, which is sent as both the mobile and the
 * nickname field of a SearchUserParam through taskDataParams. While the user types, the search
 * label shows the current text and any earlier no-user message is hidden. Tapping the label or
 * pressing Search on the keyboard submits the same query. resolveResultData either opens
 * PersonalCardActivity for the first user returned or replaces the label with the no-user message,
 * and request errors show a network-error toast.
 */
package com.mivaro.football.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.IM.entity.SearchUserParam;
import com.mivaro.football.IM.entity.SearchUserResult;
import com.mivaro.football.IM.view.ClearEditText;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;

/**
 * 搜索好友
 */
public class SearchContactActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Search on the keyboard runs the same query as tapping the search label. It only fires when
     * the action is IME_ACTION_SEARCH, or IME_NULL with a key event.
     */
    private ClearEditText mClearEditText;// 请输入手机号或昵称
    private TextView mSearchTv;// 搜索
    private TextView mNoUserTv;// 无用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.__card_add_contact));//添加好友
        mClearEditText = (ClearEditText) findViewById(R.id.search_contact_et);
        mClearEditText.addTextChangedListener(this);
        mSearchTv = (TextView) findViewById(R.id.search_contact_tv);
        mSearchTv.setOnClickListener(this);
        mNoUserTv = (TextView) findViewById(R.id.search_no_user_tv);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((android.view.inputmethod.EditorInfo.IME_NULL == actionId) && null != event) || (EditorInfo.IME_ACTION_SEARCH == actionId)) {
                    String content = mClearEditText.getText().toString();
                    // Empty input sends no request, so nothing happens until text is typed.
                    if (!TextUtils.isEmpty(content)) {
                        SearchUserParam searchUserParam = new SearchUserParam();
                        // The same text fills both mobile and nick; which field matches is decided
                        // by the server, not here.
                        searchUserParam.mobile = content;
                        searchUserParam.nick = content;
                        taskDataParams(searchUserParam);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the query is sent.
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // The label is hidden while the field is empty, so a click can only come with text
        // present.
        mSearchTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // The typed text is placed into the search string resource through String.format, so the
        // label reads as searching for exactly what was entered.
        mSearchTv.setText(String.format(getString(R.string.__IM_search), content));
        // Any edit clears the no-user message, so it only ever reflects the most recent search
        // result.
        mNoUserTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_contact_tv:
                String content = mClearEditText.getText().toString();
                if (!TextUtils.isEmpty(content)) {// 搜搜key
                    SearchUserParam searchUserParam = new SearchUserParam();
                    searchUserParam.mobile = content;
                    searchUserParam.nick = content;
                    // This runs the same query as the keyboard Search path.
                    taskDataParams(searchUserParam);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void resolveResultData(IResult result) {
        if (result instanceof SearchUserResult) {
            SearchUserResult searchUserResult = (SearchUserResult) result;
            // Only a retCode of "0" counts as success; any other code, or a null one, shows the
            // no-user message.
            if ("0".equals(searchUserResult.retCode)) {
                if (!CommUtil.isEmpty(searchUserResult.data)) {
                    Intent intent = new Intent(this, PersonalCardActivity.class);
                    // Only the first matching user is opened; any further results are ignored.
                    intent.putExtra("ARG_USER", searchUserResult.data.get(0));
                    startActivity(intent);
                } else {
                    // An empty result and a failed code lead to the same state: the label is
                    // hidden and the no-user message stays until the next edit.
                    mSearchTv.setVisibility(View.GONE);
                    mNoUserTv.setVisibility(View.VISIBLE);
                }
            } else {
                mSearchTv.setVisibility(View.GONE);
                mNoUserTv.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        // The base class handles the error first; the toast is then shown on top of that.
        ToastUtil.displayToast(getString(R.string.network_error));
    }
}
