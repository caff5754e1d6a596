/*
 * Relays each status code and detail to the stream's listener as read at call time, and drops them
 * when no listener is set.
 */
package com.zalnera.ppysdk;

class StreamStatusForwarder implements PPYStatusListener {
    final PPYStream stream;

    StreamStatusForwarder(PPYStream stream) {
        this.stream = stream;
    }

    @Override
    public void onStateChanged(int statusCode, Object statusDetail) {
        if (stream.statusListener != null) {
            stream.statusListener.onStateChanged(statusCode, statusDetail);
        }
    }
}
