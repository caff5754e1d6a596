/*
 * Full-screen picture viewer for chat images. It reads an ImageTemp from its intent, hosts a pager
 * fragment showing the messages, and shows a position counter. The save button takes the
 * fragment's current message. Your own images are copied from their local file, and other people's
 * are downloaded at full size through Glide before being written as a bitmap. Both paths save into
 * the local data directory, skip files already present, and register the result with the gallery.
 */
package com.mivaro.mobile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.entity.ImageFid;
import com.mivaro.mobile.entity.ImageTemp;
import com.mivaro.mobile.fragment.PicPagerFragment;
import com.mivaro.mobile.im.control.LocalFileManager;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.laoyangpush.R;
import com.mivaro.mobile.util.FileUtil;

import java.io.File;

public class ShowPicActivity extends AppCompatActivity {

    public static final String ARG_DATA = "ARG_DATA";
    private static final String TAG = ShowPicActivity.class.getSimpleName();
    private ImageView mBackImg;
    private TextView mNumTv;
    private Button  mBtnSave;
    private PicPagerFragment mPicPagerFragment;

    /**
     * Does nothing until initData has created or found the pager fragment. The current message
     * decides whether the local-copy path or the download path is used.
     */
    OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mPicPagerFragment!=null){
                Messages msg = mPicPagerFragment.getCurrentMsg();
                ImageMessages imgMsg = ImageMessages.convertImageMessages(msg);
                if(msg.isMySelf()){
                    saveMySelfImg(imgMsg);
                }else {
                    saveOtherImg(imgMsg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        initView();
        initData();
    }

    protected void initView() {
        mBackImg = (ImageView) findViewById(R.id.show_pic_back);
        mNumTv = (TextView) findViewById(R.id.show_pic_num_tv);
        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //儲存
        mBtnSave = (Button) findViewById(R.id.show_pic_save_btn);
        mBtnSave.setOnClickListener(mClickListener);
    }

    /**
     * The fid gets a "_big" suffix and isBigImg is set, so the fetcher requests the full-size
     * image and caches it apart from the thumbnail for the same message.
     */
    private void saveOtherImg(final ImageMessages imageMessages) {
        ImageFid imageFid = new ImageFid();
        imageFid.url = imageMessages.getImageInfo().getUrl();
        imageFid.fid = imageMessages.getId() + "_big";
        imageFid.isBigImg = true;
        Glide.with(this).from(ImageFid.class).load(imageFid).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A GIF is saved as its first frame only, so animated images end up as a still
                // bitmap.
                Bitmap bitmap = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : ((GlideBitmapDrawable) resource).getBitmap();
                File file =new File(imageMessages.getImageInfo().getFileName());
                // The name comes from the message's file name with ".jpg" appended. For example,
                // "dir/pic.png" becomes "<dataPath>/pic.png.jpg".
                String savePath = LocalFileManager.getInstance().getDataPath() + File.separator + file.getName()+".jpg";
                File saveFile =new File(savePath);
                // An existing file is never overwritten. The user only gets the already-saved
                // message.
                if(!saveFile.exists()){
                    FileUtil.saveBitmap(bitmap, savePath);
                    FileUtil.galleryAddPic(ShowPicActivity.this, savePath);
                    Toast.makeText(ShowPicActivity.this, String.format(ShowPicActivity.this.getString(R.string.__IM_img_save_success),savePath), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ShowPicActivity.this, ShowPicActivity.this.getString(R.string.__IM_img_has_save), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If the local source file is missing, nothing happens and no message is shown.
     */
    private void saveMySelfImg(final ImageMessages imgMsg) {
        final File sourceFile = new File(imgMsg.getLocalPath());
        if(sourceFile.exists()){
            File file =new File(imgMsg.getImageInfo().getFileName());
            String savePath = LocalFileManager.getInstance().getDataPath() + File.separator + file.getName()+".jpg";
            File saveFile =new File(savePath);
            if(!saveFile.exists()){
                FileUtil.copyFile(savePath,imgMsg.getLocalPath());
                FileUtil.galleryAddPic(ShowPicActivity.this, savePath);
                Toast.makeText(ShowPicActivity.this, String.format(ShowPicActivity.this.getString(R.string.__IM_img_save_success),savePath), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ShowPicActivity.this, ShowPicActivity.this.getString(R.string.__IM_img_has_save), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void initData() {
        ImageTemp imageTemp = (ImageTemp) getIntent().getSerializableExtra(ARG_DATA);
        // Looking the fragment up by tag first means a recreated activity reuses the restored
        // fragment instead of adding a second one.
        mPicPagerFragment = (PicPagerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (mPicPagerFragment == null) {
            mPicPagerFragment = PicPagerFragment.newInstance(imageTemp);
            getSupportFragmentManager().beginTransaction().add(R.id.show_pic_container, mPicPagerFragment, TAG).commit();
        }
        // The counter is 1-based. For example, index 0 of 5 messages shows 1 and 5.
        mNumTv.setText(String.format(getString(R.string.__IM_pic_num), imageTemp.index+1, imageTemp.mMessages.size()));
    }


    public TextView getNumTv(){
        return mNumTv;
    }
}
