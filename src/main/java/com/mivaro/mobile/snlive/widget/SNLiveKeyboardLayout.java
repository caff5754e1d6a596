/*
 * A RelativeLayout that detects the soft keyboard during measurement by comparing the root view's
 * height with the window's visible frame. While a listener is registered and the keyboard is
 * judged open, it measures itself to the height below the frame's top. It reports only changes
 * between open and closed. With no listener, it measures normally and does not track the keyboard.
 */
package com.mivaro.mobile.snlive.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SNLiveKeyboardLayout extends RelativeLayout {
    public SNLiveKeyboardLayout(Context context) {
        super(context);
    }

    public SNLiveKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SNLiveKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnKeyboardChangedListener mOnKeyboardChangedListener;

    public interface OnKeyboardChangedListener {
        void onKeyboadChanged(boolean isShow);
    }

    /**
     * The last reported keyboard state. It is updated only while a listener is set, so removing
     * the listener can leave it stale.
     */
    private boolean mHasKeybord;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOnKeyboardChangedListener == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            int keyboardHeight = getRootView().getHeight();
            int realHeight = rect.bottom - rect.top;
            // The keyboard counts as open when it covers more than a quarter of the root height.
            // For example, with a root of 1920 and a visible frame of 1000, 920 is more than 480,
            // so it is open.
            boolean hasKeyboard = keyboardHeight - realHeight > keyboardHeight / 4;
            if (hasKeyboard) {
                // An exact height of root height minus the frame top fills the space from the top
                // of the visible frame to the bottom of the root view.
                int heightSpec = MeasureSpec.makeMeasureSpec(keyboardHeight - rect.top, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightSpec);

                // The listener fires only on a transition, so repeated measure passes while the
                // keyboard stays open do not call it again.
                if (!mHasKeybord) {
                    mHasKeybord = true;
                    if (mOnKeyboardChangedListener != null) {
                        mOnKeyboardChangedListener.onKeyboadChanged(mHasKeybord);
                    }
                }
            } else {
                if (mHasKeybord) {
                    mHasKeybord = false;
                    if (mOnKeyboardChangedListener != null) {
                        mOnKeyboardChangedListener.onKeyboadChanged(mHasKeybord);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setOnKeyboardShowListener(OnKeyboardChangedListener onKeyboardShowListener) {
        mOnKeyboardChangedListener = onKeyboardShowListener;
    }

    public void removeOnKeyboardShowListener() {
        mOnKeyboardChangedListener = null;
    }
}
