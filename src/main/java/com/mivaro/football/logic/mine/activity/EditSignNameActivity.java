/*
 * Lets the user edit a profile signature and save it through the same member profile endpoint the
 * nickname screen uses. A TextWatcher keeps signName equal to the trimmed text. Saving checks only
 * the maximum length, so an empty signature can be sent. The OkHttp callback stores the parsed
 * reply in result and posts a message to mHandler. mHandler then updates the cached and persisted
 * account and finishes with RESULT_OK, or shows a failure toast.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.logic.mine.entity.request.ModifyInfoResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑签名
 */
public class EditSignNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText signEt;
    /**
     * Trimmed signature that the length check and the request read.
     */
    private String signName = "";
    /**
     * Last parsed reply. It is written on the OkHttp thread and read in mHandler, and it is null
     * after a network or parse failure.
     */
    private ModifyInfoResult result;
    private final int UPDATE_SUCCESS = 10001;
    private final int UPDATE_FAIL = 10002;
    
    /**
     * Raw body of the most recent reply.
     */
    private String jsonText = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sign_name);
    }
    
    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setTitle("签名");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mTopBarView.setRightBtnText("保存");
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.getRightBtn().setOnClickListener(this);
        signEt = (EditText) findViewById(R.id.sign_et);
        // The watcher is the only thing that updates signName after initData.
        signEt.addTextChangedListener(textWatcher);
    }
    
    /**
     * Bound to the looper of the thread that creates the activity, so account updates and toasts
     * run there and not on the OkHttp thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_SUCCESS:
                // Writes the signature into the cached account, stores the account as JSON under
                // "account_info", and returns RESULT_OK.
                AccountInfo accountInfo = CacheData.getAccountInfo();
                accountInfo.userInfo.signature = signName;
                CacheData.setAccountInfo(accountInfo);
                SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, "account_info", JSONUtils.toJson(accountInfo));
                Intent intent = new Intent();
                EditSignNameActivity.this.setResult(RESULT_OK, intent);
                EditSignNameActivity.this.finish();
                break;
            case UPDATE_FAIL:
                // Any non-null reply takes the retCode branches: "0104" shows the first risk word
                // when there is one, e.g. 敏感词【x】, and other codes show retMsg. A null result shows
                // the generic message.
                if(result != null) {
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
     * 加载页面数据
     */
    @Override
    protected void initData() {
        super.initData();
        // A missing "signName" extra becomes an empty string, so setSelection gets a valid length.
        signName = getIntent().getStringExtra("signName") == null ? "" : getIntent().getStringExtra("signName");
        if(signName == null) {
            signName = "";
        }
        signEt.setText(signName);
        signEt.setSelection(signName.length());
    }
    
    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_btn: // 完成修改
            // The only check is a 30-char limit on the trimmed text; 31 chars is rejected, and an
            // empty signature is sent as "".
            if (signName.length() > 30){
                ToastUtil.displayToast("签名不能超过30个字");
            } else {
                updateSignName();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 签名输入监听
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
            // Leading and trailing spaces are dropped before saving.
            signName = signEt.getText().toString().trim();
        }
    };
    
    /**
     * 更新签名
     */
    private void updateSignName() {
        final AsyncDataLoader loader = new AsyncDataLoader(this, true);
        // Only "signature" carries a value; "nick" and the other fields go as empty strings with
        // no file parts.
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("birth", "");
        postMap.put("city", "");
        postMap.put("cityId", "");
        postMap.put("face", "");
        postMap.put("gender", "");
        postMap.put("nick", "");
        postMap.put("signature", signName);
        Map<String, File> fileMap = new HashMap<String, File>();
        loader.postSingleFile(Common.HOST_URL + "/snfs-member/member/baseinfo/save", postMap, fileMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("CheckImg", "失败 = " + e.getMessage());
                // A null result makes the handler show the generic failure message.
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
                    // A parse exception clears result, so an earlier attempt cannot decide the
                    // outcome; only retCode "0" counts as saved.
                    result = JSONUtils.toBean(jsonText, ModifyInfoResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                // Only retCode "0" counts as saved.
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
