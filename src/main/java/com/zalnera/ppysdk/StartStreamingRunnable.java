/*
 * Runnable that the owner posts with a 3-second delay to restart streaming after a streamer error.
 */
package com.zalnera.ppysdk;

class StartStreamingRunnable implements Runnable {
    final PPYStreamerImpl owner;

    StartStreamingRunnable(PPYStreamerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startStreaming();
    }
}
