/*
 * Timer task that reports a seek-style stat record while playback is still buffering, using the
 * player type and current position of the owner's view.
 */
package com.zalnera.ppysdk;

import com.zalnera.stat.model.PlaySeekRecord;
import com.zalnera.stat.StatSdk;

import java.util.TimerTask;

class BufferReportTask extends TimerTask {
    final VideoViewListenerAdapter owner;

    BufferReportTask(VideoViewListenerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PlaySeekRecord record = new PlaySeekRecord();
        record.setPlayType(owner.view.mPlayType);
        // The fixed 10000 ms matches the timer's 10-second period, so each report stands for one
        // elapsed interval of buffering.
        record.setSeekDuration(10000);
        record.setSeekPosition(owner.view.getCurrentPosition());
        StatSdk.getInstance().report(record);
    }
}
