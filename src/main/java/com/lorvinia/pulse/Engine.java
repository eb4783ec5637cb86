/*
 * Exposes a single native engine: getInstance returns the one Engine built by the EngineLoader
 * holder class on first use. init passes a Config carrying an EGLContext to native code, while the
 * other calls pass nativeHandle, which Java never assigns.
 */
package com.lorvinia.pulse;

import android.opengl.EGLContext;

import com.lorvinia.pulse.utils.gl.GLContext;

public class Engine
{
    public static class Config {
        public EGLContext eglContext;
    }

    public static Engine getInstance() {
        return EngineLoader.get();
    }

    private Engine() {
    }

    public boolean checkEGL() {
        return nativeCheckEGL(this.nativeHandle);
    }

    public GLContext getMainGLContext()
    {
        return nativeGetGLContext(this.nativeHandle);
    }

    public boolean init(Config config)
    {
        return nativeInit(config);
    }

    public void release()
    {
        nativeRelease(this.nativeHandle);
    }

    public void setLogLevel(int level)
    {
        nativeSetLogLevel(this.nativeHandle, level);
    }

    private long nativeHandle;
    private native boolean nativeCheckEGL(long nativeHandle);
    private native GLContext nativeGetGLContext(long nativeHandle);
    private native boolean nativeInit(Config config);
    private native void nativeRelease(long nativeHandle);
    private native void nativeSetLogLevel(long nativeHandle, int lvl);

    public static class EngineLoader {
        /**
         * Class initialization runs once and is thread-safe, so every caller gets this same
         * instance.
         */
        private static final Engine INSTANCE = new Engine();

        private EngineLoader() {
        }

        public static Engine get()
        {
            return INSTANCE;
        }
    }
}
