/*
 * Runnable that applies a width-to-height ratio to the owner's live view when the owner's handler
 * runs it.
 */
package com.zalnera.ppysdk;

class AspectRatioRunnable implements Runnable {

	final PPYStreamerImpl owner;
	final double aspectRatio;

	AspectRatioRunnable(PPYStreamerImpl owner, double aspectRatio) {
		this.owner = owner;
		this.aspectRatio = aspectRatio;
	}

	@Override
	public void run() {
		owner.liveView.setAspectRatio(aspectRatio);

	}

}
