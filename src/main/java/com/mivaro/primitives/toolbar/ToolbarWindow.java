/*
 * Implements dwell selection over a list of views. checkLookAt is meant to be called repeatedly:
 * it finds the first clickable view the renderer reports as looked at, measures how long that same
 * index stays looked at, and clicks it after three seconds. The dwell state lives in the two index
 * fields and the start time, and it is reset whenever gaze leaves every view or a click fires.
 */
package com.mivaro.primitives.toolbar;

import com.mivaro.vr.renderer.VRRenderer;

import java.util.List;

public abstract class ToolbarWindow {

	private int preLookAtIndex = -1;
	List<BasicView> basicViews;
	private int currentLookAtIndex = -1;
	private long lookAtBegin;

	public boolean checkLookAt(VRRenderer vrRenderer) {
		int lookAtIndex = -1;
		for (int j = 0; j < basicViews.size(); j++) {
			BasicView basicView = basicViews.get(j);
			if (basicView.isClickable()) {
				boolean result = vrRenderer.isLookingAtObject(basicView, basicView.getLookAtAngle());

				if (basicView.isVisible()) {
					basicView.refreshTexture(result);
				}

				// Stopping at the first hit means views later in the list get no refreshTexture
				// call on this pass.
				if (result) {
					lookAtIndex = j;
					break;
				}
			}
		}

		if (lookAtIndex != -1) {
			long time = System.currentTimeMillis();
			currentLookAtIndex = lookAtIndex;
			if (preLookAtIndex == -1 || preLookAtIndex != currentLookAtIndex) {
				preLookAtIndex = currentLookAtIndex;
				lookAtBegin = time;
			}
			long timeSpan = time - lookAtBegin;
			// For example, at 2000 ms the timer gets (3 - 2) * 0.5 = 0.5, and at 3000 ms the click
			// branch below runs.
			if (timeSpan > 1000) {
				// warn : 0.5 and 3.0 is related to timer
				vrRenderer.startTimer(lookAtIndex, (3.0f - timeSpan / 1000f) * 0.5f);
			}
			if (timeSpan >= 3000) {
				BasicView chlidView = basicViews.get(currentLookAtIndex);
				if (chlidView.isVisible()) {
					chlidView.click();
				}
				vrRenderer.stopTimer();
				preLookAtIndex = -1;
				this.currentLookAtIndex = -1;
				this.lookAtBegin = -1;
			}
		} else {
			vrRenderer.stopTimer();
			preLookAtIndex = -1;
			currentLookAtIndex = -1;
			lookAtBegin = -1;
		}
		return lookAtIndex != -1;
	}
}
