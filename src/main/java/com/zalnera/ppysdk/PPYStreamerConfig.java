/*
 * Mutable set of stream settings with these defaults: audio rate 44100, frame rate 25, audio
 * bitrate 32, front camera, portrait, flashlight off, sound on and software encoding. The
 * constructor fills two tables that map each of four resolutions to a default video bitrate and a
 * VideoSize, then selects 480P. A new config therefore holds bitrate 600 and size (480, 640).
 * Choosing a resolution overwrites the video bitrate and target size, so a custom bitrate must be
 * set after it.
 */
package com.zalnera.ppysdk;

import java.util.HashMap;
import java.util.Map;

public class PPYStreamerConfig {
    private int sampleAudioRate = 44100;
    private int frameRate = 25;
    /**
     * The constructor's 480P selection sets this to 600, so it does not stay at 0.
     */
    private int videoBitrate = 0;
    private int audioBitrate = 32;
    private VideoSize videoTargetSize = null;

    private String publishUrl;
    private VIDEO_RESOLUTION_TYPE videoResolution;

    private boolean defaultFront = true;
    private boolean defaultLandscape = false;
    private boolean defaultFlashlightOpen = false;

    private boolean mute = false;

    /**
     * Only the four resolutions put in by the constructor have entries; a lookup for any other key
     * gives null.
     */
    private Map<VIDEO_RESOLUTION_TYPE, Integer> bitrateByResolution = new HashMap<VIDEO_RESOLUTION_TYPE, Integer>();
    private Map<VIDEO_RESOLUTION_TYPE, VideoSize> sizeByResolution = new HashMap<VIDEO_RESOLUTION_TYPE, VideoSize>();
    private ENCODE_TYPE encodeMethod = ENCODE_TYPE.SOFTWARE;

    public PPYStreamerConfig() {
        bitrateByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P, 400);
        bitrateByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_480P, 600);
        bitrateByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_540P, 800);
        bitrateByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_720P, 1000);
        sizeByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P, new VideoSize(360, 480));
        sizeByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_480P, new VideoSize(480, 640));
        sizeByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_540P, new VideoSize(540, 960));
        sizeByResolution.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_720P, new VideoSize(720, 1280));
        // Must run after both tables are filled, since it unboxes a lookup and would throw on a
        // missing entry.
        setVideoResolution(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_480P);
    }
    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Reads the table for the current resolution, so it returns the preset value even after
     * setVideoBitrate; it throws NullPointerException when the resolution has no entry.
     */
    public int getDefaultVideoBitrate() {
        return bitrateByResolution.get(videoResolution);
    }

    public ENCODE_TYPE getEncodeMethod() {
        return encodeMethod;
    }
    public int getFrameRate(){
        return frameRate;
    }
    public String getPublishurl() {
        return publishUrl;
    }
    public int getSampleAudioRateInHz() {
        return sampleAudioRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public VIDEO_RESOLUTION_TYPE getVideoResolution() {
        return videoResolution;
    }

    public VideoSize getVideoTargetSize() {
        return videoTargetSize;
    }

    public boolean isDefaultFlashlightOpen() {
        return defaultFlashlightOpen;
    }

    public boolean isDefaultFront() {
        return defaultFront;
    }

    public boolean isDefaultLandscape() {
        return defaultLandscape;
    }

    public boolean isMute() {
        return mute;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setDefaultFlashlightOpen(boolean defaultFlashlightOpen) {
        this.defaultFlashlightOpen = defaultFlashlightOpen;
    }

    public void setDefaultFront(boolean defaultFront) {
        this.defaultFront = defaultFront;
    }

    public void setDefaultLandscape(boolean defaultLandscape) {
        this.defaultLandscape = defaultLandscape;
    }

    public void setEncodeMethod(ENCODE_TYPE encodeMethod) {
        this.encodeMethod = encodeMethod;
    }

    public void setFrameRate(int rate){
        frameRate = rate;
    }
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPublishurl(String publishUrl) {
        this.publishUrl = publishUrl;
    }
    public void setSampleAudioRateInHz(int audioRate){
        sampleAudioRate = audioRate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }
    /**
     * Example: 720P sets bitrate 1000 and size (720, 1280). A null or unlisted resolution is
     * stored first, then throws on unboxing, which leaves the bitrate and target size unchanged.
     */
    public void setVideoResolution(VIDEO_RESOLUTION_TYPE videoResolution) {
        this.videoResolution = videoResolution;
        this.videoBitrate = bitrateByResolution.get(videoResolution);
        this.videoTargetSize = sizeByResolution.get(videoResolution);
    }



}
