/*
 * Edits the remark name shown for one contact. The caller passes the current remark under
 * ARG_INPUT and the customer number under ARG_CUSTNO, and the text is shown with the cursor at its
 * end. The top-bar save button sends the trimmed text and customer number through taskDataParams.
 * On a "0" retCode the local contact row is updated, a refresh notification is sent, and the
 * remark goes back to the caller under ARG_INPUT with RESULT_OK. Any other retCode or a request
 * error only shows a network-error toast and keeps the screen open.
 */
package com.mivaro.football.logic.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.logic.mine.entity.request.AddContactParam;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.notify.HandleManager;

public class InputActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra key used both for the incoming remark and for the remark returned in the result
     * intent.
     */
    public static final String ARG_INPUT ="ARG_INPUT" ;
    /**
     * Extra key for the customer number that identifies which contact is edited, both on the
     * server and locally.
     */
    public static final String ARG_CUSTNO ="ARG_CUSTNO";

    private EditText mEditText;
    private Button mBtnSave;

    private String remark;
    private String custNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.__card_remark));

        mEditText = (EditText) findViewById(R.id.input_edit);
        mBtnSave = (Button) findViewById(R.id.input_edit_save_btn);
        mBtnSave.setOnClickListener(this);

        mTopBarView.setRightBtnText("保存");
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        // Only this top-bar button sends the request; the layout button's listener reaches an
        // onClick whose switch matches no id.
        mTopBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                AddContactParam param = new AddContactParam();
                // The request field is named remaks; an empty trimmed string is sent as-is, with
                // no emptiness check.
                param.remaks = content;
                param.custNum = custNo;
                taskDataParams(param);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Either extra may be absent, in which case the field holds null.
        remark = getIntent().getStringExtra(ARG_INPUT);
        custNo = getIntent().getStringExtra(ARG_CUSTNO);

        mEditText.setText(remark);
        // The cursor goes to the end of the prefilled text, for example position 3 for "abc"; a
        // null or empty remark puts it at 0 instead of calling length() on null.
        mEditText.setSelection(TextUtils.isEmpty(remark)? 0: remark.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }


    @Override
    public void resolveResultData(IResult result) {
        // Only BaseResult responses are handled; other result types are ignored silently.
        if (result instanceof BaseResult) {
            if ("0".equals(((BaseResult) result).retCode)) {
                // The remark used locally is read again from the field at response time, not taken
                // from the request that was sent.
                String remark = mEditText.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("remarkName", remark);
                // Updates the contact row matching custNo, setting only its remarkName column.
                ContactController.getInstance().update(custNo,values);
                //通知刷新
                HandleManager.NotifyHandler.notifyMessage(remark, 0, 776, null);

                // The caller reads the new remark from the ARG_INPUT extra once RESULT_OK arrives.
                Intent intent = new Intent();
                intent.putExtra(ARG_INPUT, remark);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A non-zero retCode gives the same toast as a transport failure, so users cannot
                // tell the two apart.
                ToastUtil.displayToast(getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        ToastUtil.displayToast(getString(R.string.network_error));
    }

}
