/*
 * Sets filterEnabled by posting a task to the camera executor, so the flag changes on that
 * executor's thread; with no executor nothing happens.
 */
package com.fenvaro.tucamera;

public class EnableCaptureTask implements Runnable {
    public final CameraActivity activity;

    public EnableCaptureTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 开启滤镜 开始采集图像（使能）
        if (activity.cameraExecutor != null) {
            activity.cameraExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    activity.filterEnabled = true;
                }
            });
        }
    }
}
