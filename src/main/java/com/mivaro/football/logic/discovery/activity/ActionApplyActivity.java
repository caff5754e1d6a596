/*
 * Collects a sign-up form for one activity and posts it along with any chosen photos. The
 * launching page passes the activity id and a condition string through the intent. initView shows
 * only the sections whose digit appears in that string, and applyReq later checks only those same
 * sections. A shared TextWatcher keeps the m-prefixed fields in step with the inputs, the gender
 * buttons set mGender, and the photo grid, picker and preview all edit mImageList. On a successful
 * post the handler returns RESULT_OK with isAdd true, so the caller can mark the row as signed up.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mivaro.football.utils.IDCardValidateUtil;
import com.mivaro.football.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动报名填写信息页面
 */
public class ActionApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        SelectPicAdapter.OnItemDeleteListener, View.OnTouchListener {
    private EditText nameEt;
    private EditText phoneEt;
    private EditText cardEt;
    private EditText ageEt;
    private EditText otherInfoEt;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private ImageView manIcon;
    private ImageView womanIcon;
    private RelativeLayout cardLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout sexlayout;
    private RelativeLayout otherLayout;
    private TextView confirmBtn;
    private GridView mGridView;
    //上传到后台的张数，可以设置最大张数
    public int MAX_COUNT = 3;
    private SelectPicAdapter mAdapter;
    private List<String> mImageList = new ArrayList<>();
    /**
     * Each digit in this string switches on an optional part: 1 ID card, 2 gender, 3 age, 4
     * photos, 5 custom text. Matching uses contains, so for example "1,4" turns on the card and
     * photo sections.
     */
    private String signUpCondtion = "";
    private String activityId;
    //报名输入条件
    private String mName = "";
    private String mPhone = "";
    private String mCard = "";
    private String mAge = "";
    private String mOtherInfo = "";
    /**
     * Gender code sent to the server: 0 until a button is tapped, 1 for the man option, 2 for the
     * woman option. A value of 0 blocks submission only when condition 2 is set.
     */
    private String mGender = "0";

    private final int APPLY_SUCCESS = 10001;
    private final int APPLY_FAIL = 10002;
    //页面使用的数据模型
    private BaseResult result;
    /**
     * Label for the custom field, used as its hint and in the toast shown when it is left empty.
     */
    private String customCondition = "";
    private String uploadDesc;
    private TextView picTip;
    private LinearLayout picLayout;
    private List<File> mUpload;
    private String uploadTotal;

    /**
     * Receives the upload outcome. Only Common.PUBLISH_SUCCESS is acted on; other codes fall to
     * the empty default.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 报名提交成功
                case Common.PUBLISH_SUCCESS:
                    ToastUtil.displayToast("报名成功");
                    Intent intent = new Intent();
                    intent.putExtra("isAdd", true);
                    // isAdd true tells the launching list to mark the row as signed up and raise
                    // its count.
                    setResult(RESULT_OK, intent);
                    ActionApplyActivity.this.finish();
                    break;
                default:

                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_apply);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setTitle("活动报名");
        mTopBarView.getLeftLayout().setVisibility(View.VISIBLE);
        // Missing extras become empty strings, so the contains and isEmpty checks below never see
        // null.
        signUpCondtion = getIntent().getStringExtra("signupCondition") == null ? "" : getIntent().getStringExtra
                ("signupCondition");
        activityId = getIntent().getStringExtra("activityId") == null ? "" : getIntent().getStringExtra
                ("activityId");
        customCondition = getIntent().getStringExtra("customCondition") == null ? "" : getIntent().getStringExtra
                ("customCondition");
        uploadDesc = getIntent().getStringExtra("uploadDesc") == null ? "" : getIntent().getStringExtra
                ("uploadDesc");
        uploadTotal = getIntent().getStringExtra("uploadTotal") == null ? "" : getIntent().getStringExtra
                ("uploadTotal");
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        cardEt = (EditText) findViewById(R.id.card_et);
        ageEt = (EditText) findViewById(R.id.age_et);
        otherInfoEt = (EditText) findViewById(R.id.other_info);
        // All five inputs share one watcher, which rereads every field on any edit.
        nameEt.addTextChangedListener(textWatcher);
        phoneEt.addTextChangedListener(textWatcher);
        cardEt.addTextChangedListener(textWatcher);
        ageEt.addTextChangedListener(textWatcher);
        otherInfoEt.addTextChangedListener(textWatcher);
        // Lets the multi-line box scroll inside the page; see onTouch.
        otherInfoEt.setOnTouchListener(this);

        manLayout = (LinearLayout) findViewById(R.id.man_layout);
        womanLayout = (LinearLayout) findViewById(R.id.woman_layout);
        manIcon = (ImageView) findViewById(R.id.man_icon);
        womanIcon = (ImageView) findViewById(R.id.woman_icon);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);


        cardLayout = (RelativeLayout) findViewById(R.id.card_layout);
        ageLayout = (RelativeLayout) findViewById(R.id.age_layout);
        sexlayout = (RelativeLayout) findViewById(R.id.sex_layout);
        otherLayout = (RelativeLayout) findViewById(R.id.other_layout);
        picLayout = (LinearLayout) findViewById(R.id.pic_layout);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.pub_danamic_rv);
        mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT, true);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mAdapter.setOnItemDeleteListener(this);
        picTip = (TextView) findViewById(R.id.pic_tip);
        // Each digit found in the condition string makes its section visible; this method does not
        // change the visibility of any other section.
        if (signUpCondtion.contains("1")) {
            cardLayout.setVisibility(View.VISIBLE);
        }
        if (signUpCondtion.contains("3")) {
            ageLayout.setVisibility(View.VISIBLE);
        }
        if (signUpCondtion.contains("2")) {
            sexlayout.setVisibility(View.VISIBLE);
        }
        if (signUpCondtion.contains("4")) {
            //如果后台返回最多上传数，用后台的
            if (!TextUtils.isEmpty(uploadTotal)) {
                MAX_COUNT = Integer.parseInt(uploadTotal);
            }

            picTip.setText(uploadDesc);
            picLayout.setVisibility(View.VISIBLE);
        }
        if (signUpCondtion.contains("5")) {
            otherInfoEt.setHint(customCondition);
            otherLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cell after the last image is the add button. Example with MAX_COUNT 3 and two
        // images: position 2 opens the picker, and positions 0 and 1 open the preview.
        if (position != MAX_COUNT
                && position > mImageList.size() - 1) {
            toTakePhoto();
        } else {
            toPreviewPhoto(position);
        }
    }

    // 选择照片
    private void toTakePhoto() {
        // Asks the picker only for the free slots; for example, MAX_COUNT 3 with one image already
        // chosen allows 2 more. Request code 233 is matched in onActivityResult.
        int count = MAX_COUNT - mImageList.size();
        PhotoPicker.builder().setPhotoCount(count)
                .setShowCamera(true).setShowGif(false)
                .setPreviewEnabled(true).start(this, 233);
    }

    // 预览照片
    private void toPreviewPhoto(int index) {
        // The cast holds because mImageList is created as an ArrayList. The preview opens on the
        // tapped image with deletion allowed.
        PhotoPreview.builder().setPhotos((ArrayList<String>) mImageList)
                .setCurrentItem(index).setShowDeleteButton(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled picker or preview returns no data or a non-OK code, which leaves the list
        // untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 选择照片返回
            case 233:
                ArrayList<String> photos = data
                        .getStringArrayListExtra(
                                "SELECTED_PHOTOS");
                // New picks are appended, then a fresh adapter is set and the delete listener is
                // attached again, because it was registered on the old instance.
                mImageList.addAll(photos);
                mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT, true);
                mGridView.setAdapter(mAdapter);
                mAdapter.setOnItemDeleteListener(
                        this);
                break;
            // 预览照片返回
            case 666:
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // 将预览后的图片集合更新ui
                mImageList.clear();
                mImageList.addAll(photos);
                mAdapter.setData(mImageList);
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every field is reread on each edit, so it does not matter which field changed.
            // applyReq reads these copies, not the views.
            mName = nameEt.getText().toString().trim();
            mPhone = phoneEt.getText().toString().trim();
            mCard = cardEt.getText().toString().trim();
            mAge = ageEt.getText().toString().trim();
            mOtherInfo = otherInfoEt.getText().toString().trim();
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.man_layout:
                // Choosing a gender swaps the two icons so only one shows as selected, and hides
                // the keyboard.
                mGender = "1";
                manIcon.setBackgroundResource(R.drawable.xuanzhong_button);
                womanIcon.setBackgroundResource(R.drawable.faxian_wx);
                CommUtil.hideSoftInputFromWindow(this, manLayout);
                break;
            case R.id.woman_layout:
                mGender = "2";
                manIcon.setBackgroundResource(R.drawable.faxian_wx);
                womanIcon.setBackgroundResource(R.drawable.xuanzhong_button);
                CommUtil.hideSoftInputFromWindow(this, womanLayout);
                break;
            case R.id.confirm_btn:
                applyReq();
                break;
        }
    }


    @Override
    public void onItemDeleteListener(View view, int position) {
        // Removes the photo from mImageList and redraws the grid.
        mImageList.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only when the box has text to scroll does it ask the parent not to intercept, so the
        // gesture scrolls the box instead of the page; ACTION_UP releases the parent again.
        // Returning false lets the EditText still handle the touch.
        if (v.getId() == R.id.other_info) {
            if (CommUtil.canVerticalScroll(otherInfoEt)) {
                //滑动的是其他信息输入区域
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so no request is
     * sent until every required field passes. Name and phone come first; then card, age, gender,
     * custom text and photos, each checked only if its digit is in signUpCondtion.
     */
    private void applyReq() {

        AsyncDataLoader asyncDataLoader = new AsyncDataLoader(this, true);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("activityId", activityId);
        // Length is counted on the trimmed text and must be 2 to 12 chars; for example, a 13-char
        // name is rejected.
        if (mName.length() < 2 || mName.length() > 12) {
            ToastUtil.displayToast("请填写报名人姓名，2~12个字");
            return;
        }
        if (CommUtil.isContainIllegalChars(mName)) {
            ToastUtil.displayToast("昵称含有非法字符");
            return;
        }
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.displayToast("请填写以1位开头的11位手机号");
            return;
        }
        // Requires exactly 11 chars starting with 1; this check looks only at the first char and
        // the length.
        if (!mPhone.startsWith("1") || (mPhone.length() != 11)) {
            ToastUtil.displayToast("请填写以1位开头的11位手机号");
            return;
        }
        if (signUpCondtion.contains("1")) {
            if (TextUtils.isEmpty(mCard)) {

                ToastUtil.displayToast("请填写15或18位身份证号");
                return;
            }
            //验证身份证号码
            String certifyMsg = "";
            try {
                certifyMsg = IDCardValidateUtil.IDCardValidate(mCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(certifyMsg)) {
                ToastUtil.displayToast(certifyMsg);
                return;
            }
        }
        if (signUpCondtion.contains("3")) {
            if (TextUtils.isEmpty(mAge)) {

                ToastUtil.displayToast("请填写报名人年龄，限0~99周岁");
                return;
            }
            // Only the upper bound is tested here: 100 is rejected and 99 passes.
            if (Integer.parseInt(mAge) > 99) {

                ToastUtil.displayToast("请填写报名人年龄，限0~99周岁");
                return;
            }

        }
        if (signUpCondtion.contains("2")) {
            if ("0".equals(mGender)) {
                ToastUtil.displayToast("请选择报名人性别");
                return;
            }
        }
        if (signUpCondtion.contains("5")) {
            if (TextUtils.isEmpty(mOtherInfo)) {
                ToastUtil.displayToast(customCondition + "不能为空");
                return;
            }
        }

        if (signUpCondtion.contains("4")) {
            // When photos are required, at least one must be chosen; the picker's slot count
            // limits the maximum.
            if (mImageList.size() == 0) {
                ToastUtil.displayToast("请按要求上传图片");
                return;
            }
        }

        // Card, age, gender and desc are sent on every request, as empty strings or "0" when their
        // sections are off.
        postMap.put("name", mName);
        postMap.put("mobile", mPhone);
        postMap.put("card", mCard);
        postMap.put("age", mAge);
        postMap.put("gender", mGender);
        postMap.put("desc", mOtherInfo);
        asyncDataLoader.setLoadingMessage("正在报名...");

        // Posts the form fields and image paths to the sign-up endpoint. mHandler is handed to the
        // loader for the outcome, which handleMessage turns into the success result.
        asyncDataLoader.postMultiFile2(Common.HOST_URL + "/snfs-club/activity/signup/save", postMap, mImageList,
                mHandler);
    }
}
