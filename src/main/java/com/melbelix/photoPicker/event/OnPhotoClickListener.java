package com.melbelix.photoPicker.event;

import android.view.View;

/**
 * A tap on a grid item's image (not its check mark).
 */
public interface OnPhotoClickListener {

    /**
     * @param position   adapter position, counting the camera tile when it is shown
     * @param showCamera whether position 0 is the camera tile
     */
    void onClick(View v, int position, boolean showCamera);
}
