/*
 * On the calling thread, builds the activity's render GL context from the engine's main EGL
 * context and makes it current. It then creates the output surface and filter pipe, stores them on
 * the activity and returns the pipe.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.util.concurrent.Callable;

public class GlPipelineInitializer implements Callable {
    public final CameraActivity activity;

    public GlPipelineInitializer(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call() {
        activity.glContext = new GLContext();
        activity.glContext.createForRender(Engine.getInstance().getMainGLContext().getEGLContext());
        // The context must be current before the surface and the pipe are created, since both are
        // created after it on this thread.
        activity.glContext.makeCurrent();
        activity.outputSurface = new OutputSurface();
        activity.outputSurface.create(activity.glContext);
        activity.filterPipe = new FilterPipe();
        activity.filterPipe.create();
        return activity.filterPipe;
    }
}
