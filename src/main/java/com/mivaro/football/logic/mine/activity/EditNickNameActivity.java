/*
 * Lets the user edit a nickname and save it to the member profile endpoint. initData fills the
 * field from the "nickName" intent extra, and the TextWatcher keeps nickName in sync with the
 * trimmed text and shows or hides the clear button. The save button checks the length and
 * characters, then posts the form. The OkHttp callback runs on a background thread, so it stores
 * the parsed reply in result and posts a message to mHandler. On success mHandler updates the
 * cached and persisted account and finishes with RESULT_OK; on failure it shows a toast.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.logic.mine.entity.request.ModifyInfoResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑昵称
 */
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickEt;
    private RelativeLayout clearBtn;
    /**
     * Trimmed nickname that validation and the request read; it is never read back from the
     * EditText at save time.
     */
    private String nickName = "";
    /**
     * This is the last parsed server reply. It is written on the OkHttp thread and read in
     * mHandler, and a failed parse resets it to null.
     */
    private ModifyInfoResult result;
    /**
     * Message codes that the network callback posts to mHandler, which switches on them.
     */
    private final int UPDATE_SUCCESS = 10001;
    private final int UPDATE_FAIL = 10002;
    /**
     * Raw body of the most recent reply.
     */
    private String jsonText = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_name);
    }
    
    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setTitle("昵称");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mTopBarView.setRightBtnText("保存");
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.getRightBtn().setOnClickListener(this);
        nickEt = (EditText) findViewById(R.id.nick_et);
        // With the watcher attached, any later setText, including the one in initData, reruns
        // afterTextChanged and so refreshes nickName and the clear button.
        nickEt.addTextChangedListener(textWatcher);
        clearBtn = (RelativeLayout) findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);
    }
    
    /**
     * 加载页面数据
     */
    @Override
    protected void initData() {
        super.initData();
        // A missing extra becomes an empty string, so the length() and setSelection calls below
        // always have a value.
        nickName = getIntent().getStringExtra("nickName");
        if(nickName == null) {
            nickName = "";
        }
        nickEt.setText(nickName);
        nickEt.setSelection(nickName.length());
    }
    
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so the cache writes and toasts below run there and not on the OkHttp thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_SUCCESS:
                // Copies the nickname into the cached account, stores the whole account as JSON
                // under "account_info", and returns RESULT_OK with an empty intent.
                AccountInfo accountInfo = CacheData.getAccountInfo();
                accountInfo.userInfo.nick = nickName;
                CacheData.setAccountInfo(accountInfo);
                SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, "account_info", JSONUtils.toJson(accountInfo));
                Intent intent = new Intent();
                EditNickNameActivity.this.setResult(RESULT_OK, intent);
                EditNickNameActivity.this.finish();
                break;
            case UPDATE_FAIL:
                // retCode "0104" with a risk list shows the first flagged word, e.g. risk ["x"]
                // gives the toast 敏感词【x】. Any other code shows retMsg. The branch at the else-if
                // covers a reply with no data. A null result, from a network or parse failure,
                // shows the generic message.
                if(result != null && result.data != null && result.data != null) {
                    if("0104".equals(result.retCode)) {
                        if (result.data == null || result.data.riskList == null 
                                || result.data.riskList.size() <= 0 || result.data.riskList.get(0).risk == null
                                || result.data.riskList.get(0).risk.size() <= 0) {
                            ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                        } else {
                            ToastUtil.displayToast("输入内容含有敏感词【" + result.data.riskList.get(0).risk.get(0) + "】");
                        }
                    } else {
                        ToastUtil.displayToast(result.retMsg);
                    }
                } else if(result != null) {
                    ToastUtil.displayToast(result.retMsg);
                } else {
                    ToastUtil.displayToast("更新个人信息失败");
                }
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Clearing sets nickName directly, so saving right away hits the empty check.
        switch (v.getId()) {
        case R.id.clear_btn:
            nickEt.setText("");
            nickName = "";
            break;
        case R.id.right_btn: // 完成修改
            // The checks run in order: empty, fewer than 2, more than 20, illegal characters.
            // Length counts UTF-16 chars of the trimmed text, so "  a " trims to "a" with length 1
            // and is rejected as too short.
            if (TextUtils.isEmpty(nickName)){
                ToastUtil.displayToast("昵称不能为空");
            } else if (nickName.length() < 2){
                ToastUtil.displayToast("昵称不能少于2个字");
            } else if (nickName.length() > 20){
                ToastUtil.displayToast("昵称不能超过20个字");
            } else {
                // 判断是否有非法字符
                if (CommUtil.isContainIllegalChars(nickName)) {
                    ToastUtil.displayToast("昵称含有非法字符");
                } else {
                    updateNickName();
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 昵称输入监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText rather than s and trims it, so input that is only spaces counts
            // as empty and hides the clear button.
            nickName = nickEt.getText().toString().trim();
            if(nickName.length() != 0) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * 更新昵称
     */
    private void updateNickName() {
        final AsyncDataLoader loader = new AsyncDataLoader(this, true);
        // Only "nick" carries a value; the other profile fields go as empty strings and fileMap
        // stays empty.
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("birth", "");
        postMap.put("cityId", "");
        postMap.put("city", "");
        postMap.put("gender", "");
        postMap.put("face", "");
        postMap.put("signature", "");
        postMap.put("nick", nickName);
        Map<String, File> fileMap = new HashMap<String, File>();
        loader.postSingleFile(Common.HOST_URL + "/snfs-member/member/baseinfo/save", postMap, fileMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing result makes the handler fall back to the generic failure message.
                Log.i("CheckImg", "失败 = " + e.getMessage());
                result = null;
                mHandler.sendEmptyMessage(UPDATE_FAIL);
                loader.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("CheckImg", "成功");
                loader.dismiss();
                jsonText = response.body().string();
                try {
                    // A parse exception is swallowed, and result is cleared so no earlier reply is reused.
                    result = JSONUtils.toBean(jsonText, ModifyInfoResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                // Only retCode "0" counts as saved; any other code, or a reply that can't be
                // parsed, goes down the failure path.
                if(result != null) {
                    if("0".equals(result.retCode)) {
                        mHandler.sendEmptyMessage(UPDATE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(UPDATE_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(UPDATE_FAIL);
                }
            }
        });
    }
}
