package com.melbelix.photoPicker.event;

import com.melbelix.photoPicker.entity.Video;

/**
 * Asked before a video's check mark toggles; false keeps the old state.
 */
public interface OnItemClickListener {

    /**
     * @param position          adapter position
     * @param video             the video tapped
     * @param isCheck           the state before the tap
     * @param selectedItemCount the count before the tap
     */
    boolean OnItemCheck(int position, Video video, boolean isCheck, int selectedItemCount);
}
