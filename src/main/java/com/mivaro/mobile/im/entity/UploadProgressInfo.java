/*
 * Tracks upload progress as a total and a current count, and can point at a view that shows it.
 * The view is held weakly and transiently, so it neither keeps the view alive nor survives
 * serialization.
 */
package com.mivaro.mobile.im.entity;

import android.view.View;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 记录上传进度信息，请设置{@code showView}显示的控件为loading控件
 */
public class UploadProgressInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null after deserialization, and getShowView then returns null; the same happens once the
     * view has been collected.
     */
    private transient WeakReference<View> showView = null;
    private int total;
    private int progress;

    public UploadProgressInfo(int total, int progress) {
        setTotal(total);
        setProgress(progress);

    }

    public UploadProgressInfo() {
        // Defaults to total 100 and progress 0.
        this(100, 0);
    }

    public View getShowView() {
        return showView != null ? showView.get() : null;
    }

    public void setShowView(View showView) {
        this.showView = new WeakReference<View>(showView);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UploadProgressInfo [");
        builder.append("progress=").append(getProgress()).append(", ");
        // Prints the WeakReference itself, not the view it points to.
        builder.append("showView=").append(showView).append(", ");
        builder.append("total=").append(getTotal()).append("]");
        return builder.toString();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check: values below 0 or above total are stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


}
