/*
 * Makes the activity's `glContext` current on the running thread; `GlPipelineInitializer` must
 * have created it first.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;

public class GlMakeCurrentTask implements Runnable{
    public final CameraActivity activity;

    public GlMakeCurrentTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.glContext.makeCurrent();
    }
}
