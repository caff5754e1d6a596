/*
 * Public streaming facade around a single PPYStreamerImpl. CreateStream builds it from the
 * context, config and live view, and attaches a StreamStatusForwarder that is given this object.
 * Every other call forwards to the streamer only while it exists, and otherwise does nothing or
 * returns false or 0. OnDestroy releases and drops the streamer, after which CreateStream can
 * build a new one.
 */
package com.zalnera.ppysdk;

import android.content.Context;

public class PPYStream {
    private PPYStreamerImpl streamer;
    /**
     * Package-visible; setPPYStatusListener only stores it and does not need a created stream.
     */
    PPYStatusListener statusListener;

    /**
     * Calls made while a streamer exists are ignored, so a new config or view takes effect only
     * after OnDestroy.
     */
    public void CreateStream(Context context, PPYStreamerConfig config, PPYLiveView view) {
        if(streamer == null){
            streamer = new PPYStreamerImpl(context, config, view);
            streamer.setStatusListener(new StreamStatusForwarder(this));
        }
    }

    public void EnableAudio(boolean enable) {
        if(streamer != null){
            streamer.enableAudio(enable);
        }
    }

    public void EnableBeauty(boolean enable) {
        if(streamer != null){
            streamer.setFlashEnabled(enable);
        }
    }

    public void EnableFrontCameraMirror(boolean enable) {
        if(streamer != null){
            streamer.setMirror(enable);
        }
    }

    /**
     * Without a streamer, the state queries report false instead of throwing.
     */
    public boolean IsStreaming() {
        if(streamer != null){
            return streamer.isStreaming();
        }
        return false;
    }

    public boolean IsSupportFlashlight() {
        if(streamer != null){
            return streamer.isFrontCameraMissing();
        }
        return false;
    }

    public boolean IsSupportSwitchCamera() {
        if(streamer != null){
            return streamer.hasMultipleCameras();
        }
        return false;
    }


    public void OnDestroy(){
        if(streamer != null){
            streamer.release();
            // Clearing the field turns later calls into no-ops and lets CreateStream run again.
            streamer = null;
        }
    }

    public void OnPause() {
        if(streamer != null){
            streamer.onPause();
        }
    }

    public void OnResume() {
        if(streamer != null){
            streamer.onResume();
        }
    }


    public void SetBeautyParam(float degree, float saturation, float brightness){

        if(streamer != null){
            streamer.setImageAdjust(degree, saturation, brightness);
        }

    }

    public void StartStream() {
        if(streamer != null){
            streamer.restart();
        }
    }

    public void StopStream() {
        if(streamer != null){
            streamer.stopByUser();
        }
    }

    public void SwitchCamera() {
        if(streamer != null){
            // The capturer turns to the other camera; switchCamera does not read its flag.
            streamer.switchCamera(true);
        }
    }

    /**
     * The getters return 0 when there is no streamer, which callers cannot tell apart from a real
     * zero value.
     */
    public int getAudioBitrate(){
        if(streamer != null){
            return streamer.getAudioBitrate();
        }
        return 0;
    }

    public int getVideoBitrate(){
        if(streamer != null){
            return streamer.getVideoBitrate();
        }
        return 0;
    }
    public int getVideoFrameRate(){
        if(streamer != null){
            return streamer.getFrameRate();
        }
        return 0;
    }

    public int getVideoHeight(){
        if(streamer != null){
            return streamer.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWdith(){
        if(streamer != null){
            return streamer.getVideoWidth();
        }
        return 0;
    }
    public void setFlashLightState(boolean enable){
        if(streamer != null){
            streamer.setFlashEnabled(enable);
        }
    }

    public void setPPYStatusListener(PPYStatusListener listener){
        statusListener = listener;
    }

    /**
     * This has no effect before CreateStream; the URL is not kept for a later stream.
     */
    public void setPublishUrl(String url){
        if(streamer != null){
            streamer.setPublishUrl(url);
        }
    }


}
