/*
 * Composes and publishes a post made of text plus either up to nine images or one video. Image and
 * video choices exclude each other, and showView switches between the image grid and the video
 * card. Picking a video stores an upload record with UploadManager. On publish, GetDataTask
 * restarts that record and onUploadSuccess sends the post with the returned video id and size.
 * Image or text posts go straight to one multipart request. initData must run before any pick or
 * delete because it creates mUploadManager and the cookie string.
 */
package com.mivaro.football.logic.biggie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.cookie.CookieJarManager;
import com.bumptech.glide.Glide;
import com.melbelix.photoPicker.PhotoPicker;
import com.melbelix.photoPicker.PhotoPreview;
import com.melbelix.photoPicker.VideoPicker;
import com.zalnera.media.upload.UpLoadManagerListener;
import com.zalnera.media.upload.UploadManager;
import com.zalnera.media.upload.bean.UploadInfo;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.logic.biggie.adapter.SelectPicAdapter;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * @Description: 发表状态界面
 */
public class TrendPubActivity extends BaseNmActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SelectPicAdapter.OnItemDeleteListener, UpLoadManagerListener {
    /**
     * 最大上传图片数9张
     */
    public static final int MAX_COUNT = 9;
    /**
     * 最大上传视频数1个
     */
    public static final int MAX_VIDEO_COUNT = 1;
    /**
     * 最大输入长度
     */
    private static final int MAX_LENGTH = 2000;
    /**
     * 图片展示
     */
    private GridView mGridView;
    /**
     * 输入框
     */
    private EditText mEditText;
    /**
     * 图片适配器
     **/
    private SelectPicAdapter mAdapter;
    /**
     * 视频存放的集合
     **/
    private List<String> mVideoList = new ArrayList<String>();
    /**
     * 图片存放的集合
     **/
    private List<String> mImageList = new ArrayList<String>();
    /**
     * 视频上传管理类
     **/
    private UploadManager mUploadManager;
    /**
     * 上传的视频列表
     */
    private List<UploadInfo> videoList = new ArrayList<UploadInfo>();
    /**
     * 封面图
     */
    private ImageView mVideoImg;
    /**
     * 播放图标
     */
    private ImageView mVideoPlayImg;
    /**
     * 删除视频按钮
     */
    private ImageView mVideoDeleteImg;
    /**
     * 发表输入计算字数提示
     */
    private TextView mCountTv;
    /**
     * 已上传PP视频id
     */
    private String mUploadedVideoId;
    /*
     * 已上传PP视频大小
     * */
    private String mUploadedVideoSize;

    /**
     * Token endpoint handed to UploadManager.init in initData.
     */
    private String uptokenUrl = "http://upload.example/snfs-data/pptv/getToken";

    /**
     * Filled by dealCookie with name=value pairs and passed with each inserted video; it is
     * appended to, not reset.
     */
    private String cookieListString = "";
    /**
     * 监听EditText的变化
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Shows what is left of MAX_LENGTH using the untrimmed length, e.g. 1990 characters
            // show 10.
            mCountTv.setText(String.valueOf(MAX_LENGTH - content.length()));
            // Only colours change here; the publish button stays clickable in every branch, and
            // doTrendPub does the real checks.
            if (content.length() >= MAX_LENGTH) {
                mCountTv.setTextColor(getResources().getColor(R.color.common_text_red));
                mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
            } else if (content.length() <= 0) {
                // Empty text greys the publish button, matching the start state set in initView.
                mCountTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.color_line_dark));
            } else {
                mCountTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
            }
        }
    };
    private LinearLayout mBtnTakePhoto;
    private LinearLayout mBtnTakeVideo;
    private RelativeLayout mRlVideo;
    /**
     * Created only when a video upload starts; upload error, upload success and publish success
     * each dismiss it if set.
     */
    private LoadingDialog mVideoLoading;

    @Override
    protected int bindLayout() {
        return R.layout.activity_pub_dynamic;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.__bigshot_pub_dynamic_title));
        // The default back layout is hidden and replaced by a text left button, wired below to
        // onBackPressedSupport.
        mTopBarView.getLeftLayout().setVisibility(View.GONE);
        mTopBarView.getLeftBtn().setVisibility(View.VISIBLE);
        mTopBarView.setLeftBtnText(getString(R.string.__bigshot_left_cancel_btn));
        mTopBarView.getRightBtn().setVisibility(View.VISIBLE);
        mTopBarView.setRightBtnText(getString(R.string.__bigshot_right_pub_btn));
        // Starts grey, the same colour the watcher gives empty text.
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.color_line_dark));

        mBtnTakePhoto = (LinearLayout) findViewById(R.id.pub_dynamic_take_photo_btn);
        mBtnTakePhoto.setOnClickListener(this);
        mBtnTakeVideo = (LinearLayout) findViewById(R.id.pub_dynamic_take_video_btn);
        mBtnTakeVideo.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.pub_danamic_rv);
        // Gets mImageList and the MAX_COUNT cap; a new adapter is built in onActivityResult after
        // a photo pick.
        mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mTopBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        mTopBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTrendPub();
            }
        });
        mAdapter.setOnItemDeleteListener(this);
        mEditText = (EditText) findViewById(R.id.pub_dynamic_edit);
        mEditText.addTextChangedListener(mTextWatcher);
        mCountTv = (TextView) findViewById(R.id.trend_pub_count_tv);
        /**
         *视频
         */
        mRlVideo = (RelativeLayout) findViewById(R.id.video_layout);
        mVideoImg = (ImageView) findViewById(R.id.video_img);
        mVideoPlayImg = (ImageView) findViewById(R.id.video_play);
        mVideoDeleteImg = (ImageView) findViewById(R.id.video_delete_btn);
        mVideoDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is cleared first so showView hides the card. The stored record is
                // deleted only if GetDataTask already loaded it into videoList. Clearing the
                // cached id and size makes the next publish upload again.
                mVideoList.clear();
                showView();
                if (!CommUtil.isEmpty(videoList)) {
                    // The record id is cast to int for the manager's delete call.
                    mUploadManager.deleteUploadById((int) videoList.get(0).getId());
                    mUploadedVideoId = "";
                    mUploadedVideoSize = "";
                }
                Log.i("checkUpload", "删除了视频");
            }
        });
        ViewGroup.LayoutParams lp = mVideoImg.getLayoutParams();
        lp.width = App.getInstance().getAppPackageInfo().getWidth();
        // The cover uses the width from the app package info and a 7:3 ratio with integer
        // division, e.g. width 1080 gives height 462.
        lp.height = (lp.width * 3) / 7;
        mVideoImg.setLayoutParams(lp);
    }

    @Override
    protected void initExtra() {
    }

    /**
     * A video post publishes directly when an upload id is cached; otherwise it starts the video's
     * pending upload and onUploadSuccess publishes. A post without images needs trimmed text of 1
     * to 2000 characters; with images the length is not checked here.
     */
    private void doTrendPub() {
        if (verifyTrendPub()) {
            if (mVideoList.size() > 0) {
                // A cached id from onUploadSuccess means this video was already uploaded, so the
                // post is sent without uploading again.
                if (mUploadedVideoId != null && !TextUtils.isEmpty(mUploadedVideoId)) {
                    doTrendVideoPub(mUploadedVideoId, mUploadedVideoSize);
                } else {
                    // The dialog is kept in a field so the upload callbacks and handleMessage can
                    // close it.
                    mVideoLoading = getLoadingDialog("正在上传...");
                    new GetDataTask().execute();
                }
            } else {
                if (mImageList.size() <= 0) {
                    if (mEditText.getText().toString().trim().length() > 0) {
                        // Text-only posts over the limit stop with a toast, e.g. 2001 trimmed
                        // characters.
                        if (mEditText.getText().toString().trim().length() > MAX_LENGTH) {
                            ToastUtil.displayToast(R.string.__content_upper_limit);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                doTrendPictPub();
            }
        }
    }

    /**
     * Sends the trimmed text as type 1, with each path in mImageList as a file. Results are
     * delivered to mHandler.
     */
    private void doTrendPictPub() {
        AsyncDataLoader loader = new AsyncDataLoader(this, true);
        Map<String, String> postMap = new HashMap<>();
        Map<String, String> userMap = new HashMap<>();
        postMap.put("content", mEditText.getText().toString().trim());
        postMap.put("type", "1");
        loader.setLoadingMessage("正在发表...");
        loader.postMultiFile2(Common.HOST_URL + "/snfs-club/marketing/blog/save", postMap, mImageList, mHandler);
    }

    /**
     * Sends a type 2 post with the uploaded video's id and size and an empty file list. The text
     * is sent untrimmed here.
     */
    private void doTrendVideoPub(String id, String size) {
        AsyncDataLoader loader = new AsyncDataLoader(this, true);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("content", mEditText.getText().toString());
        postMap.put("type", "2");
        postMap.put("videoId", id);
        postMap.put("videoSize", size);
        loader.setLoadingMessage("正在发表...");
        loader.postMultiFile2(Common.HOST_URL + "/snfs-club/marketing/blog/save", postMap, new ArrayList<>(), mHandler);
    }

    /**
     * 验证发表
     *
     * @return 有文字、视频或图片时为true
     */
    private boolean verifyTrendPub() {
        if (mEditText.getText().toString().trim().length() > 0
                || mVideoList.size() > 0 || mImageList.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
        // Only PUBLISH_SUCCESS is acted on. It closes the upload dialog if one was made, returns
        // RESULT_OK to the caller and leaves through onBackPressedSupport.
        switch (msg.what) {
            case Common.PUBLISH_SUCCESS:
                if (mVideoLoading != null) {
                    mVideoLoading.dismiss();
                }
                ToastUtil.displayToast("发表成功");
                setResult(RESULT_OK);
                onBackPressedSupport();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Hides the keyboard for mEditText before normal back handling; both the left button and a
        // successful publish leave this way.
        CommUtil.hideSoftInputFromWindow(this, mEditText);
        super.onBackPressedSupport();
    }

    @Override
    protected void initData() {
        super.initData();
        // The listener is this activity, which gets progress, error, success and add-task
        // callbacks.
        mUploadManager = UploadManager.init(this, uptokenUrl);
        mUploadManager.setListener(this);
        // Cookies are read once per screen, so cookie changes after this point are not included in
        // the string.
        dealCookie();
    }

    @Override
    public void onClick(View v) {
        // Each picker is refused with a toast while the other kind is selected, and also once its
        // own cap is reached (9 images, 1 video).
        switch (v.getId()) {
            case R.id.pub_dynamic_take_photo_btn:
                if (!CommUtil.isEmpty(mVideoList)) {
                    ToastUtil.displayToast(getString(R.string.__bigshot_cannot_take));
                } else if (mImageList.size() < MAX_COUNT) {
                    toTakePhoto();
                } else {
                    ToastUtil.displayToast(getString(R.string.__picker_over_max_count_tips, MAX_COUNT));
                }
                break;
            case R.id.pub_dynamic_take_video_btn:
                if (!CommUtil.isEmpty(mImageList)) {
                    ToastUtil.displayToast(getString(R.string.__bigshot_cannot_take));
                } else if (mVideoList.size() < MAX_VIDEO_COUNT) {
                    toTakeVideo();
                } else {
                    ToastUtil.displayToast(getString(R.string.__picker_video_max_count, MAX_VIDEO_COUNT));
                }
                break;
            default:
                break;
        }
    }

    private void toTakePhoto() {
        // The picker is limited to the free slots, e.g. 4 images already chosen allow 5 more.
        // Request code 233 routes the result.
        int selectedCount = MAX_COUNT - mImageList.size();
        PhotoPicker.builder()
                .setPhotoCount(selectedCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    private void toPreviewPhoto(int position) {
        PhotoPreview.builder()
                .setPhotos((ArrayList<String>) mImageList)
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(this);
    }

    private void toTakeVideo() {
        // Request code 235; the chosen path comes back under the same SELECTED_PHOTOS key used for
        // photos.
        VideoPicker.builder()
                .start(this, 235);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or not OK change nothing, but showView still runs below.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    // New photos are appended to those already chosen. Any video is dropped, and
                    // the rebuilt adapter needs its delete listener set again.
                    mImageList.addAll(photos);
                    mVideoList.clear();
                    mAdapter = new SelectPicAdapter(this, mImageList, MAX_COUNT);
                    mAdapter.setOnItemDeleteListener(this);
                    mGridView.setAdapter(mAdapter);
                    break;
                case 666:
                    ArrayList<String> photos1 = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Request code 666 replaces the whole image list with the returned selection
                    // and updates the existing adapter in place.
                    mImageList.clear();
                    mImageList.addAll(photos1);
                    mAdapter.setData(mImageList);
                    break;
                case 235:

                    ArrayList<String> videos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    mVideoList.clear();
                    // Picking a video replaces any earlier one and clears all images.
                    mVideoList.addAll(videos);
                    mImageList.clear();
                    if (!CommUtil.isEmpty(mVideoList)) {
                        String videoPath = mVideoList.get(0);
                        // Glide loads the local video file into the cover view, with a grey
                        // placeholder until it is ready.
                        Glide.with(this)
                                .load(Uri.fromFile(new File(videoPath)))
                                .dontAnimate()
                                .placeholder(R.drawable.placeholder_grey)
                                .into(mVideoImg);
                    }
                    if (mVideoList != null && mVideoList.size() > 0) {
                        int index = mVideoList.get(0).lastIndexOf("/");
                        int indexName = mVideoList.get(0).lastIndexOf(".");
                        // The name is the text between the last slash and the last dot, e.g.
                        // /sdcard/a/clip.mp4 gives clip.
                        String fileName = mVideoList.get(0).substring(index + 1, indexName);
                        // Only stores a record with path, name and cookies. The upload itself is
                        // started by GetDataTask when publishing.
                        mUploadManager.insertVideo(mVideoList.get(0), fileName, cookieListString);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every result, including cancelled ones, so the card and grid match the lists
        // again.
        showView();
    }

    /**
     * 显示隐藏视图
     */
    private void showView() {
        // Both pick buttons always stay visible. With neither list filled, the card hides and the
        // grid keeps its last visibility. If both held items, the grid would win.
        mBtnTakeVideo.setVisibility(View.VISIBLE);
        mBtnTakePhoto.setVisibility(View.VISIBLE);
        if (!CommUtil.isEmpty(mVideoList)) {
            mRlVideo.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mRlVideo.setVisibility(View.GONE);
        }
        if (!CommUtil.isEmpty(mImageList)) {
            mGridView.setVisibility(View.VISIBLE);
            mRlVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 3 images, position 3 opens the picker and position 1 previews the second image.
        // Position MAX_COUNT (9) always goes to preview.
        if (position != MAX_COUNT && position > mImageList.size() - 1) {
            toTakePhoto();
        } else {
            toPreviewPhoto(position);
        }
    }

    @Override
    public void onItemDeleteListener(View v, int pos) {
        // Removes by index from the shared list and refreshes the current adapter, then resyncs
        // visibility.
        mImageList.remove(pos);
        mAdapter.notifyDataSetChanged();
        showView();
    }

    @Override
    public void onStateChange(UploadInfo uploadInfo) {
        //进度回调
        Log.i("checkUpload", "onStatusChange = " + uploadInfo.getProgress());

    }

    @Override
    public void onUploadError(UploadInfo uploadInfo) {
//上传失败
        Log.i("checkUpload", "上传失败且 UploadInfo = " + uploadInfo.toString());
        // The dialog closes and no post is sent. mUploadedVideoId is not set, so publishing again
        // restarts the upload.
        if (mVideoLoading != null) {
            mVideoLoading.dismiss();
        }
        ToastUtil.displayToast("上传失败");
    }

    @Override
    public void onUploadSuccess(UploadInfo uploadInfo) {
//上传成功
        if (mVideoLoading != null) {
            mVideoLoading.dismiss();
        }
        Log.i("checkUpload", "上传成功且 UploadInfo = " + uploadInfo.toString());
        // The id and size are cached before posting, so a repeat publish of the same video skips
        // the upload.
        mUploadedVideoId = uploadInfo.getChannel_web_id();
        mUploadedVideoSize = uploadInfo.getSize();
        doTrendVideoPub(mUploadedVideoId, mUploadedVideoSize);
    }

    @Override
    public void onAddUploadTask(boolean isAddSuccess) {
        // Reports, via toast, whether the manager accepted a new upload task.
        if (isAddSuccess) {
            ToastUtil.displayToast("添加成功");
        } else {
            ToastUtil.displayToast("添加失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁
        mUploadManager.onDestory();
    }

    private void dealCookie() {
        // Joins every cookie in the shared jar as name=value with a trailing semicolon each, e.g.
        // cookies a=1 and b=2 give a=1;b=2;.
        List<Cookie> cookies = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                cookieListString += cookies.get(i).name() + "=" + cookies.get(i).value() + ";";
            }
        }
    }

    /**
     * Loads all stored upload records off the main thread, then restarts the newest one, the
     * video now chosen, when it is in state 2.
     */
    class GetDataTask extends AsyncTask<Object, Integer, List<UploadInfo>> {
        @Override
        protected List<UploadInfo> doInBackground(Object... params) {
            // Runs on a background thread; AsyncTask hands the list to onPostExecute on the main
            // thread.
            return mUploadManager.searchAllUploads();
        }

        @Override
        protected void onPostExecute(List<UploadInfo> result) {
            super.onPostExecute(result);
            // Only the newest record, stored when the shown video was picked, is kept: records of
            // deleted videos and of earlier visits are not uploaded, and the video delete button
            // removes this one.
            videoList = result.isEmpty() ? result : result.subList(result.size() - 1, result.size());
            Log.i("checkUpload", "上传列表 = " + result.toString());
            if (videoList != null && videoList.size() > 0) {
                for (UploadInfo info : videoList) {
                    // Only records in state 2 are restarted. Each is set to state 1, started with
                    // uploadFile and saved with updateUpload. Records in any other state are left
                    // unchanged.
                    if (info.getState() == 2) {
                        info.setState(1);
                        mUploadManager.uploadFile(info);
                        mUploadManager.updateUpload(info);
                        Log.i("checkUpload", "执行了上传");
                    }
                }
            }
        }
    }
}
