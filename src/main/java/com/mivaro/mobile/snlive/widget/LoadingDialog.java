/*
 * A title-less DialogFragment that shows the loading layout, together with a Controller that owns
 * one instance and guards show and dismiss. show requires both that this instance is not added and
 * that the manager holds no fragment under the same tag, so another Controller's dialog that is
 * already up also blocks it.
 */
package com.mivaro.mobile.snlive.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.snlive.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "snlive_loading";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.snlive_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_loading, container, false);
    }

    /**
     * Shows one loading dialog at a time: showing it while it is up, or dismissing it while it is
     * down, does nothing.
     */
    public static class Controller {
        private LoadingDialog mLoadingDialog = new LoadingDialog();

        public LoadingDialog getLoadingDialg() {
            return mLoadingDialog;
        }

        public void show(FragmentManager fm) {
            if (!mLoadingDialog.isAdded() && fm.findFragmentByTag(TAG) == null) {
                mLoadingDialog.show(fm, TAG);
            }
        }

        public void dismiss() {
            if (mLoadingDialog.isAdded()) {
                // dismissAllowingStateLoss lets the dismiss go through even after the host has
                // saved its state, where a plain dismiss would throw.
                mLoadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
