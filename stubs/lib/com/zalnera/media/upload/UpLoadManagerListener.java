package com.zalnera.media.upload;

import com.zalnera.media.upload.bean.UploadInfo;

/**
 * Stand-in for the cloud video uploader's listener (outside SDK, not served). UploadManager calls
 * it on the main thread.
 */
public interface UpLoadManagerListener {
    /** The upload's state or progress changed. */
    void onStateChange(UploadInfo uploadInfo);

    void onUploadError(UploadInfo uploadInfo);

    void onUploadSuccess(UploadInfo uploadInfo);

    /** Answer to insertVideo: whether the upload record was added. */
    void onAddUploadTask(boolean isAddSuccess);
}
