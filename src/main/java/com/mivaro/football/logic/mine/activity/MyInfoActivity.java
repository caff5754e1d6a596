/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birth date, region and signature)
 * from the cached account and lets the user change each field. initData first paints the cached
 * AccountInfo and then requests fresh data, which resolveResultData caches and repaints. Nickname
 * and signature edits open other activities and come back through onActivityResult. Avatar,
 * gender, birth date and region are picked in popup windows and sent straight to
 * updatePersonalInfo as a multipart post. The post's callbacks store the parsed reply in the
 * shared result field and post UPDATE_SUCCESS or UPDATE_FAIL to mHandler, which deletes the
 * compressed avatar file and then either repaints from the cache or shows an error toast.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.bumptech.glide.Glide;
import com.melbelix.photoPicker.PhotoPicker;
import com.melbelix.photoPicker.utils.ImageCaptureManager;
import com.melbelix.photoPicker.utils.PermissionsUtils;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.logic.mine.entity.request.GetPersonalInfoParam;
import com.mivaro.football.logic.mine.entity.request.LoginResult;
import com.mivaro.football.logic.mine.entity.request.ModifyInfoResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.CompressUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.ChangeAddressPopWindow;
import com.mivaro.football.view.ChangeBirthPopWindow;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.football.view.popupwindow.SelectPicPopupWindow;
import com.mivaro.football.view.popupwindow.SelectSexPopWindow;
import com.mivaro.mobile.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout         headPicLayout;      //头像布局
    private RelativeLayout         nickNameLayout;     //昵称布局
    private RelativeLayout         sexLayout;          //性别布局
    private RelativeLayout         birthLayout;        //出生日期布局
    private RelativeLayout         cityLayout;         //地区布局
    private RelativeLayout         signLayout;         //个性签名布局

    private CircleImageView headPicIv;         //头像
    private TextView       nickNameTv;         //昵称
    private TextView       sexTv;              //性别
    private TextView       birthDateTv;        //出生日期
    private TextView       cityAddressTv;      //城市所在地
    private TextView       signNameTv;         //个性签名

    /**
     * Builds the camera intent and keeps the path of the photo it will write. onActivityResult
     * reads that path back for request code 1, and the instance-state methods save and restore it.
     */
    private ImageCaptureManager captureManager;
    /**
     * The photo picker is limited to one image, so onActivityResult only uses the first entry of
     * the returned list.
     */
    public static final int     MAX_COUNT = 1;

    private SelectPicPopupWindow   mSelectPicPopupWindow;       // 个人头像
    private SelectSexPopWindow     mSexPopWindow;               // 个人性别
    private ChangeBirthPopWindow   mChangeBirthPopWindow;       //变更出生日期
    private ChangeAddressPopWindow mChangeAddressPopWindow;     //变更城市所在地

    private String[] photoArrays = new String[]{"拍照", "从相册中选取"};  //修改头像弹出菜单
    private String[] sexArrays   = new String[]{"保密", "男", "女"};       //修改性别弹出菜单

    /**
     * Holds the gender code last chosen in the popup and is sent as the "gender" field.
     * refreshUIData shows any value other than "0" or "1" as not set.
     */
    private String mSexNum       = "2"; // 性别所选中的Tag,0--> 男，1--> 女，2 --> 保密
    private String mBirthDay     = "";  // 获取到的生日
    private String mProvince     = "";  // 获取到的省份
    private String mCity         = "";  // 获取到的城市
    private String provinceCode  = "";  // 获取到的省份编码
    private String cityCode      = "";  // 获取到的城市编码
    private String headPicUrl    = "";  // 头像

    /**
     * Set only when an avatar path is passed to updatePersonalInfo. Both handler branches delete
     * the file once the request has ended.
     */
    private File               headPicFile;  // 压缩后待上传的头像文件

    /**
     * Message codes for mHandler. UPDATE_SUCCESS is also sent when an edit screen returns, and in
     * that case it only repaints from the cache.
     */
    private final int UPDATE_SUCCESS            = 10001;
    private final int UPDATE_FAIL               = 10002;

    /**
     * Written by the network callback and read by mHandler when UPDATE_FAIL arrives. It is null
     * when the request failed or the reply could not be parsed, and null selects the generic
     * failure toast.
     */
    private ModifyInfoResult result;

    /**
     * Request code for the nickname and signature edit screens. A RESULT_OK reply under this code
     * triggers a repaint from the cached account.
     */
    private int REFRESH_UI = 17;

    /**
     * Raw body of the last update reply, kept before it is parsed into result.
     */
    private String jsonText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("我的资料");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        headPicLayout = (RelativeLayout) findViewById(R.id.head_pic_layout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        birthLayout = (RelativeLayout) findViewById(R.id.birth_layout);
        signLayout = (RelativeLayout) findViewById(R.id.sign_layout);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);

        headPicIv = (CircleImageView) findViewById(R.id.head_pic);
        nickNameTv = (TextView) findViewById(R.id.nick_name);
        sexTv = (TextView) findViewById(R.id.sex);
        birthDateTv = (TextView) findViewById(R.id.birth_date);
        signNameTv = (TextView) findViewById(R.id.signature);
        cityAddressTv = (TextView) findViewById(R.id.city_address);

        headPicLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        // Created here so it exists before any camera capture. onActivityResult still recreates it
        // if it is null.
        captureManager = new ImageCaptureManager(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Cached data is painted first so the screen fills at once. getUserInfo then asks the
        // server, and resolveResultData below caches a successful LoginResult and repaints.
        refreshUIData();
        getUserInfo();
    }

    private void getUserInfo() {
        GetPersonalInfoParam param = new GetPersonalInfoParam();
        taskDataParams(param);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front but only the nickname and signature branches use it, each
        // opening an edit screen under REFRESH_UI.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.head_pic_layout:  //点击头像
                StatisticsUtil.setClickEvent("105002");

                AccountInfo baseInfo = CacheData.getAccountInfo();
                // Users whose bigShotType is "1", "2" or "3" cannot change their avatar: the click
                // is ignored and no popup opens. A null account, user info or type lets the change
                // proceed.
                if (baseInfo != null && baseInfo.userInfo != null && baseInfo.userInfo.bigShotType != null
                        && ("1".equals(baseInfo.userInfo.bigShotType) || "2".equals(baseInfo.userInfo.bigShotType)
                        || "3".equals(baseInfo.userInfo.bigShotType))) {
                    return;
                }
                mSelectPicPopupWindow = new SelectPicPopupWindow(this, mAvatarChangeListner, true, photoArrays);
                mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.outer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the window behind the popup to half opacity while it is shown.
                DeviceUtil.setBackgroundAlpha(this, 0.5f);
                break;
            case R.id.nick_name_layout:  //点击昵称
                StatisticsUtil.setClickEvent("105003");

                baseInfo = CacheData.getAccountInfo();
                // Same bigShotType check as the avatar row, here blocking nickname edits for those
                // users.
                if (baseInfo != null && baseInfo.userInfo != null && baseInfo.userInfo.bigShotType != null
                        && ("1".equals(baseInfo.userInfo.bigShotType) || "2".equals(baseInfo.userInfo.bigShotType)
                        || "3".equals(baseInfo.userInfo.bigShotType))) {
                    return;
                }
                // Passes the displayed nickname, trimmed, to the editor as its starting text.
                intent.putExtra("nickName", nickNameTv.getText().toString().trim());
                intent.setClass(this, EditNickNameActivity.class);
                this.startActivityForResult(intent, REFRESH_UI);
                break;
            case R.id.sex_layout:  //点击性别
                StatisticsUtil.setClickEvent("105004");

                mSexPopWindow = new SelectSexPopWindow(this, mSexChangeListner, true, sexArrays);
                mSexPopWindow.isHide(true);

                mSexPopWindow.showAtLocation((View) findViewById(R.id.outer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                DeviceUtil.setBackgroundAlpha(this, 0.5f);

                break;
            case R.id.birth_layout:  //点击出生日期
                StatisticsUtil.setClickEvent("105005");

                AccountInfo accountInfo = CacheData.getAccountInfo();
                // The picker is seeded from the cached birthday, not from the text on screen.
                String birth = accountInfo == null || accountInfo.userInfo == null
                        || accountInfo.userInfo.birthday == null ? "" : accountInfo.userInfo.birthday;
                int year = 0;
                int month = 0;
                int day = 0;
                // Only a 10-character value is parsed: four year digits, the month from index 5 to
                // 6 and the day from index 8. For example "1990-03-15" gives 1990, 3 and 15. Any
                // other length leaves all three at 0. Non-digits at those positions make parseInt
                // throw NumberFormatException.
                if (!TextUtils.isEmpty(birth) && birth.length() == 10) {
                    year = Integer.parseInt(birth.substring(0, 4));
                    month = Integer.parseInt(birth.substring(5, 7));
                    day = Integer.parseInt(birth.substring(8, birth.length()));
                }
                mChangeBirthPopWindow = new ChangeBirthPopWindow(MyInfoActivity.this, year, month, day);

                mChangeBirthPopWindow.setBirthdayListener(new ChangeBirthPopWindow.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // Drops the last character of each picked part and joins the parts with
                        // dashes. The resulting date is sent at once as the only changed field.
                        mBirthDay = year.substring(0, year.length() - 1) + "-" + month.substring(0, month.length() - 1)
                                + "-" +
                                day.substring(0, day.length() - 1);

                        updatePersonalInfo(mBirthDay, "", "", "", "");
                    }
                });
                mChangeBirthPopWindow.showAtLocation((View) findViewById(R.id.outer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                DeviceUtil.setBackgroundAlpha(this, 0.5f);

                break;
            case R.id.city_layout:   //点击地区信息
                StatisticsUtil.setClickEvent("105007");
                mChangeAddressPopWindow = new ChangeAddressPopWindow(MyInfoActivity.this);
                // The picker always opens on this fixed province and city, whatever region is
                // saved.
                mChangeAddressPopWindow.setAddress("江苏省", "南京市");
                mChangeAddressPopWindow.setAddresskListener(new ChangeAddressPopWindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String provinceCode, String cityCode) {
                        // Only the city code and province code are passed to updatePersonalInfo.
                        // The names are kept in fields and logged.
                        mProvince = province;
                        MyInfoActivity.this.provinceCode = provinceCode;
                        mCity = city;
                        MyInfoActivity.this.cityCode = cityCode;
                        Log.i("checkcode", "mProvince = " + mProvince + " provinceCode = " + MyInfoActivity.this
                                .provinceCode + " mCity = " + mCity + " cityCode = " + MyInfoActivity.this
                                .cityCode);
                        // 自己的服务器接口，更新自己服务器接口的地址信息
                        updatePersonalInfo("", MyInfoActivity.this.cityCode, "", MyInfoActivity.this
                                .provinceCode, "");
                    }
                });
                mChangeAddressPopWindow.showAtLocation((View) findViewById(R.id.outer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                DeviceUtil.setBackgroundAlpha(this, 0.5f);
                break;
            case R.id.sign_layout:   //点击个性签名
                StatisticsUtil.setClickEvent("105006");
                // The current signature is passed to the editor only when the cached one is
                // non-empty. This keeps the placeholder shown for an empty signature from being
                // handed over as starting text.
                if (CacheData.getAccountInfo() != null && CacheData.getAccountInfo().userInfo != null && CacheData
                        .getAccountInfo().userInfo.signature != null && !TextUtils.isEmpty(CacheData
                        .getAccountInfo().userInfo.signature)) {
                    intent.putExtra("signName", signNameTv.getText().toString());
                }
                intent.setClass(this, EditSignNameActivity.class);
                this.startActivityForResult(intent, REFRESH_UI);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the capture manager for a camera intent that writes to a file it creates. If creating
     * that file throws IOException, the trace is printed and nothing starts. Request code 1 routes
     * the result to the camera branch of onActivityResult.
     */
    private void openCamera() {
        Intent intent = null;
        try {
            intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void toTakePhoto() {
        // Opens the picker for one photo with a camera tile and preview but no GIFs. The chosen
        // paths come back under request code 233.
        PhotoPicker.builder()
                .setPhotoCount(MAX_COUNT)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    @RequiresApi (api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Only the first grant result is checked. The camera then opens only if both write-storage
        // and camera permission are held, so granting just one of them does nothing until the
        // other is granted too.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PermissionsUtils.REQUEST_CAMERA:
                case PermissionsUtils.REQUEST_EXTERNAL_WRITE:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils
                            .checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_UI) {
                mHandler.sendEmptyMessage(UPDATE_SUCCESS);
            } else if (requestCode == 1) {
                // The manager may be missing after the activity is recreated, so one is made
                // before the photo path is read.
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                String path = captureManager.getCurrentPhotoPath();
                // Uploads only when the capture file exists, so a capture that wrote nothing sends
                // no request.
                if (FileUtil.exist(path)) {
                    headPicUrl = path;
                    updatePersonalInfo("", "", "", "", headPicUrl);
                }
            } else if (requestCode == 233) {
                // The picker returns its selection under "SELECTED_PHOTOS". With MAX_COUNT at 1,
                // only the first path is used.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {
                    headPicUrl = photos.get(0);
                    updatePersonalInfo("", "", "", "", headPicUrl);
                }
            }
        }
    }

    private void refreshUIData() {
        // Everything shown comes from the in-memory cached account. With no cached account the
        // views keep their current text. When an account is present, its userInfo must be
        // non-null, since its fields are read directly.
        AccountInfo baseInfo = CacheData.getAccountInfo();
        if (baseInfo != null) {
            // 设置用户头像
            String picUrl = CommUtil.getPicUrl(CommUtil.getUserShowHead(baseInfo.userInfo) == null ? "" : CommUtil
                    .getUserShowHead(baseInfo.userInfo), "140");
            Glide.with(MyInfoActivity.this).load(picUrl).into(headPicIv);

            // 设置昵称
            nickNameTv.setText(CommUtil.getUserShowName(baseInfo.userInfo));

            // 性别显示设置：1-->女，0-->男，2-->保密
            String sex = baseInfo.userInfo.gender == null ? "" : baseInfo.userInfo.gender;
            // Gender "0" shows 男 and "1" shows 女. "2", empty or any other value shows 未设置.
            if ("0".equals(sex)) {
                sexTv.setText("男");
            } else if ("1".equals(sex)) {
                sexTv.setText("女");
            } else {
                sexTv.setText("未设置");
            }

            // 出生日期设置
            String birthDay = baseInfo.userInfo.birthday == null ? "" : baseInfo.userInfo.birthday;
            if (!TextUtils.isEmpty(birthDay)) {
                birthDateTv.setText(baseInfo.userInfo.birthday == null ? "" : baseInfo.userInfo.birthday);
            } else {
                birthDateTv.setText("未设置");
            }

            // 地区信息设置
            String province = baseInfo.userInfo.province == null ? "" : baseInfo.userInfo.province;
            String city = baseInfo.userInfo.city == null ? "" : baseInfo.userInfo.city;
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
                // Province and city are joined with no separator: province "A" and city "B"
                // display as "AB". Either part may be empty.
                cityAddressTv.setText((baseInfo.userInfo.province == null ? "" : baseInfo.userInfo.province) + (baseInfo
                        .userInfo.city == null ? "" : baseInfo.userInfo.city));
            } else {
                cityAddressTv.setText("未设置");
            }

            // 签名设置
            String sign = baseInfo.userInfo.signature == null ? "" : baseInfo.userInfo.signature;
            if (!TextUtils.isEmpty(sign)) {
                signNameTv.setText(baseInfo.userInfo.signature == null ? "" : baseInfo.userInfo.signature);
            } else {
                signNameTv.setText("未设置");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求更新个人信息
     */
    private void updatePersonalInfo(String birth, String cityId, String sex, String provinceId, String headUrl) {
        // Callers pass empty strings for the fields they are not changing, so each request carries
        // one changed value. "city" and "nick" are always sent empty.
        final AsyncDataLoader loader = new AsyncDataLoader(this, true);

        Map<String, String> postMap = new HashMap<>();
        postMap.put("birthday", birth);
        postMap.put("city", "");
        postMap.put("cityId", cityId);
        postMap.put("gender", sex);
        postMap.put("nick", "");

        Map<String, File> fileMap = new HashMap<>();
        // An avatar path is compressed into a temporary file that becomes the "face" part of the
        // multipart post. The handler deletes that file after the request ends, whichever way it
        // ends.
        if (!TextUtils.isEmpty(headUrl)) {
            headPicFile = CompressUtil.compressImage(headUrl);
            fileMap.put("face", headPicFile);
        }

        Call call = loader.postSingleFile(Common.HOST_URL + "/snfs-member/member/baseinfo/save", postMap, fileMap);
        // enqueue runs these callbacks off the main thread, so no view is touched here and every
        // outcome is forwarded to mHandler. The loading dialog is dismissed in both callbacks.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("CheckImg", "失败 = " + e.getMessage());
                loader.dismiss();
                // Cleared so the handler shows the generic failure text rather than a message from
                // an earlier reply.
                result = null;
                mHandler.sendEmptyMessage(UPDATE_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                jsonText = response.body().string();
                loader.dismiss();
                try {
                    // A body that does not parse into ModifyInfoResult leaves result null, which
                    // ends as UPDATE_FAIL with the generic toast.
                    result = JSONUtils.toBean(jsonText, ModifyInfoResult.class);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }
                if (result != null) {
                    // Only retCode "0" counts as success. Any returned account data then replaces
                    // both the in-memory cache and the copy persisted under "account_info", and
                    // the repaint reads that cache.
                    if ("0".equals(result.retCode)) {
                        if (result.data != null) {
                            CacheData.setAccountInfo(result.data);
                            SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, "account_info", JSONUtils.toJson(result.data));
                        }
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

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. Its messages therefore run where views may be updated.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SUCCESS:   // 接口数据更新成功
                    if (headPicFile != null) {
                        CompressUtil.deleteTempFile(headPicFile);
                    }
                    refreshUIData();
                    break;
                case UPDATE_FAIL:   // 接口数据更新失败
                    if (headPicFile != null) {
                        CompressUtil.deleteTempFile(headPicFile);
                    }
                    if (result != null) {
                        // For retCode "0104", the first word of the first risk entry is shown in
                        // brackets if the reply lists one; otherwise a general sensitive-word
                        // prompt appears. Any other code shows the server's retMsg.
                        if ("0104".equals(result.retCode)) {
                            if (result.data == null || result.data.riskList == null ||
                                    result.data.riskList.size() <= 0 || result.data.riskList.get(0).risk == null ||
                                    result.data.riskList.get(0).risk.size() <= 0) {
                                ToastUtil.displayToast("输入内容含有敏感词，请重新输入");
                            } else {
                                ToastUtil.displayToast("输入内容含有敏感词【" + result.data.riskList.get(0).risk.get(0) +
                                        "】");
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
        }
    };

    // 头像更换：拍照、从相册中选取
    private View.OnClickListener mAvatarChangeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsUtil.setClickEvent("104001");
            // The popup is closed before acting, whichever button was pressed.
            mSelectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera opens only when both permissions are already held; otherwise this
                    // click does nothing.
                    if (PermissionsUtils.checkCameraPermission(MyInfoActivity.this) && PermissionsUtils
                            .checkWriteStoragePermission(MyInfoActivity.this))
                        openCamera();

                    break;
                case R.id.btn_pick_photo:
                    toTakePhoto();
                    break;
            }
        }
    };

    /**
     * 性别选择listener
     */
    private View.OnClickListener mSexChangeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSexPopWindow.dismiss();
            // btn_1 sends "2", btn_2 sends "0" and btn_3 sends "1". These are the codes
            // refreshUIData reads back as not set, 男 and 女.
            switch (v.getId()) {
                case R.id.btn_1:
                    mSexNum = "2";
                    updatePersonalInfo("", "", mSexNum, "", "");
                    break;
                case R.id.btn_2:
                    mSexNum = "0";    // 接口中0为男性
                    updatePersonalInfo("", "", mSexNum, "", "");
                    break;
                case R.id.btn_3:
                    mSexNum = "1";    // 接口中1为女性
                    updatePersonalInfo("", "", mSexNum, "", "");
                    break;
            }
        }
    };

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        // Acts only on a LoginResult with retCode "0". Its data list must hold at least one entry,
        // and the first entry becomes the cached and persisted account before the screen is
        // repainted.
        if (result != null && result instanceof LoginResult) {
            LoginResult mResult = (LoginResult) result;
            if (mResult != null && "0".equals(mResult.retCode)) {
                SharedPreferencesManager.putString(SharedPreferencesManager.FileType.COMMON, "account_info", JSONUtils.toJson(mResult.data
                        .get(0)));
                CacheData.setAccountInfo(mResult.data.get(0));
                refreshUIData();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the capture manager's state, including the photo path that onActivityResult reads
        // after a camera capture, so it survives recreation while the camera app is in front.
        captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the capture manager's state before the base class handles the bundle.
        captureManager.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
}
