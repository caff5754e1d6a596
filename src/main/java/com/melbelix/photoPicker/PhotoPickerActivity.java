/*
 * Lets the user pick photos from a grid fragment, up to maxCount, and returns their paths. Intent
 * extras set the camera, gif and preview options, the limit and the column count. Grid taps reach
 * the OnItemCheckListener and taps on the pager's select button reach mOnSelectListener. Both
 * refuse a pick over the limit or a gif at or above GIF_MAX_SIZE, and both relabel the Done and
 * preview buttons. Back closes an open pager before leaving. Done returns SELECTED_PHOTOS with
 * RESULT_OK.
 */
package com.melbelix.photoPicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melbelix.photoPicker.entity.Photo;
import com.melbelix.photoPicker.event.OnItemCheckListener;
import com.melbelix.photoPicker.fragment.ImagePagerFragment;
import com.melbelix.photoPicker.fragment.PhotoPickerFragment;
import com.melbelix.photoPicker.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * 5 × 1024 × 1024; checkGifImg refuses a gif whose DateUtils.getFileSize value is this or
     * more.
     */
    private static final int GIF_MAX_SIZE = 5242880;
    private PhotoPickerFragment pickerFragment;
    private ImagePagerFragment imagePagerFragment;
    /**
     * Replaced in onCreate by the MAX_COUNT extra, whose default is the same 9; columnNumber
     * likewise takes the column extra, default 3.
     */
    private int maxCount = 9;
    private boolean showGif = false;
    private int columnNumber = 3;
    /**
     * Null when the ORIGINAL_PHOTOS extra is absent.
     */
    private ArrayList<String> originalPhotos = null;
    private Button mPickerRightBtn;
    private TextView mLeftTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to camera shown, gifs hidden and preview on.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        setShowGif(showGif);


        setContentView(R.layout.__picker_activity_photo_picker);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnNumber = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");
        // After recreation the fragment manager restores the grid under the tag "tag", so it is
        // reused rather than added a second time.
        pickerFragment = (PhotoPickerFragment)getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled,
                    columnNumber, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "tag").commit();
            // Runs the commit at once so the grid is added before getPhotoGridAdapter is used
            // further down.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            // Recreated: Done counts the selection the grid kept.
            originalPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
        }
        // A pager restored with the activity shares the grid's selection again and reports to it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImagePagerFragment) {
            imagePagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            imagePagerFragment.setSelectPhotos(pickerFragment.getPhotoGridAdapter().getSelectedPhotos());
            imagePagerFragment.setOnSelectListener(mOnSelectListener);
        }
            mPickerRightBtn = (Button) findViewById(R.id.picker_right_btn);
            // Done starts enabled only with a preselection; two paths with maxCount 9 fill the
            // count label with 2 and 9.
            if (originalPhotos != null && originalPhotos.size() > 0) {
                mPickerRightBtn.setEnabled(true);
                mPickerRightBtn.setText(getString(R.string.__picker_done_with_count, originalPhotos.size(), maxCount));
            } else {
                mPickerRightBtn.setEnabled(false);
            }
            mPickerRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Reads the grid's selection at the moment of the tap, not originalPhotos.
                    ArrayList<String> selectedPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
                    intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPhotos);
                    setResult(RESULT_OK, intent);
                    PhotoPickerActivity.this.finish();
                }
            });

        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {

                // The count once this tap takes effect: one less when isCheck is true, one more
                // when false; 9 selected with isCheck false gives 10.
                final int total = isCheck ? selectedItemCount - 1 : selectedItemCount + 1;

                mPickerRightBtn.setEnabled(total > 0);

                // Single-pick mode: tapping a photo that is not selected empties the selection and
                // redraws the grid, then allows the tap without relabelling the buttons.
                if (maxCount <= 1) {
                    List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                    if (!photos.contains(photo.getPath())) {
                        photos.clear();
                        pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
                    }
                    return true;
                }

                // Returning false refuses the toggle; with maxCount 9, the 10 from the example
                // above is refused here.
                if (total > maxCount) {
                    Toast.makeText(getActivity(), getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (!checkGifImg(photo.getPath())) {
                    return false;
                }
                // Both labels show the count, or fall back to their plain text at zero.
                if (total > 0) {
                    mPickerRightBtn.setText(getString(R.string.__picker_done_with_count, total, maxCount));
                    pickerFragment.getBtnPreview().setText(String.format(getString(R.string.__picker_preview_count), total));

                } else {
                    mPickerRightBtn.setText(getString(R.string.__picker_done));
                    pickerFragment.getBtnPreview().setText(getString(R.string.__picker_preview));
                }
                return true;
            }
        });
        mLeftTitleTv = (TextView) findViewById(R.id.photo_picker_num);
        // The left header area acts as the back button, so it also closes an open pager.
        findViewById(R.id.photo_picker_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Handles the pager's select button. It changes the selection list first, then undoes that
     * change when the limit or the gif check fails, so the list and the button state stay in step.
     */
    ImagePagerFragment.OnSelectListener mOnSelectListener = new ImagePagerFragment.OnSelectListener() {
        @Override
        public void onSelectListener(View v) {
            String currentPath = imagePagerFragment.getCurrentPath();
            // The button's selected state tells whether the current photo is in the list, and so
            // whether to remove or add it.
            if (imagePagerFragment.getBtnSelect().isSelected()) {
                imagePagerFragment.getSelectPhotos().remove(currentPath);
            } else {
                imagePagerFragment.getSelectPhotos().add(currentPath);
            }
            // The size after the change; with maxCount 9 and 9 selected, an add gives 10, which
            // the next check removes again.
            final int total = imagePagerFragment.getSelectPhotos().size();
            if (total > maxCount) {
                Toast.makeText(getActivity(), getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                imagePagerFragment.getSelectPhotos().remove(currentPath);
                return;
            }
            if (!checkGifImg(currentPath)) {
                imagePagerFragment.getSelectPhotos().remove(currentPath);
                return;
            }
            // Flipped only after both checks pass.
            imagePagerFragment.getBtnSelect().setSelected(!imagePagerFragment.getBtnSelect().isSelected());
            mPickerRightBtn.setEnabled(total > 0);
            if (total > 0) {
                mPickerRightBtn.setText(getString(R.string.__picker_done_with_count, total, maxCount));
                pickerFragment.getBtnPreview().setText(String.format(getString(R.string.__picker_preview_count), total));
            } else {
                mPickerRightBtn.setText(getString(R.string.__picker_done));
                pickerFragment.getBtnPreview().setText(getString(R.string.__picker_preview));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the pager is visible, back animates it out and then pops it; the title resets at
        // once, not after the animation.
        if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
            imagePagerFragment.runExitAnimation(new Runnable() { // 执行退出动画
                @Override
                public void run() {
                    // Pops only when a back stack entry exists.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
            mLeftTitleTv.setText(getString(R.string.__picker_title));
        } else {

            super.onBackPressed();
        }
    }

    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        this.imagePagerFragment = imagePagerFragment;
        this.imagePagerFragment.setOnSelectListener(mOnSelectListener);
        // The back stack entry lets onBackPressed return to the grid. The select listener is set
        // before the commit. The grid is only hidden, so a recreated activity finds it created.
        getSupportFragmentManager()
                .beginTransaction()
                .hide(pickerFragment)
                .add(R.id.container, this.imagePagerFragment)
                .addToBackStack(null)
                .commit();
    }

    private boolean checkGifImg(String imgPath) {
        // For "/a/b/c.gif" this gives "c.gif", and the extension below is ".gif".
        String currentImg = imgPath.substring(imgPath.lastIndexOf("/") + 1);
        // A file name without a dot has no extension
        int dotIndex = currentImg.lastIndexOf(".");
        String substring = dotIndex >= 0 ? currentImg.substring(dotIndex) : "";
        if (".gif".equals(substring) && DateUtils.getFileSize(imgPath) >= GIF_MAX_SIZE) {
            Toast.makeText(getActivity(), getResources().getString(R.string.__picker_gif_img), Toast.LENGTH_LONG).show();
            return false;

        }
        return true;
    }

    /**
     * Returns this for the Toast calls inside the anonymous listeners.
     */
    public PhotoPickerActivity getActivity() {
        return this;
    }

    public boolean isShowGif() {
        return showGif;
    }

    /**
     * onCreate sets this from the SHOW_GIF extra.
     */
    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    /**
     * The title view that onBackPressed resets; it is null until onCreate has run.
     */
    public TextView getLeftTextView() {
        return mLeftTitleTv;
    }
}
