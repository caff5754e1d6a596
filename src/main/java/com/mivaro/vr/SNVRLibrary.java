/*
 * Sets up and controls a Cardboard VR view that shows video or bitmap content. A Builder obtained
 * through with() records the modes and creates a renderer in each video() or bitmap() call.
 * build() hands the Builder to the constructor, which attaches that renderer and a touch gesture
 * listener to the activity's CardboardView and applies the display and interaction modes. After
 * that, the public methods pass resets, mode switches and lifecycle events on to the same renderer
 * and view. Drags and pinches change rotation and zoom only when interaction is not motion
 * tracking.
 */
package com.mivaro.vr;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.mivaro.vr.control.AudioControl;
import com.mivaro.vr.control.ScreenBrightnessControl;
import com.mivaro.vr.control.VideoControl;
import com.mivaro.vr.renderer.VRBitmapRenderer;
import com.mivaro.vr.renderer.VRRenderer;
import com.mivaro.vr.renderer.VRVideoRenderer;
import com.mivaro.vr.renderer.VRVideoRenderer.IVideoPlayerController;
import com.mivaro.vr.ui.GestureListener;
import com.mivaro.vr.ui.GestureListener.GestureState;
import com.mivaro.vr.ui.GestureListener.OnEventGesture;
import com.mivaro.vr.ui.GestureListener.TOUCHEMODE;

public class SNVRLibrary  {
	public static final int DISPLAY_MODE_NORMAL = 101;
	public static final int DISPLAY_MODE_GLASS = 102;

	/**
	 * switchInteractiveMode cycles between these two values.
	 */
	public static final int INTERACTIVE_MODE_MOTION = 1;
	public static final int INTERACTIVE_MODE_TOUCH = 2;

    /**
     * The gesture listener reads this on every event, so a change takes effect at the next touch.
     */
    private int interactiveMode;
	private SNVRActivity activity;

	private VRRenderer mVRRenderer;
	private VRVideoRenderer mVRVideoRenderer;
	/**
	 * This is static so the static mCallback can reach it. Each construction overwrites it, with
	 * null when video content was built, and onDestroy clears it.
	 */
	private static  VRBitmapRenderer mVRBitmapRenderer;
    private int mContentType;
    private int displayMode;
    /**
     * Package-visible flag that the gesture listener checks before it applies any zoom.
     */
    boolean pinchEnabled;

	/**
	 * 构造函数，初始化各个模块
	 */
	private SNVRLibrary(Builder builder) {
	    mContentType = builder.mContentType;
	    mVRRenderer = builder.mVRRenderer;
	    mVRBitmapRenderer = builder.mVRBitmapRenderer;
	    mVRVideoRenderer = builder.mVRVideoRenderer;
		displayMode = builder.displayMode;
		interactiveMode = builder.interactiveMode;
		this.activity = builder.activity;
		this.pinchEnabled = builder.pinchEnabled;
        // This call comes last because the view setup reads activity, mVRRenderer, displayMode and
        // interactiveMode, which must already be copied from the builder.
        initWithGLSurfaceViewId(builder.activity,builder.glSurfaceViewId) ;
	}

	private void initWithGLSurfaceViewId(SNVRActivity activity, int glSurfaceViewId) {
		CardboardView mCardboardView=(CardboardView) activity.findViewById(glSurfaceViewId);
		// The view is registered first because setOnTouchListener, resetHeadTracker and the
		// tracking helpers all reach it through activity.getCardboardView().
		activity.setCardboardView(mCardboardView);
		
		activity.setRenderer(mVRRenderer);
		activity.setConvertTapIntoTrigger(true);
        
        GestureListener gestrueListener=new GestureListener();
        gestrueListener.setOnEventGesture(mOnEventGesture);
        gestrueListener.setToucheMode(TOUCHEMODE.MODE_ZOOM_AND_MOVE);
		setOnTouchListener(gestrueListener);
		
		

        // Any display mode other than DISPLAY_MODE_NORMAL, including unknown values, turns VR mode
        // on.
        if(displayMode==DISPLAY_MODE_NORMAL) {
            mCardboardView.setVRModeEnabled(false);
        } else {
            mCardboardView.setVRModeEnabled(true);
        }
        
        mCardboardView.setSettingsButtonEnabled(false);
        
        resetHeadTracker();
        
		// Any value other than INTERACTIVE_MODE_TOUCH, including unknown ones, leaves head
		// tracking running.
		if(interactiveMode==INTERACTIVE_MODE_TOUCH) {
			stopTracking();
        } else {
        	startTracking();
        }
	}
	
	/**
	 * Resets in this order: head pose, drag rotation and translation, zoom, and finally the
	 * renderer's projection mode.
	 */
	public void resetAll() {
	    resetHeadTracker();
	    resetTouch();
	    resetPinch();
	    mVRRenderer.resetMode();
	}
	
    /**
     * Undoes drag rotation and translation but leaves zoom alone; resetPinch covers zoom.
     */
    public void resetTouch() {
        mVRRenderer.resetGestureAngle();
        mVRRenderer.resetTranslation();
    }
     
    public void resetPinch() {
        mVRRenderer.resetZoomScale();
    }
    
    public void resetHeadTracker() {
        activity.getCardboardView().resetHeadTracker();
    }
    
    public void startTracking() {
        activity.getCardboardView().startTracking();
    }
    
    public void stopTracking() {
    	activity.getCardboardView().stoptracking();
    }
    
    /**
     * Both lines negate getVRMode(), which reads the view's flag, so the renderer and the view
     * receive the opposite of the view's current mode.
     */
    public void switchDisplayMode() {
        mVRRenderer.setVrModeEnabled(!getVRMode());
    	activity.getCardboardView().setVRModeEnabled(!getVRMode());
    }

	public void showFocusPoint(boolean isShow){
		mVRRenderer.showFocusPoint(isShow);
	}
	
	public void switchInteractiveMode() {
		// Example: from 1 (motion) it becomes 2 (touch) and tracking stops; from 2 it becomes 3,
		// which exceeds 2, so it wraps to 1 and tracking starts.
		interactiveMode +=1;
		interactiveMode = interactiveMode>INTERACTIVE_MODE_TOUCH?INTERACTIVE_MODE_MOTION:interactiveMode;
		if(interactiveMode==INTERACTIVE_MODE_TOUCH) {
			stopTracking();
        } else {
        	startTracking();
        }
	}
	
	public void fishEyeMode() {
	    mVRRenderer.fishEyeMode();
	}

	public void bubbleMode() {
	    mVRRenderer.bubbleMode();
	}

    public void minorPlanetMode() {
        mVRRenderer.minorPlanetMode();
    }
	
    /**
     * 介入API
     */
	public int getDisplayMode() {
		// This is derived from the view's live VR flag rather than the displayMode field, so it
		// reflects later switchDisplayMode calls.
		return getVRMode()?DISPLAY_MODE_GLASS:DISPLAY_MODE_NORMAL;
	}

	public int getInteractiveMode() {
		return interactiveMode;
	}
	
	protected boolean getVRMode() {
	    return activity.getCardboardView().getVRMode();
	}

	protected void setOnTouchListener(View.OnTouchListener l) {
		activity.getCardboardView().setOnTouchListener(l);
	}

    /**
     * When no video renderer was built, mVRVideoRenderer is null and pausing and resuming do
     * nothing.
     */
    public void onPause() {//退到后台的时候
        if(mVRVideoRenderer!=null) {
            mVRVideoRenderer.pauseVideo();
        }
    }
 
    public void onResume() {//重新进入的时候
        if(mVRVideoRenderer!=null) {
            mVRVideoRenderer.resumeVideo();
        }
    }
    
    /**
     * Stops tracking, tells the renderer its surface is gone, and drops the static bitmap renderer
     * reference.
     */
    public void onDestroy() {
        stopTracking();
        mVRRenderer.onRenderSurfaceDestroyed(null);
        mVRBitmapRenderer = null;
    }
    
    /**
     * Entry point: configure the returned Builder, then call build with the CardboardView's id.
     */
    public static Builder with(SNVRActivity activity){
        return new Builder(activity);
    }

	/**
	 * Receives a Callback inside bitmap(), and its setBitmap passes an image to that call's
	 * renderer.
	 */
	public interface IBitmapProvider {
        public void onProvideBitmap(Callback callback);
    }
    
    private static Callback mCallback=new Callback() {
        @Override
        public void setBitmap(Bitmap bitmap) {
            if(mVRBitmapRenderer!=null) {
                mVRBitmapRenderer.setBitmap(bitmap);
            }
        }
    };
    
    public static interface Callback {
        public void setBitmap(Bitmap bitmap);
    }
    
    /**
     * Defaults are normal display, motion interaction, pinch off and ContentType.DEFAULT. video()
     * or bitmap() is the only place mVRRenderer is set.
     */
    public static class Builder{
        private SNVRActivity activity;
        private VRRenderer mVRRenderer;
        private VRVideoRenderer mVRVideoRenderer;
        private VRBitmapRenderer mVRBitmapRenderer;
        private boolean pinchEnabled;
		private int displayMode = SNVRLibrary.DISPLAY_MODE_NORMAL;
		private int interactiveMode = SNVRLibrary.INTERACTIVE_MODE_MOTION;
        private int mContentType = ContentType.DEFAULT;
		private int glSurfaceViewId;

        private Builder(SNVRActivity activity){
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        /**
         * The shorter overloads pass null for theaterBg and then null for renderer.
         */
        public Builder video(int contentType,String filePath,IVideoPlayerController mIVideoPlayerController,VideoControl mVideoControl,ScreenBrightnessControl mScreenBrightnessControl,AudioControl mAudioControl){
		    return video(contentType,filePath,mIVideoPlayerController,mVideoControl,mScreenBrightnessControl,mAudioControl,null);
		}

		public Builder video(int contentType,String filePath,IVideoPlayerController mIVideoPlayerController,VideoControl mVideoControl,ScreenBrightnessControl mScreenBrightnessControl,AudioControl mAudioControl, Bitmap theaterBg){
		    return video(contentType,filePath,mIVideoPlayerController,mVideoControl,mScreenBrightnessControl,mAudioControl,theaterBg,null);
		}
		
		public Builder video(int contentType,String filePath,IVideoPlayerController mIVideoPlayerController,VideoControl mVideoControl,ScreenBrightnessControl mScreenBrightnessControl,AudioControl mAudioControl, Bitmap theaterBg,VRVideoRenderer renderer){
            mContentType = contentType;
		    // A null renderer means a new one is built with all the controls. A given renderer is
		    // reused with only its path and player controller replaced.
		    if(renderer==null){
                mVRVideoRenderer = new VRVideoRenderer(activity,contentType,mIVideoPlayerController,mVideoControl,mScreenBrightnessControl,mAudioControl);
                mVRVideoRenderer.setVideopath(filePath);
		    }else{
		        mVRVideoRenderer = renderer;
		        mVRVideoRenderer.setVideopath(filePath);
		        mVRVideoRenderer.setPlayerController(mIVideoPlayerController);
		    }
			// This runs in both branches, so overloads without a background pass null here.
			mVRVideoRenderer.setTheaterBg(theaterBg);
            // Whichever of video() or bitmap() runs last decides the renderer that build() uses.
            mVRRenderer = mVRVideoRenderer;
            return this;
		}

		public Builder bitmap(int contentType, IBitmapProvider provider){
            return bitmap(contentType, provider,null);
		}

		public Builder bitmap(int contentType, IBitmapProvider provider, Bitmap theaterBg){
            mContentType = contentType;
            // Each bitmap() call builds a fresh renderer, so an earlier one is no longer the
            // active renderer.
            mVRBitmapRenderer = new VRBitmapRenderer(activity,contentType);
            mVRBitmapRenderer.setTheaterBg(theaterBg);
            mVRRenderer = mVRBitmapRenderer;
            // The provider may deliver its bitmap at any time; it always reaches the renderer
            // made here.
            final VRBitmapRenderer bitmapRenderer = mVRBitmapRenderer;
            // onProvideBitmap runs right here, before build(), so a provider that answers at once
            // sets the bitmap before the renderer is attached to any view.
            provider.onProvideBitmap(new Callback() {
                @Override
                public void setBitmap(Bitmap bitmap) {
                    bitmapRenderer.setBitmap(bitmap);
                }
            });
            return this;
		}
		/**
		 * This only has an effect if video() was called earlier in the chain; otherwise the flag
		 * is dropped.
		 */
		public  Builder playPauseEnabled(boolean enabled){
			if(mVRVideoRenderer!=null) {
				mVRVideoRenderer.playPauseEnabled(enabled);
			}
			return this;
		}

		public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        /**
         * Each build() creates a new library and sets up the view again from the current builder
         * state.
         */
        public SNVRLibrary build(int glSurfaceViewId){
			this.glSurfaceViewId = glSurfaceViewId;
            return new SNVRLibrary(this);
        }
    }
	
	/**
	 * Turns the listener's raw gestures into renderer changes using the current interactive mode
	 * and pinch flag.
	 */
	private OnEventGesture mOnEventGesture=new OnEventGesture() {

        @Override
        public void onZoomGesture(View view, float currentDistance, float startDistance) {
            // Zoom uses the ratio to the pinch's starting spread, for example 300/200 = 1.5; float
            // division by a zero startDistance gives Infinity or NaN rather than throwing.
            if(interactiveMode != SNVRLibrary.INTERACTIVE_MODE_MOTION && pinchEnabled){
                mVRRenderer.addZoomScale(currentDistance/startDistance);
            }
        }

        @Override
        public void onMoveGesture(View view, MotionEvent currentMoveEvent, float mTouchStartX, float mTouchStartY) {
            // Offsets are measured from the touch start point, not the previous event. The
            // vertical offset feeds the first angle and the horizontal offset the second; for
            // example, a 100 px drag to the right passes rawX2Angle(activity, 100).
            if(interactiveMode!=SNVRLibrary.INTERACTIVE_MODE_MOTION) {
                mVRRenderer.addGestureRotateAngle(ScreenUtils.rawY2Angle(activity, currentMoveEvent.getRawY()-mTouchStartY),
                		ScreenUtils.rawX2Angle(activity,currentMoveEvent.getRawX()-mTouchStartX));
            }
        }

        @Override
        public void onClick(View view, MotionEvent currentMoveEvent) {
            // Taps trigger in every interactive mode, unlike zoom and drag.
            activity.onCardboardTrigger();
        }
        
        // The three swipe callbacks receive events but change nothing.
        @Override
        public void onUpDownRightGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state) {
        }

		@Override
		public void onLeftRightGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state) {
		}

		@Override
		public void onUpDownLeftGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state) {
		}
    };
}
