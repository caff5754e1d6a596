package com.zalnera.ppysdk;

/**
 * Status of a push stream. statusCode: 10 camera opened, 11 connecting, 12 connected, 13 streaming,
 * 14 stream end, 15 stopped after an error, 20-26/29/30 streamer errors, 27/28 bitrate down/up,
 * 31 video size changed (detail: aspect ratio), 32 publish time (detail: value).
 */
public interface PPYStatusListener {
    void onStateChanged(int statusCode, Object statusDetail);
}
