/*
 * Reports app foreground and background transitions, with the video's playing state, to one
 * registered listener.
 */
package com.mivaro.mobile.snlive.widget.videoview;

public interface IAppBackgroundStrategy {

    void setListener(IAppBackgroundListener listener);

    interface IAppBackgroundListener {
        void onAppInForeground(boolean isVideoPlaying);
        void onAppInBackgroud(boolean isVideoPlaying);
    }
}
