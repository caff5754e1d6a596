/*
 * Shows a ViewPager built in code, with one PhotoView page for each message in the ImageTemp
 * passed through the arguments. newInstance stores the ImageTemp as a Serializable argument.
 * onCreateView reads it back, registers the ImageFid loader with Glide and opens at the stored
 * index. Each page loads through loadImage, and getCurrentMsg maps the page being shown back to
 * its message.
 */
package com.mivaro.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.mobile.entity.ImageFid;
import com.mivaro.mobile.entity.ImageTemp;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.laoyangpush.R;
import com.mivaro.mobile.task.image.ImageUrlLoader;
import com.mivaro.mobile.ui.ShowPicActivity;

import java.io.File;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览: the pictures of the chat messages, one zoomable page each, starting at the tapped one.
 * A picture one sent shows from its file; a received one loads by its file id (ImageFid). The
 * activity's counter follows the page.
 */
public class PicPagerFragment extends Fragment {
    private static final String ARG_IMAGE_TEMP = "ARG_IMAGE_TEMP";

    private ImageTemp mImageTemp;
    private ViewPager mViewPager;

    public static PicPagerFragment newInstance(ImageTemp imageTemp) {
        PicPagerFragment fragment = new PicPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_TEMP, imageTemp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading from the arguments lets mImageTemp be restored when the system recreates the
        // fragment.
        mImageTemp = (ImageTemp) getArguments().getSerializable(ARG_IMAGE_TEMP);
        // This registration is what lets from(ImageFid.class) in loadImage fetch through
        // ImageUrlLoader, so it must come before the first page is created.
        Glide.get(getActivity()).register(ImageFid.class, InputStream.class, new ImageUrlLoader.Factory());
        mViewPager = new ViewPager(getActivity());
        mViewPager.setAdapter(new PicAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a ShowPicActivity host has the counter. It shows position + 1 and the
                // message count, so position 0 of 5 messages shows 1 and 5.
                if (getActivity() instanceof ShowPicActivity) {
                    ((ShowPicActivity) getActivity()).getNumTv().setText(String.format(getString(R.string.__IM_pic_num),
                            position + 1, mImageTemp.mMessages.size()));
                }
            }
        });
        // ViewPager clamps an index outside 0 to size - 1.
        mViewPager.setCurrentItem(mImageTemp.index);
        return mViewPager;
    }

    /**
     * The message of the picture shown.
     */
    public Messages getCurrentMsg() {
        // Valid only after onCreateView has set mViewPager; the current page number is used
        // directly as the list index.
        return mImageTemp.mMessages.get(mViewPager.getCurrentItem());
    }

    /**
     * A message of one's own whose local file still exists loads from disk. Every other message
     * loads through the ImageFid loader with the big-image id, so message id "42" gives fid
     * "42_big".
     */
    private void loadImage(ImageView view, Messages msg) {
        ImageMessages imgMsg = ImageMessages.convertImageMessages(msg);
        File file = new File(imgMsg.getLocalPath());
        if (msg.isMySelf() && file.exists()) {
            Glide.with(this).load(file).into(view);
        } else {
            // the same picture ShowPicActivity saves
            ImageFid imageFid = new ImageFid();
            imageFid.url = imgMsg.getImageInfo().getUrl();
            imageFid.fid = imgMsg.getId() + "_big";
            imageFid.isBigImg = true;
            Glide.with(this).from(ImageFid.class).load(imageFid).into(view);
        }
    }

    /**
     * Each page object is the PhotoView itself, which is why isViewFromObject compares by identity
     * and destroyItem removes the object as a View.
     */
    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageTemp.mMessages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            loadImage(view, mImageTemp.mMessages.get(position));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
