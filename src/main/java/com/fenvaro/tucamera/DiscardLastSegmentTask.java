/*
 * Removes the newest recorded segment and returns the remaining total duration. Its timestamp is
 * subtracted from deltaTime, and ownImageCount drops by one, keeping the count equal to the list
 * size. With no segments it returns 0L and changes nothing.
 */
package com.fenvaro.tucamera;

import java.util.List;
import java.util.concurrent.Callable;

public class DiscardLastSegmentTask implements Callable {
    public final CameraActivity activity;

    public DiscardLastSegmentTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call() {
        if (activity.pendingRecords.size() == 0) return 0L;
        List<CameraActivity.PendingRecord> pendingRecords = activity.pendingRecords;
        CameraActivity.PendingRecord lastRecord = pendingRecords.get(pendingRecords.size() - 1);
        activity.deltaTime -= lastRecord.timestamp;
        activity.pendingRecords.remove(lastRecord);
        activity.ownImageCount--;
        activity.isCaptureReady = false;
        return activity.deltaTime;
    }
}
