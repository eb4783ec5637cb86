/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.utils.gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

/** A GL context handle. There is no EGL here, so it only keeps its name, its share and the thread it is current on. */
public class GLContext {
    private static long nextHandle = 1;
    private final long handle;
    private final String name;
    private EGLContext shared;
    private SurfaceTexture surface;
    private Thread currentThread;

    public GLContext() {
        this("render");
    }

    public GLContext(String name) {
        this.name = name;
        synchronized (GLContext.class) {
            handle = nextHandle++;
        }
    }

    public boolean createForRender(EGLContext sharedContext) {
        shared = sharedContext;
        return true;
    }

    public boolean createForDisplay(GLContext sharedContext, SurfaceTexture texture) {
        shared = sharedContext == null ? null : sharedContext.shared;
        surface = texture;
        return true;
    }

    public boolean makeCurrent() {
        currentThread = Thread.currentThread();
        return true;
    }

    public boolean isCurrent() {
        return currentThread == Thread.currentThread();
    }

    public boolean swapBuffers() {
        return surface != null;
    }

    public void destroy() {
        currentThread = null;
        surface = null;
    }

    public EGLContext getEGLContext() {
        return shared;
    }

    public long getNativeHandle() {
        return handle;
    }

    @Override
    public String toString() {
        return "GLContext(" + name + "#" + handle + ")";
    }
}
