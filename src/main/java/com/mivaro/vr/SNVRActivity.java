package com.mivaro.vr;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.mivaro.vr.renderer.VRRenderer;

/**
 * Base of the screens that show VR content, shaped like a Cardboard activity: it holds the
 * CardboardView, gives it the renderer, pauses and resumes it with the screen, and reports a
 * trigger (a tap, when taps are converted) through onCardboardTrigger.
 */
public class SNVRActivity extends Activity {
    private CardboardView mCardboardView;
    private boolean mConvertTapIntoTrigger;

    public void setCardboardView(CardboardView cardboardView) {
        mCardboardView = cardboardView;
    }

    public CardboardView getCardboardView() {
        return mCardboardView;
    }

    public void setRenderer(VRRenderer renderer) {
        mCardboardView.setRenderer(renderer);
    }

    public void setConvertTapIntoTrigger(boolean convertTapIntoTrigger) {
        mConvertTapIntoTrigger = convertTapIntoTrigger;
    }

    /**
     * Called on a Cardboard trigger; subclasses act on it.
     */
    public void onCardboardTrigger() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mConvertTapIntoTrigger && event.getActionMasked() == MotionEvent.ACTION_UP) {
            onCardboardTrigger();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCardboardView != null) {
            mCardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCardboardView != null) {
            mCardboardView.onPause();
        }
    }
}
