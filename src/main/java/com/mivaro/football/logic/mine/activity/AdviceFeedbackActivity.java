/*
 * Feedback form with advice text of at most 500 characters, an optional phone number and up to
 * three pictures. One shared TextWatcher copies both trimmed fields into adviceContent and phoneNo
 * and redraws the length counter. Selected picture paths live in mImageList, which the grid
 * adapter displays and whose size drives the grid width. Tapping a free slot opens the photo
 * picker and tapping a picture opens the preview, and their results are merged back in
 * onActivityResult. Submitting validates the cached fields, then posts text and files as a
 * multipart request whose outcome arrives in mHandler, where success shows a toast and closes the
 * screen.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.request.BaseResult;
import com.melbelix.photoPicker.PhotoPicker;
import com.melbelix.photoPicker.PhotoPreview;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.biggie.adapter.SelectPicAdapter;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 建议反馈
 */
public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectPicAdapter.OnItemDeleteListener {

    private static final int FEEDBACK_SUCCESS = 1;
    private static final int FEEDBACK_FAILED = 2;
    private TextView mBeyondNum;
    private EditText mAdviceEt;
    private EditText phoneEt;
    /**
     * Starts as an empty string so the checks in checkAdviceFormat work before the user types
     * anything.
     */
    private String adviceContent = "";
    private String phoneNo = "";
    private List<File> mUpload;
    private GridView mGridView;
    private SelectPicAdapter mAdapter;
    /**
     * Created as an ArrayList because toPreviewPhoto casts it to ArrayList; the adapter and the
     * upload call both read this same instance.
     */
    private List<String> mImageList = new ArrayList<>();
    /**
     * Width of one picture cell: screen width split into MAX_COUNT parts, for example 1080 / 3 =
     * 360 px.
     */
    private int unitWidth;
    /**
     * Upper limit on pictures, used for the picker count, the grid cell width and hiding the hint.
     */
    public static final int MAX_COUNT = 3;
    private TextView mPicTv;
    private BaseResult adviceResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_feedback);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("建议反馈");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setRightBtnText("提交");
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mTopBarView.getRightBtn().setOnClickListener(this);
        mTopBarView.getLeftLayout().setOnClickListener(this);
        mAdviceEt = (EditText) findViewById(R.id.advice_content);
        mBeyondNum = (TextView) findViewById(R.id.beyond_num);
        phoneEt = (EditText) findViewById(R.id.phone_no);
        mGridView = (GridView) findViewById(R.id.pub_danamic_rv);

        mAdviceEt.addTextChangedListener(textWatcher);
        phoneEt.addTextChangedListener(textWatcher);

        mPicTv = (TextView) findViewById(R.id.select_pic_tv);

        // Must be computed before setLayoutParam runs, because the grid width is derived from it.
        unitWidth = mAppPackageInfo.getWidth() / (MAX_COUNT);
        mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT, true);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mAdapter.setOnItemDeleteListener(this);
        setLayoutParam();
    }

    private void setLayoutParam() {
        // Columns and width follow the adapter's count, so each cell keeps unitWidth: a count of 2
        // gives 2 columns and 720 px when a cell is 360 px.
        mGridView.setNumColumns(mAdapter.getCount());
        ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = mAdapter.getCount() * unitWidth;
        mGridView.setLayoutParams(lp);
        // The "select picture" hint is shown only while the adapter holds fewer than MAX_COUNT
        // items.
        if (mAdapter != null)
            mPicTv.setVisibility(mAdapter.getCount() < MAX_COUNT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The ids matched here belong to the top bar's back layout and submit button, both wired
        // to this listener in initView.
        switch (v.getId()) {
            case R.id.left_layout:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                CommUtil.hideSoftInputFromWindow(this, mTopBarView.getLeftLayout());
                finish();
                break;
            case R.id.right_btn:
                StatisticsUtil.setClickEvent("109002");
                checkAdviceFormat();
                break;
        }

    }

    /**
     * 检查用户提交的输入内容，进行合法性判断
     */
    private void checkAdviceFormat() {
        // Checks run in this order: empty advice, more than 500 characters, then the phone only if
        // one was entered. For example, 600 characters gives "您已超出100个字", and an empty phone
        // passes on to sending.
        if (TextUtils.isEmpty(adviceContent)) {
            ToastUtil.displayToast("建议内容不能为空！");
            return;
        } else if (adviceContent.length() - 500 > 0) {
            ToastUtil.displayToast("您已超出" + (adviceContent.length() - 500) + "个字");
            return;
        } else if (phoneNo.length() > 0) {
            // A non-empty phone must be exactly 11 characters long and start with "1"; its
            // characters are not checked to be digits.
            if (phoneNo.length() != 11 || !phoneNo.startsWith("1")) {
                ToastUtil.displayToast("请输入正确的手机号码");
                return;
            }
        }
        sendAdviceReq();
    }

    private void toTakePhoto() {
        // The picker is limited to the free slots, so with one picture already chosen it allows
        // two more.
        int currentCount = MAX_COUNT - mImageList.size();
        PhotoPicker.builder()
                .setPhotoCount(currentCount)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the last picture, other than MAX_COUNT itself, opens the picker, and
        // anything else previews. With 2 pictures, position 2 picks while 0 and 1 preview.
        if (position != MAX_COUNT && position > mImageList.size() - 1) {
            toTakePhoto();
        } else {
            toPreviewPhoto(position);
        }

    }

    /**
     * 条目删除
     */
    @Override
    public void onItemDeleteListener(View view, int position) {
        // Removes the path, refreshes the grid and resizes it so the width and hint match the new
        // count.
        mImageList.remove(position);
        mAdapter.notifyDataSetChanged();
        setLayoutParam();
    }

    private void toPreviewPhoto(int currentPos) {
        PhotoPreview.builder()
                .setPhotos((ArrayList<String>) mImageList)
                .setCurrentItem(currentPos)
                .setShowDeleteButton(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or results without data leave the picture list unchanged.
        if(data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Picker results are appended to the existing pictures and the adapter is
                    // rebuilt, which means the delete listener has to be attached again.
                    mImageList.addAll(photos);
                    // 重新设置适配器以刷新视图
                    mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT, true);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.setOnItemDeleteListener(this);
                    setLayoutParam();
                    break;
                case 666:
                    ArrayList<String> photos1 = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Replaces the list's contents rather than the list itself, so the instance
                    // shared with the adapter and the preview stays the same.
                    mImageList.clear();
                    mImageList.addAll(photos1);
                    mAdapter.setData(mImageList);
                    setLayoutParam();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送提交请求
     */
    private void sendAdviceReq() {
        AsyncDataLoader loader = new AsyncDataLoader(this, true);
        Map<String, String> postMap = new HashMap<>();
        // An empty phone is sent as an empty string; the picture paths go as the files and
        // mHandler receives the outcome.
        postMap.put("content", adviceContent);
        postMap.put("mobile", phoneNo);
        loader.setLoadingMessage("正在提交...");
        // Messages other than PUBLISH_SUCCESS have no case in mHandler, so on any other outcome
        // the screen stays open with no toast.
        loader.postMultiFile2(Common.HOST_URL + "/snfs-member/member/advise/save", postMap, mImageList, mHandler);

    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Common.PUBLISH_SUCCESS:
                    ToastUtil.displayToast("提交成功");
                    finish();
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read again on every change because one watcher serves both
            // EditTexts.
            adviceContent = mAdviceEt.getText().toString().trim();
            phoneNo = phoneEt.getText().toString().trim();
            // The counter uses the trimmed length: 520 characters shows "-20" in red, and 120
            // shows "120/500" in gray.
            if (adviceContent.length() > 500) {
                mBeyondNum.setText("-" + (adviceContent.length() - 500));
                mBeyondNum.setTextColor(Color.parseColor("#FD4C4C"));
            } else {
                mBeyondNum.setText(adviceContent.length() + "/500");
                mBeyondNum.setTextColor(Color.parseColor("#a0a0a0"));
            }

        }
    };
}
