/*
 * Shows a full-screen pager of image files. When it is given the picker's selection list, it also
 * shows a select button that is marked when the current page's path is in that list. newInstance
 * puts a copy of the paths and the start index into the arguments, but keeps the selection list
 * only as a field reference. Each page change writes the new index back and calls updateViews,
 * which updates the title and the button. The host decides what a select tap does, and after it
 * edits getPaths() it must call refresh() so the pages are rebuilt.
 */
package com.melbelix.photoPicker.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbelix.photoPicker.R;
import com.melbelix.photoPicker.utils.AndroidLifecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 大图浏览。给了选中列表时底部显示选择按钮，按钮状态跟随当前图片；
 * 标题（R.id.photo_picker_num）显示 "当前/总数"。
 */
public class ImagePagerFragment extends Fragment {
    private static final String ARG_PATH = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    /**
     * Fade-out length in milliseconds used by runExitAnimation.
     */
    private static final long EXIT_DURATION = 200;

    /**
     * Read from the arguments in onCreate, so it is null before that; the adapter counts this list
     * and getPaths() hands out the same object.
     */
    private ArrayList<String> mPaths;
    /**
     * 选择器的选中列表（与网格共用同一个List），预览模式为null
     */
    private List<String> mSelectPhotos;
    private ViewPager mViewPager;
    private Button mBtnSelect;
    /**
     * Set by the host; while it is null, select taps are ignored.
     */
    private OnSelectListener listener;

    /**
     * The fragment never changes mSelectPhotos itself; a select tap only reaches the host through
     * this interface, and updateViews shows whatever the list holds.
     */
    public interface OnSelectListener {
        void onSelectListener(View view);
    }

    /**
     * @param selectPhotos the picker's live selection, or null to preview without a select button
     */
    public static ImagePagerFragment newInstance(List<String> paths, int currentItem, List<String> selectPhotos) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATH, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        // Kept only in the field, not in the arguments, so an instance recreated by the system
        // starts with null here and hides the button unless setSelectPhotos is called.
        fragment.mSelectPhotos = selectPhotos;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list stored by newInstance; a recreated fragment gets it again from its
        // saved arguments.
        mPaths = getArguments().getStringArrayList(ARG_PATH);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_fragment_image_pager, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        mBtnSelect = (Button) rootView.findViewById(R.id.select_btn);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        // Set before the page-change listener is added, so this first jump fires no
        // onPageSelected; onActivityCreated draws the first title instead.
        mViewPager.setCurrentItem(getArguments().getInt(ARG_CURRENT_ITEM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Writing the index into the arguments makes a recreated fragment reopen on the
                // page last shown.
                getArguments().putInt(ARG_CURRENT_ITEM, position);
                updateViews();
            }
        });
        mBtnSelect.setVisibility(mSelectPhotos == null ? View.GONE : View.VISIBLE);
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectListener(v);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First title and button update. It runs here because updateViews finds the title in the
        // activity's views, which exist once the activity is created.
        updateViews();
    }

    /**
     * 刷新标题和选择按钮，图片列表变化后由宿主调用
     */
    public void refresh() {
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so removed
        // paths disappear and later pages shift down.
        mViewPager.getAdapter().notifyDataSetChanged();
        updateViews();
    }

    private void updateViews() {
        TextView title = (TextView) getActivity().findViewById(R.id.photo_picker_num);
        // Skipped when the activity has no title view or no pages remain, which leaves the old
        // text; with 5 paths on index 2 the title is formatted with 3 and 5.
        if (title != null && mPaths.size() > 0) {
            title.setText(getString(R.string.__picker_image_index, mViewPager.getCurrentItem() + 1, mPaths.size()));
        }
        if (mSelectPhotos != null) {
            // Marked only when the shared list contains the current path, matched by
            // String.equals; with no pages getCurrentPath gives null and the button is cleared.
            mBtnSelect.setSelected(mSelectPhotos.contains(getCurrentPath()));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public String getCurrentPath() {
        if (mPaths.isEmpty()) {
            return null;
        }
        // Uses the pager's current index, so it needs mViewPager from onCreateView.
        return mPaths.get(mViewPager.getCurrentItem());
    }

    public Button getBtnSelect() {
        return mBtnSelect;
    }

    public List<String> getSelectPhotos() {
        return mSelectPhotos;
    }

    public void setSelectPhotos(List<String> selectPhotos) {
        mSelectPhotos = selectPhotos;
    }

    /**
     * The pages shown; the host may remove from it and then call refresh().
     */
    public List<String> getPaths() {
        return mPaths;
    }

    /**
     * 淡出后执行endAction（通常是出栈）
     */
    public void runExitAnimation(final Runnable endAction) {
        // With no view (not yet created or already destroyed), the action runs at once, so
        // endAction always runs.
        if (getView() == null) {
            endAction.run();
            return;
        }
        // withEndAction runs endAction on the UI thread after the 200 ms fade has finished.
        getView().animate().alpha(0f).setDuration(EXIT_DURATION).withEndAction(endAction).start();
    }

    /**
     * Builds one ImageView per page on demand and drops it in destroyItem; that view is the page's
     * key object, checked by identity in isViewFromObject.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // When canLoadImage is false no Glide request is made and the page stays blank.
            if (AndroidLifecycleUtils.canLoadImage(ImagePagerFragment.this)) {
                Glide.with(ImagePagerFragment.this)
                        .load(Uri.fromFile(new File(mPaths.get(position))))
                        .dontAnimate()
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp)
                        .into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page's view so only the pages the pager keeps stay attached.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除图片后重建所有页面
            return POSITION_NONE;
        }
    }
}
