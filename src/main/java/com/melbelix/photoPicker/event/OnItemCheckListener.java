package com.melbelix.photoPicker.event;

import com.melbelix.photoPicker.entity.Photo;

/**
 * Asked before a photo's check mark toggles; false keeps the old state.
 */
public interface OnItemCheckListener {

    /**
     * @param position          adapter position
     * @param photo             the photo tapped
     * @param isCheck           the state before the tap
     * @param selectedItemCount the count before the tap
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
