/*
 * Lets the user compose a circle post from a title and a rich-text body that mixes text with up to
 * six pictures, then uploads it. Pictures come back from the photo picker in onActivityResult and
 * are inserted into the editor, while SELECT_COUNT tracks how many slots remain. Counters under
 * the title and body show the negative overflow once a length limit is passed. Publishing flattens
 * the editor into content with a "{uuid}" placeholder per picture, validates lengths, and sends
 * the fields plus image paths as a multipart request. The result of that request comes back to
 * handleMessage through mHandler.
 */
package com.mivaro.football.logic.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbelix.photoPicker.PhotoPicker;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.common.Common;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.KeyboardUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.xrichtext.RichTextEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description: 圈子帖子发表
 */

public class PostsPublishActivity extends BaseNmActivity implements View.OnClickListener{
    private List<File> mUploadList = new ArrayList<>();
    /**
     * Form fields of the upload, reused across attempts; each publish overwrites the same four
     * keys.
     */
    private Map<String, String> postMap = new HashMap<>();
    private Map<String, List<File>> fileMap = new HashMap<>();
    /**
     * Local image paths, kept in the same order as the placeholders in the uuids field and rebuilt
     * on every publish.
     */
    private List<String> mImgUrls = new ArrayList<>();
    final AsyncDataLoader mLoader = new AsyncDataLoader(this, true);
    private EditText mPostsTitleEt;
    private TextView mPostsTitleOutTv;
    private RichTextEditor mPostsContentEt;
    private TextView mPostsContentOutTv;
    private String mCircleId;
    private RelativeLayout mPostsPictRl;
    /**
     * Maximum number of pictures in one post.
     */
    private final int MAX_COUNT = 6;
    /**
     * Pictures currently counted in the editor. It rises by the number picked in onActivityResult
     * and falls by one on each image callback from the editor.
     */
    private int SELECT_COUNT = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_publish_posts;
    }

    @Override
    protected void initView() {
        mTopBarView.setLeftBtnText("取消");
        mTopBarView.setRightBtnText("发表");
        mTopBarView.setTitle("发帖子");

        mTopBarView.getLeftBtn().setOnClickListener(this);
        mTopBarView.getRightBtn().setOnClickListener(this);
        mTopBarView.getLeftBtn().setTextColor(Color.WHITE);
        mTopBarView.getRightBtn().setTextColor(Color.WHITE);

        // 界面组件初始化
        mTopBarView.setLeftLayoutVisibility(View.GONE);  // X隐藏
        mTopBarView.setRightBtnVisibility(View.VISIBLE); // 发表显示
        mTopBarView.setLeftBtnVisibility(View.VISIBLE);  // 取消显示
        mPostsTitleEt = (EditText) findViewById(R.id.posts_title_et);
        mPostsTitleOutTv = (TextView) findViewById(R.id.posts_title_out_tv);
        mPostsContentEt = (RichTextEditor) findViewById(R.id.posts_content_et);
        mPostsContentEt.setOnImageClickBackListener(new RichTextEditor.OnImageClickBackListener() {
            @Override
            public void onImageClickBack() {
                // Each image callback from the editor frees one slot, so callGallery offers one
                // more picture.
                SELECT_COUNT--;
            }
        });
        mPostsContentOutTv = (TextView) findViewById(R.id.posts_content_out_tv);
        mPostsContentEt.setOnTextChangeListener(new RichTextEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(int length) {
                // Shows how far over the 2000 limit the body is, so a length of 2010 shows "-10".
                // At or under the limit the counter is cleared.
                if (length > 2000) {
                    mPostsContentOutTv.setText(String.valueOf(2000 - length));
                } else {
                    mPostsContentOutTv.setText("");
                }
            }
        });
        mPostsTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the title with a limit of 36, so 40 characters show "-4".
                if (mPostsTitleEt.getText().length() > 36) {
                    mPostsTitleOutTv.setText(String.valueOf(36 - mPostsTitleEt.getText().length()));
                } else {
                    mPostsTitleOutTv.setText("");
                }
            }
        });
        mPostsPictRl = (RelativeLayout) findViewById(R.id.posts_pict_rl);
        mPostsPictRl.setOnClickListener(this);

        // 进入界面就让输入框获取到焦点
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 100 ms delay posted on mHandler runs focus and keyboard after initView
                // returns, so the body editor has focus when the screen opens.
                mPostsContentEt.requestFocus();
                KeyboardUtil.showKeyboard(mPostsContentEt);
            }
        }, 100);
    }

    @Override
    protected void initData() {
        // Circle id sent as clubId when publishing; null if the extra is missing.
        mCircleId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initExtra() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.posts_pict_rl:
                callGallery();
                break;
            case R.id.left_btn:
                // Cancel takes the same path as back, hiding the keyboard before finishing.
                onBackPressedSupport();
                break;
            case R.id.right_btn:
                doPostsPublish();
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        KeyboardUtil.hideKeyboard(mPostsContentEt, mPostsTitleEt);
        finish();
    }

    // 点击发表效验数据及后台上传
    private void doPostsPublish() {
        // Editor contents as an ordered list of segments, each holding either text or an image
        // path.
        List<RichTextEditor.EditData> mDatas = mPostsContentEt.buildEditData();
        StringBuilder textBuild = new StringBuilder();
        StringBuilder contentBuild = new StringBuilder();
        StringBuilder uuidsBuild = new StringBuilder();
        mImgUrls = new ArrayList<>();
        // Text goes to both content and the plain text used for the length checks. An image
        // becomes a fresh "{uuid}" in content and in the uuids list, and its path is appended to
        // mImgUrls. For example, "Hi", an image, then "all" give content "Hi{u1}all", uuids "{u1}"
        // and plain text "Hiall".
        for (RichTextEditor.EditData data : mDatas) {
            if (!TextUtils.isEmpty(data.inputStr)) {
                contentBuild.append(data.inputStr);
                textBuild.append(data.inputStr);
            } else if (!TextUtils.isEmpty(data.imagePath)) {
                String uuid = "{" + UUID.randomUUID().toString() + "}";
                contentBuild.append(uuid);
                mImgUrls.add(data.imagePath);
                // Commas go only between entries, so two pictures give "{u1},{u2}".
                if (uuidsBuild.length() == 0) {
                    uuidsBuild.append(uuid);
                } else {
                    uuidsBuild.append("," + uuid);
                }
            }
        }
        // 效验：标题36字，内容5~2000字
        if (mPostsTitleEt.getText().length() > 36) {
            ToastUtil.displayToast("标题内容超过上限");
        } else if (textBuild.length() < 5) {
            ToastUtil.displayToast("帖子正文至少5个字");
        } else if (textBuild.length() > 2000) {
            ToastUtil.displayToast(R.string.__content_upper_limit);
        } else {
            // 后台上传
            KeyboardUtil.hideKeyboard(mPostsContentEt, mPostsTitleEt);
            postMap.put("clubId", mCircleId);
            postMap.put("content", contentBuild.toString());
            postMap.put("title", mPostsTitleEt.getText().toString());
            postMap.put("uuids", uuidsBuild.toString());
            mLoader.setLoadingMessage("正在发表...");
            // Multipart post to the topic save endpoint. Completion arrives as a message on
            // mHandler and is handled in handleMessage.
            mLoader.postMultiFile2(Common.HOST_URL + "/snfs-club/club/topic/save", postMap, mImgUrls, mHandler);
        }
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
        switch (msg.what) {
            // On success the caller receives RESULT_OK, and the screen closes by the same path as
            // cancel.
            case Common.PUBLISH_SUCCESS:
                ToastUtil.displayToast("发表成功");
                setResult(RESULT_OK);
                onBackPressedSupport();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 233 is the request code that callGallery uses when starting the picker.
                case 233:
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // The count grows by the number picked before the pictures are inserted in
                    // picking order.
                    SELECT_COUNT += photos.size();
                    for (String photo : photos) {
                        // Each picture is inserted with a width of twice the editor's measured
                        // width.
                        mPostsContentEt.insertImage(photo, mPostsContentEt.getMeasuredWidth() * 2);
                    }
                    break;
            }
        }
    }

    private void callGallery() {            // 打开相册选择图片
        KeyboardUtil.hideKeyboard(mPostsContentEt, mPostsTitleEt);
        if (SELECT_COUNT < MAX_COUNT) {
            // The picker is limited to the remaining slots, so with 4 pictures already counted it
            // allows 2.
            int count = MAX_COUNT - SELECT_COUNT;
            PhotoPicker.builder()
                    .setPhotoCount(count)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .start(this, 233);
        } else {
            // Once 6 pictures are counted the picker does not open, and a toast stating the limit
            // is shown.
            ToastUtil.displayToast(getString(R.string.__picker_over_max_count_tips, MAX_COUNT));
        }
    }

}
